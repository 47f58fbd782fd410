/*
 * Builds a Retrofit client for the product histogram endpoint from the Retrofit instance that the
 * inherited build() supplies, so each getService() call returns a fresh proxy over that shared
 * setup.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class RetroStoreRequestBuilder extends RetroRequestBuilder {


    public StoreService getService(){

        return build().create(StoreService.class);
    }

    public interface StoreService {

        /**
         * The filter, floor, deal and favorites options are fixed in the path, and the site value
         * and each map entry are added after them; encoded = true sends map keys and values
         * without Retrofit escaping them, so callers must pass values that are already
         * URL-encoded.
         */
        @GET("api/v2/products/histogram?filters=Retailer&floor=20&showDeal=1&includeFavorites=1")
        Call<ProductHistogramResponse> getStore(
                @Query("site") String site,
                @QueryMap(encoded = true) Map<String, String> queryParameters);

    }


}
