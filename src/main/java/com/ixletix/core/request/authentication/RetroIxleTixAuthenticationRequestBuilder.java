/*
 * Collects the account endpoints, including password, Google and Facebook login, token refresh,
 * password reset, sign-up, document-version updates, user lookup, rewards activation and the
 * privacy attestation lookup. getService() wraps the inherited build() result in a proxy, and each
 * method returns a Call that the caller must execute. Request payloads are plain maps sent as
 * JSON-style bodies through the converter that build() configures. Most endpoints take a site
 * query value, but refresh, document versions, user lookup, activation and attestation do not.
 */
package com.ixletix.core.request.authentication;

import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.AttestationResponse;
import com.ixletix.core.model.DocumentVersions;
import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.model.User;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RetroIxleTixAuthenticationRequestBuilder extends RetroRequestBuilder {

    public AuthenticationService getService(){
        return build().create(AuthenticationService.class);
    }

    public interface AuthenticationService {

        @POST("api/v2/login?track=false")
        Call<UserResponse> login(@Query("site") String site,
                                 @Body HashMap<String, String> request);

        /**
         * The Google and refresh bodies use Object values, so they can carry non-string fields,
         * while the other login and sign-up bodies allow only strings.
         */
        @POST("api/v2/login/googleToken?track=false")
        Call<UserResponse> googleLogin(@Query("site") String site,
                                       @Body HashMap<String, Object> request);

        @POST("api/v2/login/facebook?track=false")
        Call<UserResponse> facebookLogin(@Query("site") String site,
                                         @Body HashMap<String, String> request);

        /**
         * Unlike the other login calls, refresh sends no site parameter and does not add
         * track=false.
         */
        @POST("api/v2/login/refresh")
        Call<UserResponse> loginRefresh(@Body HashMap<String, Object> request);

        @POST("api/v2/login/sendResetPasswordEmail")
        Call<EmptyResponse> resetPassword(@Query("site") String site,
                                          @Body HashMap<String, String> request);

        @POST("api/v2/users?track=false")
        Call<UserResponse> signUp(@Query("site")String site,
                                  @Body HashMap<String, String> request);

        @POST("api/v2/documentVersions")
        Call<DocumentVersions> updateDocumentVersions(@Body Map<String, Object> mapVersion);


        /**
         * Retrofit leaves out a query parameter whose value is null, so passing null sends no
         * includeLocation flag at all.
         */
        @GET("api/v2/users/{userID}")
        Call<User> getUser(@Path("userID") String userID,
                           @Query("includeLocation") Boolean respones);

        /**
         * Both values become path segments that Retrofit escapes, so characters in the email such
         * as @ or + are encoded rather than splitting the path.
         */
        @PUT("api/v2/rewards/activate/{userId}/{emailAddress}")
        Call<User> activateRakutenRewards(@Path("userId")String userId,
                                          @Path("emailAddress")String emailAddress);

        @GET("api/v2/userprivacy/attestation/CCPA/user/{userID}")
        Call<AttestationResponse> getAttestation(@Path("userID")String userID);

    }
}
