/*
 * Declares brand endpoints on the shared Retrofit from build(): a brand histogram and suggested
 * brands.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.SuggestedBrandsResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class RetroBrandRequestBuilder extends RetroRequestBuilder {

    public BrandService getService() {
        return build().create(BrandService.class);
    }

    public interface BrandService {

        /**
         * The filters are fixed in the path and extra parameters come from the map. The map is
         * marked encoded, so its keys and values must already be URL-encoded.
         */
        @GET("api/v2/products/histogram?filters=Brand,TopBrand")
        Call<ProductHistogramResponse> getBrands(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);

        @GET("api/v2/recommendations/brands")
        Call<SuggestedBrandsResponse> getSuggestedBrands(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);
    }
}
