/*
 * Turns incoming GCM push messages into notifications that open HomeActivity. Work arrives through
 * enqueueWork, and onHandleWork hands the intent to onHandleIntent, which sorts it by GCM message
 * type. Send errors and deleted-message notices only report an analytics event, while ordinary
 * messages go to sendNotification. sendNotification posts only for a non-anonymous user, or for a
 * user response that has no user, and uses the sound, vibration and running notification id read
 * from SharedPreferences.
 */
package com.ixletix.gcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.gcm.GoogleCloudMessaging
import com.ixletix.ApplicationClass
import com.ixletix.R
import com.ixletix.activity.HomeActivity
import com.ixletix.core.IOCContainer
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import org.json.JSONException
import org.json.JSONObject

class GcmIntentService : JobIntentService() {
    /**
     * Runs on the JobIntentService worker thread, so the preference reads and facade calls below
     * stay off the main thread.
     */
    override fun onHandleWork(intent: Intent) {
        onHandleIntent(intent)
    }

    protected fun onHandleIntent(intent: Intent) {
        val extras = intent.extras
        val gcm = GoogleCloudMessaging.getInstance(this)
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        val messageType = gcm.getMessageType(intent)
        // An intent with no extras skips all handling but still reaches completeWakefulIntent
        // below.
        if (extras != null && !extras.isEmpty) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any message types that
             * aren't recognised are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR == messageType) {
                val tracker = (this.application as ApplicationClass).tracker
                tracker!!.send(
                    HitBuilders.EventBuilder()
                        .setCategory("Error")
                        .setAction("GCM Error")
                        .setLabel("GCM Push Receive Error")
                        .build()
                )
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED == messageType) {
                val tracker = (this.application as ApplicationClass).tracker
                tracker!!.send(
                    HitBuilders.EventBuilder()
                        .setCategory("GCM")
                        .setAction("Push Deleted")
                        .setLabel("GCM Push Deleted")
                        .build()
                )
            } else if ("gcm" == messageType) {
                // Only the plain "gcm" type, used for regular data messages, produces a
                // notification; any other type falls through silently.
                sendNotification(extras)
                Log.d(TAG, "Received push notification: $extras")
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent)
    }

    private fun sendNotification(extras: Bundle) {
        val iocContainer = IOCContainer.getInstance()
        val applicationFacade: IApplicationFacade =
            iocContainer.getObject(
                IOCContainer.ObjectName.APPLICATION_SERVICE,
                TAG
            ) as IApplicationFacade
        val userResponse = applicationFacade.userResponse
        // Without a user response, or with an anonymous user, the push is dropped with no
        // notification and no metric event.
        if (userResponse != null && (userResponse.user == null || !userResponse.user
                .isAnonymous)
        ) {
            extras.toString()
            val id = extras.getString("id", "")
            val alert = extras.getString("alert", "")
            val sentURL = extras.getString("url", "")
            var analytics = extras.getString("analytics", "")
            // The alert text wins and the body is used only when alert is empty; for example,
            // alert "" and body "Sale" give "Sale".
            val message = if (TextUtils.isEmpty(alert)) {
                extras.getString("body", "")
            } else {
                alert
            }
            val applicationName = resources.getString(R.string.app_name)
            val mNotificationCount: Int =
                SharedPreferenceHelper.get("Notification_Preference", "Notification_Count", 0)
            // Stored counts 0 to 9999 are used as they are, while a stored 10000 restarts at 0 and
            // 1 is then saved, so notification ids cycle.
            val iNotificationCount = if (mNotificationCount < 10000) mNotificationCount else 0
            val notificationSound: String =
                SharedPreferenceHelper.get("Notification_Preference", "Notification_Uri", "")
            val notificationVibrate: Boolean =
                SharedPreferenceHelper.get("Notification_Preference", "Notification_Vibrate", false)
            val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val intent = Intent(this, HomeActivity::class.java)
            intent.putExtra("fromPushNotification", true)
            intent.putExtra("pushNotificationId", id)
            intent.putExtra(
                "pushNotificationUser",
                userResponse.user?.id?.toString()
            )
            intent.putExtra("pushNotificationMsg", message)
            // A tap starts HomeActivity in a fresh task, clearing any existing one, and
            // HomeActivity reads the push details from these extras.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            if (!TextUtils.isEmpty(sentURL)) {
                intent.putExtra("pushNotificationUrl", sentURL)
            }
            // Only the NotificationType field of the analytics JSON is forwarded. Malformed JSON
            // or a missing field throws JSONException, which is printed, and the type extra is
            // then left out.
            if (!TextUtils.isEmpty(analytics)) {
                try {
                    val analyticsJson = JSONObject(analytics)
                    analytics = analyticsJson.getString("NotificationType")
                    intent.putExtra("pushNotificationType", analytics)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // The notification id is the request code, so each notification keeps its own
            // PendingIntent and extras.
            val contentIntent = PendingIntent.getActivity(
                this, iNotificationCount, intent, PendingIntent
                    .FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Posted on the "Alerts" channel id with the app name as its title.
            val mBuilder = NotificationCompat.Builder(this, "Alerts")
                .setSmallIcon(R.drawable.ss_notification)
                .setContentTitle(applicationName)
            var style: NotificationCompat.BigTextStyle? = NotificationCompat.BigTextStyle()
            style = style!!.bigText(message)
            mBuilder.setStyle(style).setContentText(message).setColor(resources.getColor(R.color.black))
                .setAutoCancel(true)
            // An empty saved URI leaves the notification without a custom sound.
            if (!TextUtils.isEmpty(notificationSound)) {
                mBuilder.setSound(Uri.parse(notificationSound))
            }
            if (notificationVibrate) {
                // Android reads the pattern as alternating off and on durations in milliseconds,
                // starting with the initial delay.
                val vibrationPattern = longArrayOf(1000, 1000, 1000, 1000, 1000)
                mBuilder.setVibrate(vibrationPattern)
            }
            mBuilder.setLights(-0x666667, 500, 500)
            mBuilder.setContentIntent(contentIntent)
            // Because the counter is the notify id, a new push does not replace an earlier
            // notification until the counter wraps.
            mNotificationManager.notify(iNotificationCount, mBuilder.build())
            // Saving the incremented value only after notify means the next push uses the next id.
            SharedPreferenceHelper.put("Notification_Preference", "Notification_Count", iNotificationCount + 1)
            val attributes: MutableMap<String?, String?> = HashMap()
            attributes["type"] = "gcmPushReceived"
            Tracking.logUserEvent("Metric", null, attributes)
        }
    }

    companion object {
        private const val TAG = "GcmIntentService"
        /**
         * Every enqueueWork call for this service must use this same job id.
         */
        const val SERVICE_JOB_ID = 21
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, GcmIntentService::class.java, SERVICE_JOB_ID, work)
        }
    }
}
