/*
 * Declares the shop list endpoint on the shared Retrofit from build().
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.model.ShopListResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class RetroShopRequestBuilder extends RetroRequestBuilder {

    public ShopService getService() {
        return build().create(ShopService.class);
    }

    public interface ShopService {

        /**
         * Extra parameters come from a map marked encoded, so they must already be URL-encoded.
         */
        @GET("api/v2/shops")
        Call<ShopListResponse> getShops(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);
    }
}
