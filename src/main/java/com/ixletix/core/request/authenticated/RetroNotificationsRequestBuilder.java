/*
 * Declares the subscription and push-device endpoints on the shared Retrofit from build(); the
 * delete and device calls parse into EmptyResponse.Empty.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.notifications.model.SubscriptionResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RetroNotificationsRequestBuilder extends RetroRequestBuilder {

    public NotificationsService getService() {
        return build().create(NotificationsService.class);
    }

    public interface NotificationsService {

        @GET("api/v2/subscriptions")
        Call<SubscriptionResponse> getUserSubscriptions(@Query("site") String site);

        @POST("api/v2/subscriptions")
        Call<SubscriptionResponse> addSubscription(@Query("site") String site, @Body HashMap<String, String> body);

        /**
         * A POST with api-method=DELETE on the same path as addSubscription, not an HTTP DELETE.
         */
        @POST("api/v2/subscriptions?api-method=DELETE")
        Call<EmptyResponse.Empty> deleteSubscription(@Query("site") String site, @Body HashMap<String, String> body);

        @POST("api/v2/notifications/devices")
        Call<EmptyResponse.Empty> registerDevice(@Query("site") String site, @Body HashMap<String, Object> body);

        /**
         * Unlike registerDevice, this is an HTTP DELETE with the token in the path. A null token
         * makes Retrofit throw when the request is built.
         */
        @DELETE("api/v2/notifications/devices/{token}")
        Call<EmptyResponse.Empty> deleteDevice(@Path("token") String token, @Query("site") String site);
    }
}
