/*
 * Declares the sponsor banner endpoint on the shared Retrofit from build().
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.model.SponsorListResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RetroBannerRequestBuilder extends RetroRequestBuilder {

    public BannerService getService() {
        return build().create(BannerService.class);
    }

    public interface BannerService {

        /**
         * Takes a locale code rather than the site parameter the other services send.
         */
        @GET("api/v2/internal/sponsors")
        Call<SponsorListResponse> getBannerContent(@Query("locale") String localeCode);
    }
}
