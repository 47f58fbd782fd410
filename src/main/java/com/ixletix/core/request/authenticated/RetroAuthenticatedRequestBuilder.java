/*
 * Declares the account endpoints for password, profile and cookie settings. getService builds a
 * new proxy on the shared Retrofit from build(), so requests go to serverUrl or the locale host,
 * pass through AuthInterceptor and carry Gson bodies.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.CookieResponse;
import com.ixletix.core.model.User;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RetroAuthenticatedRequestBuilder extends RetroRequestBuilder {

    public AuthenticatedService getService() {
        return build().create(AuthenticatedService.class);
    }

    public interface AuthenticatedService {

        @POST("api/v2/users/{user_id}/password")
        Call<User> changePassword(@Path("user_id") String userId, @Query("site") String site, @Body HashMap<String, String> body);

        /**
         * Unlike changePassword, this sends no site parameter, fixes version=3 in the path and
         * parses a UserResponse instead of a User.
         */
        @POST("api/v2/users/{user_id}/password?version=3")
        Call<UserResponse> changeV3Password(@Path("user_id") String userId, @Body HashMap<String, String> body);

        @PUT("api/v2/users/{user_id}")
        Call<User> updateProfile(@Path("user_id") String userId, @Query("site") String site, @Body HashMap<String, String> body);

        @GET("api/v2/cookieSettings")
        Call<CookieResponse> getCookieSettings(@Query("site") String site);

        /**
         * Uses the same path as getCookieSettings; the Gson converter sends the body map as JSON.
         */
        @POST("api/v2/cookieSettings")
        Call<CookieResponse> setCookieSettings(@Query("site") String site, @Body HashMap<String, Object> body);
    }
}
