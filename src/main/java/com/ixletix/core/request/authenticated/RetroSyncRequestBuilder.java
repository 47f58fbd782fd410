/*
 * Declares the endpoints that pull a user's server-side state back into the app: sale alerts for
 * products and queries, document versions, the user record, cookie settings, favorites, favorite
 * lists, brands and subscriptions. getService() turns the inherited build() result into a proxy
 * for these. Each method returns an unexecuted Call that the caller must run. Paged lists take an
 * offset, while the page size is fixed in the path. Maps marked encoded must already be
 * URL-encoded, and the others are escaped by Retrofit.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.favorite.model.FavoriteListsResponse;
import com.ixletix.core.favorite.model.FavoritesResponse;
import com.ixletix.core.model.CookieResponse;
import com.ixletix.core.model.DocumentVersions;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.model.QueryAlertsResponse;
import com.ixletix.core.model.User;
import com.ixletix.core.mybrands.model.FavoriteBrand;
import com.ixletix.core.mybrands.model.FavoriteBrandsResponse;
import com.ixletix.core.mybrands.model.MyBrandsResponse;
import com.ixletix.core.notifications.model.SubscriptionResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class RetroSyncRequestBuilder extends RetroRequestBuilder {

    public SyncService getService(){
        return build().create(SyncService.class);
    }

    public interface SyncService {

        /**
         * The product and query alert lookups take the same site, userId and pre-encoded extra
         * parameters and differ only in path and response type.
         */
        @GET("api/v2/productAlerts")
        Call<ProductAlertsResponse> syncProductSaleAlerts(@Query("site") String site,
                                                          @Query("userId") String userId,
                                                          @QueryMap(encoded = true) Map<String, String> queryParameters);

        @GET("api/v2/queryAlerts")
        Call<QueryAlertsResponse> syncQuerySaleAlerts(@Query("site") String site,
                                                      @Query("userId") String userId,
                                                      @QueryMap(encoded = true) Map<String, String> queryParameters);

        /**
         * Every query value for this lookup comes from the map, so an empty map sends the request
         * with no query string.
         */
        @GET("api/v2/documentVersions")
        Call<DocumentVersions> getDocumentVersions(@QueryMap(encoded = true) Map<String, String> queryParameters);

        /**
         * The id fills the path segment and is escaped by Retrofit, so an id that contains a slash
         * stays a single segment.
         */
        @GET("api/v2/users/{user_id}")
        Call<User> getUser(@Path("user_id") String userId);

        @GET("api/v2/cookieSettings")
        Call<CookieResponse> getCookieSettings(@Query("site") String site);

        /**
         * The page size is fixed at 100, so the caller moves through pages by raising offset in
         * steps of 100 (0, 100, 200) until a page comes back short; listId narrows the result to
         * one list.
         */
        @GET("api/v2/favorites?includeFavorites=1&limit=100&objectType=Product&showDeal=1")
        Call<FavoritesResponse> getFavorites(@Query("site") String site,
                                             @Query("offset") int offset,
                                             @Query("listId") String listId,
                                             @QueryMap(encoded = true) Map<String, String> queryParameters);


        /**
         * %2C is an encoded comma, so the server receives the field list
         * id,owner,favoriteCount,title,default; pages hold 50 lists, so offset should step by 50.
         */
        @GET("api/v2/lists?fields=id%2Cowner%2CfavoriteCount%2Ctitle%2Cdefault&limit=50")
        Call<FavoriteListsResponse> getFavoriteLists(@Query("site") String site,
                                                     @Query("offset") int offset,
                                                     @Query("userId") String userId);

        /**
         * Brand favorites also use a page size of 100, so paging works as it does for product
         * favorites.
         */
        @GET("api/v2/favorites?objectType=Brand&limit=100")
        Call<FavoriteBrandsResponse> getFavoriteBrands(@Query("site") String site,
                                                       @Query("offset") int offset);

        /**
         * The map is sent as the request body and turned into the payload by the converter that
         * build() configures; it is not sent as query parameters.
         */
        @POST("api/v2/favorites?track=false")
        Call<FavoriteBrand> addFavoriteBrand(@Body HashMap<String, String> request);

        // Sent as POST; the api-method parameter makes the server treat it as a DELETE
        @POST("api/v2/favorites?api-method=DELETE&track=false")
        Call<FavoriteBrandsResponse> deleteFavoriteBrand(@Body HashMap<String, String> request);

        @GET("api/v2/subscriptions")
        Call<SubscriptionResponse> getUserSubscriptions(@Query("site") String country);

        /**
         * The profile id fills the path and the map adds extra query parameters, which Retrofit
         * escapes because the map is not marked as encoded.
         */
        @GET("api/v2/shoppingProfiles/{shoppingProfileId}/brands")
        Call<MyBrandsResponse> getBrandsForShoppingProfile(@Path("shoppingProfileId") String shoppingProfileId,
                                                           @Query("site") String country,
                                                           @QueryMap HashMap<String, String> request);
    }
}
