/*
 * Declares, as a Retrofit interface, the HTTP endpoints the app uses for product search,
 * favorites, histograms, trend pages, retailers, sponsors and categories. SSRetrofitModule builds
 * the working implementation from it. Every method except getTrends returns a Call, which sends
 * nothing until the caller runs it with execute or enqueue; CallbackWrapper implements Callback
 * and can receive those results. Fixed query parameters are written into each path string, and the
 * site value and any map entries are appended after them.
 */
package com.ixletix.api

import com.ixletix.core.category.model.CategoryListResponse
import com.ixletix.core.favorite.model.FavoritesResponse
import com.ixletix.core.filter.model.CategoryHistogram
import com.ixletix.core.model.EmptyResponse
import com.ixletix.core.model.FeaturedDealResponse
import com.ixletix.core.model.ProductHistogramResponse
import com.ixletix.core.model.RetailerList
import com.ixletix.core.model.SponsorListResponse
import com.ixletix.core.model.TrendPageResponse
import com.ixletix.core.model.TrendResponse
import com.ixletix.core.product.model.ProductSearchResponse
import com.ixletix.core.product.model.RelatedProductSearchResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SSApiService {

    /**
     * Map entries become extra query parameters. Because encoded = true, Retrofit does not
     * percent-encode them, so callers must pass keys and values that are already encoded.
     */
    @GET("api/v2/mobile/products?includeFavorites=1&showDeal=1&suggestion=true")
    fun getProducts(@Query("site") hostName: String,
                    @QueryMap(encoded = true) pathParams: Map<String, String>): Call<ProductSearchResponse>

    @GET("api/v2/favorites?includeFavorites=1&objectType=Product&showDeal=1&suggestion=true")
    fun getFavoriteProducts(@Query("site") hostName: String,
                    @QueryMap(encoded = true) pathParams: Map<String, String>): Call<FavoritesResponse>

    @GET("api/v2/favorites?fl=d0&inStock=true&includeFavorites=1&limit=8&offset=0&objectType=Product&showDeal=1")
    fun getFavoritesOnSale(@Query("site") hostName: String,
                          @QueryMap(encoded = true) pathParams: Map<String, String>): Call<FavoritesResponse>

    /**
     * This map is not marked encoded, so Retrofit percent-encodes its keys and values itself.
     * Passing text that is already encoded would encode it twice.
     */
    @GET("api/v2/deals/featuredSearch")
    fun getFeaturedDeals(@QueryMap pathParams: Map<String, String>): Call<FeaturedDealResponse>

    @GET("api/v2/categories?view=ios")
    fun getCategoryList(): Call<CategoryListResponse>

    @GET("api/v2/products/histogram")
    fun getProductsHistogram(@Query("site") hostName: String,
                    @QueryMap(encoded = true) pathParams: Map<String, String>): Call<ProductHistogramResponse>

    @GET("api/v2/favorites/histogram")
    fun getFavoritesHistogram(@Query("site") hostName: String,
                             @QueryMap(encoded = true) pathParams: Map<String, String>): Call<ProductHistogramResponse>

    /**
     * Retrofit percent-encodes the trendPage value, so a slash inside it stays part of one path
     * segment instead of starting a new one.
     */
    @GET("api/v2/trendPages/{trendPage}")
    fun getTrendPage(@Path("trendPage") trendPage: String,
                        @Query("site") hostName: String,
                        @QueryMap(encoded = true) pathParams: Map<String, String>): Call<TrendPageResponse>

    /**
     * As a suspend function, this returns the parsed body directly and throws on a non-2xx
     * response instead of handing back a Call. Limit and offset page through the results.
     */
    @GET("api/v2/trendPages?sort=PUBLISH_START")
    suspend fun getTrends(@Query("site") hostName: String,
                        @QueryMap pathParams: Map<String, String>,
                        @Query("limit") limit: Int,
                        @Query("offset") offset: Int): TrendResponse

    @GET("api/v2/retailers?fields=id%2Cname%2Cscore%2ChostDomain%2CmainUrl%2CcashBack")
    fun getRetailers(): Call<RetailerList>

    @GET("api/v2/internal/sponsors")
    fun getSponsors(@Query("site") hostName: String): Call<SponsorListResponse>

    @POST("api/v2/favorites?track=false")
    fun addFavoriteProduct(@Query("site") hostName: String, @Body params: Map<String, String>): Call<FavoritesResponse>

    /**
     * The request still goes out as a POST. The delete is expressed only through the api-method
     * query parameter, and the reply is read as EmptyResponse.
     */
    @POST("api/v2/favorites?api-method=DELETE&track=false")
    fun removeFavoriteProduct(@Query("site") hostName: String, @Body params: Map<String, String>): Call<EmptyResponse>

    @GET("api/v2/products/histogram?abbreviatedCategoryHistogram=false&autodrill=0&filters=Category&locales=all&pruneCategoryHistogram=false")
    fun getCategoryHistogram(@QueryMap(encoded = true) pathParams: Map<String, String>): Call<CategoryHistogram>

    @GET("api/v2/users/productHistory?limit=50&view=ios")
    fun getServerRecentlyViewed(): Call<ProductSearchResponse>

    @GET("api/v2/products/{productId}/related?limit=50")
    fun getRelatedProducts(@Path("productId") productId: String,
                           @QueryMap(encoded = true) pathParams: Map<String, String>): Call<RelatedProductSearchResponse>

}
