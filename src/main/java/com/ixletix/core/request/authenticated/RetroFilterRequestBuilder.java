/*
 * Declares the product histogram and count endpoints on the shared Retrofit from build(). Filter
 * parameters come from encoded maps, so callers pass values that are already URL-encoded.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.filter.model.CategoryHistogram;
import com.ixletix.core.filter.model.ProductCountMetadata;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class RetroFilterRequestBuilder extends RetroRequestBuilder {

    public FilterService getService() {
        return build().create(FilterService.class);
    }

    public interface FilterService {

        /**
         * Uses the same path as getCategoryHistogram below, but the response is parsed as
         * ProductHistogramResponse instead of CategoryHistogram.
         */
        @GET("api/v2/products/histogram")
        Call<ProductHistogramResponse> getProductsHistogram(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);

        /**
         * limit=0 is fixed in the path and the reply is parsed only as ProductCountMetadata.
         */
        @GET("api/v2/mobile/products?limit=0")
        Call<ProductCountMetadata> getProductCount(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);

        @GET("api/v2/products/histogram")
        Call<CategoryHistogram> getCategoryHistogram(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);
    }
}
