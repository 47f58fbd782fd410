/*
 * Declares the authentication operations a facade must offer on top of IBaseFacade: password,
 * Google, Facebook and anonymous sign-in, sign-up, password reset, user and config fetches, and
 * several version, session and token calls. Every method except getUserResponse returns void, so
 * callers cannot take an outcome from the return value; getUserResponse is the only method here
 * that hands back a result.
 */
package com.ixletix.core.login;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.login.model.UserResponse;

import java.util.HashMap;

public interface IAuthenticationFacade extends IBaseFacade {
    void logIn(String username, String password);

    void purgeData();

    UserResponse getUserResponse();

    void updateLoginAuthVersion();

    void resetPassword(String email);

    void signUp(String email, String password, final boolean isNewsletterSubscribed);

    void googleLogin(String idToken, String name, String email, Long userId, final boolean isNewsletterSubscribed);

    void facebookLogin(String token);

    void createAnonymousAccount(); 

    void getAppConfig(boolean shouldRefresh);

    void updateDocumentVersions(HashMap<String, Object> versionsMap);

    void getWebCookieSession(final String sessionToken);

    void activateRakutenRewards(String rakutenToken, String sessionToken);

    void getAttestation(String nonce);

    void getUser(String attributes, Boolean loginRequired);

    /**
     * Overloads the one-argument facebookLogin with the same newsletter flag that signUp and
     * googleLogin take.
     */
    void facebookLogin(String token, final boolean isNewsletterSubscribed);
}
