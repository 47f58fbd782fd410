/*
 * Holds Facebook login state in static fields. performLogout clears isFacebookUser and
 * accessToken. isLogin does not read these fields; it asks the Facebook SDK whether it has a
 * current access token.
 */
package com.ixletix.helper

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken

/**
 * Facebook Handler class for handle the login and Logout operation
 */
object FBHandler {
    private const val APP_ID: String = "YOUR_FACEBOOK_APP_ID"
    private const val APP_NAMESPACE: String = "ixletix"

    @JvmStatic
    var isFacebookUser: Boolean = false

    @JvmStatic
    var accessToken: String? = null

    @JvmStatic
    fun setInstance(context: Activity?) {
    }

    @JvmStatic
    fun performLogin() {
    }

    @JvmStatic
    fun performLogout() {
        isFacebookUser = false
        accessToken = null
    }

    @JvmStatic
    val isLogin: Boolean
        get() = AccessToken.getCurrentAccessToken() != null

    @JvmStatic
    fun clean() {
    }

    @JvmStatic
    fun onActivityResult(context: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
