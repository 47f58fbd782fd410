/*
 * Manages this device's Google Cloud Messaging registration ID, keeping it in the "App Properties"
 * shared preferences together with the app versionCode it was obtained under. getRegistrationId
 * returns the cached ID, or an empty string when none is stored or the versionCode has changed; in
 * the second case it also sets a flag that registerInBackground reads. For that reason
 * getRegistrationId should run before registerInBackground on the same instance. The background
 * task registers with GCM, stores the new ID and passes it to the notification facade when a user
 * token exists, and analytics events record each outcome.
 */
package com.ixletix.gcm

import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.gcm.GoogleCloudMessaging
import com.ixletix.ApplicationClass
import com.ixletix.core.IOCContainer
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.notifications.INotificationFacade
import com.ixletix.core.util.SharedPreferenceHelper
import java.io.IOException
import kotlin.jvm.JvmStatic

class GcmUtils  (
                        tag: String,
                        private var gcm: GoogleCloudMessaging?,
                        private val context: Context) {
    /**
     * Set only by getRegistrationId; tells the background task to drop the old ID from the server
     * before storing the new one.
     */
    private var versionChanged = false
    private var TAG = "GcmUtils | $tag"


    fun getRegistrationId(context: Context): String {
        val registrationId = SharedPreferenceHelper.get("App Properties", REGID_KEY, "")
        if (registrationId!!.isEmpty()) {
            Log.i(TAG, "Registration not found.")
            return ""
        }

        // The Integer.MIN_VALUE default makes a missing stored version differ from a normal
        // versionCode, so the cached ID is treated as stale.
        val registeredVersion = SharedPreferenceHelper.get("App Properties", APPVERSION_KEY, Integer.MIN_VALUE)
        val currentVersion = getAppVersion(context)

        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.")
            this.versionChanged = true

            // The context passed here must be an ApplicationClass, or this cast throws.
            val app = context as ApplicationClass
            val tracker = app.tracker

            tracker!!.send(HitBuilders.EventBuilder().setCategory("GCM").setAction("App Version Update").setLabel("GCM App Version Update").build())

            // Returning empty makes the caller re-register, as if no ID were stored.
            return ""
        }

        Log.i(TAG, "Got regId: $registrationId")
        return registrationId
    }

    fun registerInBackground() {
        object : AsyncTask<Void, Void, String>() {

            /**
             * Order matters: the old ID is deleted before storeRegistrationId overwrites
             * REGID_KEY, because deleteRegistrationId reads the stored value. Only IOException is
             * caught; any other exception ends the task without an analytics event.
             */
            override fun doInBackground(vararg params: Void): String {
                var msg = ""
                var failed = false
                try {
                    if (gcm == null) {
                        // The GCM client is created on first use and kept in the field for later
                        // runs.
                        gcm = GoogleCloudMessaging.getInstance(context)
                    }

                    val regId = gcm!!.register(GCM_SENDER_ID)
                    msg = "Device registered, registration ID = $regId"

                    if (versionChanged) {
                        deleteRegistrationId(TAG, context)
                    }

                    storeRegistrationId(context, regId)

                    val auth = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade
                    val apiLogin = auth.getUserResponse()
                    // The server is told about the device only for a signed-in user with a token;
                    // otherwise the ID is only cached locally.
                    if (apiLogin != null && apiLogin.hasToken()) {
                        addRegistrationId(TAG, context)
                    }
                } catch (ex: IOException) {
                    msg = "Error :" + ex.message

                    val app = context as ApplicationClass
                    val t = app.tracker

                    t!!.send(HitBuilders.EventBuilder().setCategory("Error").setAction("GCM Error").setLabel("GCM Registration Error").build())

                    failed = true
                }

                if (!failed) {
                    val app = context as ApplicationClass
                    val t = app.tracker

                    t!!.send(HitBuilders.EventBuilder().setCategory("GCM").setAction("Registration").setLabel("GCM Registration Success").build())
                }

                return msg

            }


            /**
             * Runs on the main thread with the success or error message from doInBackground.
             */
            override fun onPostExecute(msg: String) {
                Log.i(TAG, msg)
            }
        }.execute(null, null, null)
    }

    /**
     * Saves the ID together with the current versionCode, which getRegistrationId later compares
     * against.
     */
    private fun storeRegistrationId(context: Context, regId: String) {
        val appVersion = getAppVersion(context)
        Log.i(TAG, "Saving regId [$regId] on app version [$appVersion]")
        SharedPreferenceHelper.put("App Properties", REGID_KEY, regId)
        SharedPreferenceHelper.put("App Properties", APPVERSION_KEY, appVersion)
    }

    companion object {

        const val REGID_KEY = "regId"
        const val APPVERSION_KEY = "appVersion"

        /**
         * Sender ID of the GCM project.
         */
        const val GCM_SENDER_ID = "YOUR_GCM_SENDER_ID"

        const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

        /**
         * Reads versionCode for this app's own package; a NameNotFoundException is rethrown
         * unchecked.
         */
        fun getAppVersion(context: Context): Int {
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                return packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                throw RuntimeException("Could not get package name: $e")
            }

        }

        @JvmStatic
        fun getAppName(context: Context): String {
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // Returns the package's versionName.
                return packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                throw RuntimeException("Could not get package name: $e")
            }

        }



        /**
         * Deletes the stored registration ID from the notification facade and the local preferences.
         *
         * @param tag     logging identifier.
         * @param context application context.
         */
        @JvmStatic
        fun deleteRegistrationId(tag: String?, context: Context) {
            val notificationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, tag) as INotificationFacade
            val registrationId = SharedPreferenceHelper.get("App Properties", REGID_KEY, "")
            // TextUtils.isEmpty covers both null and "", so nothing is sent or removed when no ID
            // is stored.
            if (!TextUtils.isEmpty(registrationId)) {
                notificationFacade.deleteDevice(registrationId)
                SharedPreferenceHelper.remove("App Properties", REGID_KEY)
            }
        }

        /**
         * Registers the stored registration ID with the notification facade.
         *
         * @param tag     logging identifier.
         * @param context application context.
         */
        @JvmStatic
        fun addRegistrationId(tag: String?, context: Context) {
            // A null tag falls back to "GcmUtils" for the container lookup.
            val notificationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, tag ?: "GcmUtils") as INotificationFacade
            val registrationId = SharedPreferenceHelper.get("App Properties", REGID_KEY, "")
            if (!TextUtils.isEmpty(registrationId)) {
                notificationFacade.registerDevice(registrationId)
            }
        }
    }
}
