/*
 * Signs users in by email or handle and password, signs them up, logs in with a Facebook access
 * token and requests password resets through a Retrofit authentication service built at
 * construction. Successful login and sign-up replies pass through onResponse, which checks for a
 * login token, commits any pending password, purges data and stores the new user response on the
 * application facade before notifying the observer. The password field is shared state between
 * each request and its reply. Failed logins clear the stored user response. getToken reuses the
 * stored email and cached password to sign in again.
 */
package com.ixletix.core.login;

import android.text.TextUtils;

import com.ixletix.core.Constants;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.request.authentication.RetroFaveAuthenticationRequestBuilder;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FaveAuthenticationFacade implements IAuthenticationFacade, IResponseSubscribe {
    /**
     * The authentication service
     **/
    private RetroFaveAuthenticationRequestBuilder.FaveAuthenticationService authenticationService;
    /**
     * The TAG for debugging.
     */
    private String TAG;

    /** The callback interface for authentication purpose */
    private IResponseSubscribe responseObserver;
    /** The application facade for accessing common facade method's */
    private IApplicationFacade applicationFacade;

    /**
     * Password from the latest sign-in or sign-up, kept until the reply arrives so a successful
     * login can commit it; if two requests overlap, the later call's value is the one committed.
     */
    private String password;

    /**
     * The authentication constructor with the application facade and response observer.
     * 
     * @param applicationFacade
     *            the applicationFacade for accessing application common methods.
     * @param responseObserver
     */
    public FaveAuthenticationFacade(IApplicationFacade applicationFacade, IResponseSubscribe responseObserver) {
        this.applicationFacade = applicationFacade;
        this.responseObserver = responseObserver;
        password = null;
        // The service must exist before any request method runs, since none of them checks it for
        // null.
        init();

    }

    private void init() {
        RetroFaveAuthenticationRequestBuilder authenticationRequestBuilder = new RetroFaveAuthenticationRequestBuilder();
        authenticationService = authenticationRequestBuilder.getService();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixletix.core.login.IAuthenticationFacade#signIn(java .lang.String, java.lang.String)
     */
    @Override
    public void signIn(String handleOrEmail, String password) {

        // Making the HashMap for retrofit
        HashMap<String, String> loginKeys = new HashMap<String, String>();
        loginKeys.put("password", password);
        loginKeys.put(handleOrEmail.contains("@") ? "email" : "handle", handleOrEmail);
        // Stored before the request so onResponse can commit it once a token arrives.
        this.password = password;
        // The host name is read from Constants.local on each call.
        authenticationService.login(Constants.local.getHostName(), loginKeys, new Callback<UserResponse>() {
            @Override
            public void success(UserResponse response, Response httpresponse) {
                // Routed through this class's onResponse rather than straight to the observer, so
                // the token check and session update run first.
                onResponse(response, TAG);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed login clears the stored user response before the observer hears of the
                // error.
                applicationFacade.updateUserResponse(null);
                responseObserver.onErrorResponse(error);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixletix.core.login.IAuthenticationFacade#signUp (java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void signUp(String username, String email, String password) {

        // Making the HashMap for retrofit.
        HashMap<String, String> signKeys = new HashMap<String, String>();
        signKeys.put("password", password);
        signKeys.put("email", email);
        // All three keys are always sent; no '@' test chooses between email and handle here.
        signKeys.put("handle", username);
        this.password = password;
        authenticationService.signUp(Constants.local.getHostName(), signKeys, new Callback<UserResponse>() {
            @Override
            public void success(UserResponse response, Response httpResponse) {
                // A successful sign-up takes the same path as a login.
                onResponse(response, TAG);
            }

            @Override
            public void failure(RetrofitError error) {
                applicationFacade.updateUserResponse(null);
                responseObserver.onErrorResponse(error);
            }
        });
    }

    /**
     * Commits the password change if new update password request goes successful.
     */
    private void commitPasswordChange() {
        // Hands the password kept from the latest sign-in or sign-up to the application facade.
        applicationFacade.commitPasswordChange(password);
    }

    /**
     * Get the already stored password in the shared preference else null.
     * 
     * @return the password String.
     */
    private String getCachedPassword() {
        // getToken treats a null result as no stored password and sends nothing.
        return applicationFacade.getCachedPassword();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixletix.core.login.IAuthenticationFacade#resetPassword(java.lang.String)
     */
    @Override
    public void resetPassword(String emailId) {
        HashMap<String, String> resetPasswordKeys = new HashMap<String, String>();
        resetPasswordKeys.put("email", emailId);
        authenticationService.resetPassword(Constants.local.getHostName(), resetPasswordKeys,
                new Callback<EmptyResponse>() {
                    @Override
                    public void success(EmptyResponse emptyResponse, Response response) {
                        // Goes straight to the observer, bypassing onResponse, since an
                        // EmptyResponse carries no login token.
                        responseObserver.onResponse(emptyResponse, TAG);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Unlike login failures, the stored user response is left untouched.
                        responseObserver.onErrorResponse(error);
                    }
                });

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixletix.core.login.IAuthenticationFacade#facebookLogin
     * (java.lang.String)
     */
    @Override
    public void facebookLogin(String accesstoken) {
        // Making the HashMap for retrofit
        HashMap<String, String> fbKeys = new HashMap<String, String>();
        fbKeys.put("fbAccessToken", accesstoken);
        // Cleared so a Facebook login never commits a password left over from an earlier email or
        // handle sign-in.
        this.password = null;
        authenticationService.facebookLogin(Constants.local.getHostName(), fbKeys, new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                onResponse(userResponse, TAG);

            }

            @Override
            public void failure(RetrofitError error) {
                applicationFacade.updateUserResponse(null);
                responseObserver.onErrorResponse(error);
            }
        });

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixletix.core.IResponseSubscribe#onResponse(java.lang.Object, java.lang.String)
     */
    @Override
    public void onResponse(Object response, String tag) {
        // Any other response type is dropped with no callback to the observer.
        if (response instanceof UserResponse) {
            System.err.println(response);
            UserResponse userResponse = (UserResponse) response;
            // A reply without a token counts as a failure even though the HTTP call succeeded.
            if (!TextUtils.isEmpty(userResponse.loginToken)) {
                if (password != null) {
                    commitPasswordChange();// Committing the Update password.
                }
                // Purge runs before the new user response is stored, so the stored response is the
                // only one left afterwards.
                applicationFacade.purgeData();
                applicationFacade.updateUserResponse(userResponse);
                responseObserver.onResponse(response, tag);
            } else {
                // The stored user response is not changed in this branch.
                responseObserver.onErrorResponse(new IllegalStateException("Missing login token"));
            }
        }

    }

    @Override
    public void onErrorResponse(Exception error) {
        responseObserver.onErrorResponse(error);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixletix.core.login.IAuthenticationFacade#getToken()
     */
    @Override
    public void getToken() {
        UserResponse userResponse = applicationFacade.getUserResponse();
        // Without a stored session there is no email to sign in with, so nothing is sent and no
        // callback fires.
        if (userResponse == null) {
            return;
        }
        // signIn later picks the email or handle key from this value by its '@' test.
        String email = userResponse.user.email;
        String password = getCachedPassword();
        if (password != null) {
            // The repeat signIn stores the cached password again and, on success, commits it and
            // replaces the user response.
            signIn(email, password);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixletix.core.login.IAuthenticationFacade#getUserResponse()
     */
    @Override
    public UserResponse getUserResponse() {
        return applicationFacade.getUserResponse();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixletix.core.login.IAuthenticationFacade#purgeData()
     */
    @Override
    public void purgeData() {
        applicationFacade.purgeData();
    }

    @Override
    public void setTag(String tag) {
        // Used as the tag on every observer callback from this class; replies to requests made
        // before this call carry a null tag.
        TAG = tag;
    }
}
