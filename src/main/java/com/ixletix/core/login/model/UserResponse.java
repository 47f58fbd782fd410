/*
 * Carries the fields of a login reply (user, tokens, timestamp and error details) and derives two
 * token checks from them.
 */
package com.ixletix.core.login.model;

import android.text.TextUtils;

import com.ixletix.core.model.User;

public class UserResponse {
    public User user;
    public String secretToken;
    public String accessToken;
    public String loginToken;
    public String loginTimestamp;
    public String errorMessage;
    public int errorCode;
    public String errorName;
    public com.ixletix.core.model.Error[] detailedErrors;
    public boolean newUser;

    /**
     * True when secretToken is null or empty, even if loginToken is set, so a reply with only
     * loginToken is both legacy and hasToken.
     */
    public boolean isLegacyAuth() {
        return TextUtils.isEmpty(secretToken);
    }

    public boolean hasToken() {
        return (!TextUtils.isEmpty(secretToken) || !TextUtils.isEmpty(loginToken));
    }
}
