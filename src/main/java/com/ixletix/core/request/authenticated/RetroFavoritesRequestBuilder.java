/*
 * Declares the favorites and favorite-list endpoints, served through a client that runs one
 * request at a time. getService takes the shared Retrofit from build() and derives a copy with a
 * fresh single-request dispatcher, so enqueued calls on the returned service run in the order they
 * were made.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.favorite.model.FavoritesResponse;
import com.ixletix.core.filter.model.CategoryHistogram;
import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.model.Favorite;
import com.ixletix.core.model.FavoriteList;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class RetroFavoritesRequestBuilder extends RetroRequestBuilder {

    /**
     * One call at a time, in the order made: a move to another list removes the favorite, then
     * adds it, and the server must see them in that order.
     */
    public FavoriteService getService() {
        Retrofit retrofit = build();
        // Each getService call makes its own dispatcher. Ordering therefore holds only among calls
        // through one returned service, and only for enqueued calls; execute() runs on the
        // caller's thread outside the limit.
        Dispatcher serial = new Dispatcher();
        serial.setMaxRequests(1);
        // The cast holds because build() always gives Retrofit an OkHttpClient. newBuilder keeps
        // AuthInterceptor, logging and the connection pool and replaces only the dispatcher.
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder().dispatcher(serial).build();
        // Retrofit.newBuilder copies the base URL and converter and leaves the shared instance
        // unchanged.
        return retrofit.newBuilder().client(client).build().create(FavoriteService.class);
    }

    public interface FavoriteService {

        @POST("api/v2/favorites?track=false")
        Call<FavoritesResponse> syncFavourite(@Query("site") String site, @Body HashMap<String, String> body);

        /**
         * Uses the same path as syncFavourite; the api-method=DELETE parameter marks the POST as a
         * delete.
         */
        @POST("api/v2/favorites?api-method=DELETE&track=false")
        Call<EmptyResponse> removeFavorite(@Query("site") String site, @Body HashMap<String, String> body);

        @POST("api/v2/lists/{listId}/favorites")
        Call<Favorite> addFavorite(@Path("listId") String listId, @Body HashMap<String, String> body);

        @POST("api/v2/lists")
        Call<FavoriteList> createList(@Body HashMap<String, Object> body);

        @PUT("api/v2/lists/{id}")
        Call<FavoriteList> updateListName(@Path("id") String listId, @Body HashMap<String, Object> body);

        @DELETE("api/v2/lists/{id}")
        Call<EmptyResponse> deleteList(@Path("id") String listId);

        @GET("api/v2/favorites?includeFavorites=1&objectType=Product")
        Call<FavoritesResponse> getFavorites(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);

        /**
         * Uses the same path as getCategoryHistogram; the two differ only in the type the JSON is
         * parsed into.
         */
        @GET("api/v2/favorites/histogram")
        Call<ProductHistogramResponse> getFavoriteHistogram(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);

        @GET("api/v2/favorites/histogram")
        Call<CategoryHistogram> getCategoryHistogram(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);
    }
}
