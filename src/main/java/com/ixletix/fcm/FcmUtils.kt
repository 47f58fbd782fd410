/*
 * Keeps the push registration token in the "App Properties" shared preferences and hands it to the
 * notification facade to register or delete this device. sendRegistrationToServer first stores the
 * new token with the app version code. It then registers the token only when the authentication
 * facade holds a user response that has a token. addRegistrationId and deleteRegistrationId both
 * read the token back from preferences, so they act only after storeRegistrationId has saved one,
 * and an empty stored token makes them do nothing. Each call looks its facade up again from
 * IOCContainer by service name and caller tag.
 */
package com.ixletix.fcm

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log

import com.ixletix.core.IOCContainer
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.notifications.INotificationFacade
import com.ixletix.core.util.SharedPreferenceHelper

class  FcmUtils {
    companion object {
        @JvmField
        val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

        @JvmStatic
        fun deleteRegistrationId(tag: String, context: Context) {
            val facade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, tag) as INotificationFacade
            val registrationId = SharedPreferenceHelper.get("App Properties", "token", "")
            // The token is removed from preferences only after deleteDevice returns, so if that
            // call throws, the token stays stored for a later attempt.
            if (!TextUtils.isEmpty(registrationId)) {
                facade.deleteDevice(registrationId)
                SharedPreferenceHelper.remove("App Properties", "token")
            }

        }

        @JvmStatic
        fun deleteLegacyRegId(regId: String) {
            // Deletes a token the caller supplies rather than the stored one, leaving preferences
            // untouched, and looks the facade up with the fixed tag "FcmUtils".
            val facade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, "FcmUtils") as INotificationFacade
            facade.deleteDevice(regId)

        }


        @JvmStatic
        fun addRegistrationId(tag: String, context: Context) {
            val facade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, tag) as INotificationFacade
            val id = SharedPreferenceHelper.get("App Properties", "token", "")
            // With no token stored yet, nothing is sent to the notification facade.
            if (!TextUtils.isEmpty(id)) {
                facade.registerDevice(id)
            }

        }

        /**
         * Reads versionCode from this app's own package info; NameNotFoundException is rethrown as
         * an unchecked RuntimeException, so storeRegistrationId fails rather than saving a token
         * without a version.
         */
        fun getAppVersion(context: Context): Int {
            try {
                val packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                return packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                throw RuntimeException("Could not get package name: $e")
            }

        }


        /**
         * Stores the registration token and the app versionCode in the application's
         * shared preferences.
         *
         * @param context application's context.
         * @param token registration token to store.
         */
        fun storeRegistrationId(context: Context, token: String) {
            val appVersion = getAppVersion(context)
            Log.i(
                "FcmMessagingService",
                "Saving token [$token] on app version [$appVersion]"
            )

            // The key and preference file match those that addRegistrationId and
            // deleteRegistrationId read the token from.
            SharedPreferenceHelper.put("App Properties","token", token)
            SharedPreferenceHelper.put("App Properties","appVersion", appVersion)

        }


        @JvmStatic
        fun sendRegistrationToServer(context: Context, token: String) {
            storeRegistrationId(context, token)
            val facade =
                IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "FcmMessagingService") as IAuthenticationFacade
            val resp = facade.userResponse
            // Without a user response that has a token, the new token is only stored, and a later
            // addRegistrationId call can send it.
            if (resp != null && resp.hasToken()) {
                addRegistrationId("FcmMessagingService", context)
            }
        }


        private val APPVERSION_KEY = "appVersion"
        private val TOKEN_KEY = "token"

    }
}
