/*
 * Declares the country list endpoint on the shared Retrofit from build(). The reply is a
 * CountryResponse of Country entries, which sort by name ignoring case.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.shipping.model.CountryResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RetroShippingRequestBuilder extends RetroRequestBuilder {

    public ShippingService getService() {
        return build().create(ShippingService.class);
    }

    public interface ShippingService {

        @GET("api/v2/countries")
        Call<CountryResponse> getCountry(@Query("site") String site);
    }
}
