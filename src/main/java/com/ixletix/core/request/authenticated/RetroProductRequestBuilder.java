/*
 * Declares the product search and detail endpoints on the shared Retrofit from build(). Every call
 * takes the site and an encoded map of extra parameters, which Retrofit appends as is.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.model.Product;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.product.model.RelatedProductSearchResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class RetroProductRequestBuilder extends RetroRequestBuilder {

    public ProductService getService() {
        return build().create(ProductService.class);
    }

    public interface ProductService {

        /**
         * The reply parses into ProductSearchResponse, which carries the page, metadata, sponsored
         * products, cell ads and quick filters.
         */
        @GET("api/v2/mobile/products")
        Call<ProductSearchResponse> getProducts(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);

        @GET("api/v2/mobile/products/{product_id}")
        Call<Product> getProductById(@Path("product_id") String productId, @Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);

        /**
         * The related and grouping calls share RelatedProductSearchResponse and differ only in the
         * last path segment. productId is substituted into the path, so it must not be null.
         */
        @GET("api/v2/mobile/products/{product_id}/related")
        Call<RelatedProductSearchResponse> getRelatedProducts(@Path("product_id") String productId, @Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);

        @GET("api/v2/mobile/products/{product_id}/grouping")
        Call<RelatedProductSearchResponse> getProductGrouping(@Path("product_id") String productId, @Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);
    }
}
