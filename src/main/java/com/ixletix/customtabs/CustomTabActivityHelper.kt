package com.ixletix.customtabs

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.google.android.gms.analytics.HitBuilders
import com.ixletix.ApplicationClass

/**
 * This is a helper class to manage the connection to the Custom Tabs Service.
 */
class CustomTabActivityHelper : ServiceConnectionCallback {
    /**
     * The session belongs to the current client and is reset whenever the client is cleared.
     */
    private var mCustomTabsSession: CustomTabsSession? = null
    private var mClient: CustomTabsClient? = null
    private var mConnectionCallback: ConnectionCallback? = null
    private var mConnection: CustomTabsServiceConnection? = null

    /**
     * Unbinds the Activity from the Custom Tabs Service.
     * @param activity the activity that is connected to the service.
     */
    fun unbindCustomTabsService(activity: Activity) {
        // Does nothing if never bound or already unbound; clearing the fields lets
        // bindCustomTabsService bind again.
        if (mConnection == null) return
        activity.unbindService(mConnection!!)
        mClient = null
        mCustomTabsSession = null
        mConnection = null
    }

    /**
     * Creates or retrieves an exiting CustomTabsSession.
     *
     * @return a CustomTabsSession.
     */
    val session: CustomTabsSession?
        get() {
            // Without a client, any old session is dropped; otherwise one session is created once
            // and reused.
            if (mClient == null) {
                mCustomTabsSession = null
            } else if (mCustomTabsSession == null) {
                mCustomTabsSession = mClient!!.newSession(null)
            }
            return mCustomTabsSession
        }

    fun setConnectionCallback(connectionCallback: ConnectionCallback?) {
        mConnectionCallback = connectionCallback
    }

    /**
     * Binds the Activity to the Custom Tabs Service.
     * @param activity the activity to be binded to the service.
     */
    fun bindCustomTabsService(activity: Activity?) {
        // Already connected, so nothing is bound twice.
        if (mClient != null) return
        // Throws on a null activity; without a Custom Tabs browser nothing is bound.
        val packageName = CustomTabsHelper.getPackageNameToUse(activity!!) ?: return
        mConnection = ServiceConnection(this)
        CustomTabsClient.bindCustomTabsService(activity, packageName, mConnection!!)
    }

    fun mayLaunchUrl(uri: Uri?, extras: Bundle?, otherLikelyBundles: List<Bundle?>?): Boolean {
        // Always false until onServiceConnected has set the client.
        if (mClient == null) return false
        val session = session
        return session != null && session.mayLaunchUrl(uri, extras, otherLikelyBundles)
    }

    override fun onServiceConnected(client: CustomTabsClient?) {
        mClient = client
        // Warms up the browser as soon as the client is available.
        mClient!!.warmup(0L)
        if (mConnectionCallback != null) mConnectionCallback!!.onCustomTabsConnected()
    }

    override fun onServiceDisconnected() {
        // mConnection is kept so unbindCustomTabsService can still unbind.
        mClient = null
        mCustomTabsSession = null
        if (mConnectionCallback != null) mConnectionCallback!!.onCustomTabsDisconnected()
    }

    /**
     * A Callback for when the service is connected or disconnected. Use those callbacks to
     * handle UI changes when the service is connected or disconnected.
     */
    interface ConnectionCallback {
        /**
         * Called when the service is connected.
         */
        fun onCustomTabsConnected()

        /**
         * Called when the service is disconnected.
         */
        fun onCustomTabsDisconnected()
    }

    interface CustomTabFallback {
        /**
         * @param activity The Activity that request the custom tab to be opened.
         * @param uri the Uri to be opened.
         */
        fun openUri(activity: Activity?, uri: Uri?, addSessionHeader: Boolean?)
    }

    companion object {
        /**
         * Opens the URL on a Custom Tab if possible. Otherwise falls back to the given fallback.
         *
         * @param activity The host activity.
         * @param customTabsIntent a CustomTabsIntent to be used if Custom Tabs is available.
         * @param uri the Uri to be opened.
         * @param fallback a CustomTabFallback to be used if Custom Tabs is not available.
         */
        fun openCustomTab(
                activity: Activity, customTabsIntent: CustomTabsIntent, uri: Uri?,
                fallback: CustomTabFallback?) {
            val packageName = CustomTabsHelper.getPackageNameToUse(activity)

            // The application must be an ApplicationClass, and the tracker must be non-null when
            // an event is sent.
            val tracker = (activity.application as ApplicationClass).getTracker()

            //If we cant find a package name, it means there's no browser that supports
            //Chrome Custom Tabs installed.
            if (packageName == null) {
                // With no browser and no fallback, nothing opens and no event is sent.
                if (fallback != null) {
                    tracker!!.send(HitBuilders.EventBuilder().setCategory("Custom Tabs").setAction("Open").setLabel("Custom Tabs Open Fallback").build())
                    fallback.openUri(activity, uri, false)
                }
            } else {
                tracker!!.send(HitBuilders.EventBuilder().setCategory("Custom Tabs").setAction("Open").setLabel("Custom Tabs Open Success").build())
                // Pins the intent to the chosen package so that browser handles it.
                customTabsIntent.intent.setPackage(packageName)
                // uri must be non-null here.
                customTabsIntent.launchUrl(activity, uri!!)
            }
        }
    }
}
