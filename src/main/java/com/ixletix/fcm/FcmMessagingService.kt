/*
 * Handles Firebase Cloud Messaging token refreshes and incoming messages. A message with a data
 * payload is logged as a metric and turned into a notification that opens HomeActivity, carrying
 * the payload's id, message, url and analytics type as extras. The notification id and
 * PendingIntent request code come from a counter in shared preferences. That counter wraps to 0 at
 * 10000 and is saved as id + 1 after each post. When imageUrl is set, Picasso loads the image on
 * the main thread and re-posts the same id with a picture style. The Picasso target is held in a
 * static set until loading ends.
 */
package com.ixletix.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixletix.R
import com.ixletix.activity.HomeActivity
import com.ixletix.core.IOCContainer
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class FcmMessagingService : FirebaseMessagingService() {

    /**
     * Firebase calls this when the device token changes. The new token is forwarded to FcmUtils
     * for server registration.
     */
    override fun onNewToken(token: String) {
        Timber.d("Refreshed FCM token: $token")
        FcmUtils.sendRegistrationToServer(applicationContext, token)
    }

    /**
     * Only messages with data produce a notification. The second metric is logged for every
     * message, with foundData recording whether a payload was present.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        var foundPayload = false
        if (message.data.isNotEmpty()) {
            foundPayload = true

            Tracking.logUserEvent(
                "Metric",
                hashMapOf(
                    "type" to "pushNotificationPayload",
                    "payload" to message.data.toString()
                )
            )

            sendNotification(message.data)
        }

        Tracking.logUserEvent(
            "Metric",
            hashMapOf(
                "type" to "pushNotificationMessage",
                "foundData" to foundPayload.toString()
            )
        )
    }

    ////////////////////////////////////////////////////
    // Utility Functions
    ////////////////////////////////////////////////////

    private fun sendNotification(extras : Map<String, String>) {
        // No notification is built without a user response or for an anonymous user. A null user
        // passes this check and leaves the user extra null.
        val applicationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG) as IApplicationFacade
        val userResponse = applicationFacade.userResponse ?: return
        if ((userResponse.user != null && userResponse.user.isAnonymous)) return

        // A missing key becomes an empty string, which the TextUtils.isEmpty checks below treat as
        // absent.
        val notificationId = extras.getOrDefault("id", "")
        val msg = extras.getOrDefault("alert", "")
        val urlString = extras.getOrDefault("url", "")
        val imageUrl = extras.getOrDefault("imageUrl", "")
        val analytics = extras.getOrDefault("analytics", "")
        // alert takes priority over body. For example, {alert: "", body: "Hi"} shows "Hi".
        val message = if (TextUtils.isEmpty(msg)) extras.getOrDefault("body", "") else msg
        var title : String = resources.getString(R.string.app_name)

        // A count of 10000 or more restarts at 0, so posted ids cycle through 0 to 9999. A later
        // notification with the same id replaces the earlier one.
        var badge = SharedPreferenceHelper.get("Notification_Preference", "Notification_Count", 0)
        if (badge >= 10000) {
            badge = 0
        }

        val soundUri = SharedPreferenceHelper.get("Notification_Preference", "Notification_Uri", "")
        val vibrate = SharedPreferenceHelper.get("Notification_Preference", "Notification_Vibrate", false)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = Intent(this, HomeActivity::class.java)

        intent.putExtra("fromPushNotification", true)
        intent.putExtra("pushNotificationId", notificationId)
        intent.putExtra("pushNotificationUser", userResponse.user?.id?.toString())
        intent.putExtra("pushNotificationMsg", message)

        // NEW_TASK is required when starting an activity from a service. Combined with CLEAR_TASK,
        // it replaces any existing task so HomeActivity starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        if (!TextUtils.isEmpty(urlString)) {
            intent.putExtra("pushNotificationUrl", urlString)
        }

        // analytics must be a JSON object with a NotificationType string equal to some
        // NotificationType value. Malformed JSON or a missing key throws JSONException, which is
        // printed and leaves the type null. An unmatched string also leaves it null.
        var pushNotificationType: NotificationType? = null
        if (!TextUtils.isEmpty(analytics)) {
            try {
                val jsonObj = JSONObject(analytics)
                val type = jsonObj.getString("NotificationType")
                if (type.isNotEmpty()) {
                    pushNotificationType =
                        NotificationType.values().firstOrNull { it.value == type }
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

        }

        // A matched type adds its value as an extra and replaces the app-name title with the
        // type's own title.
        if (pushNotificationType != null) {
            intent.putExtra("pushNotificationType", pushNotificationType!!.value)
            title = pushNotificationType!!.title
        }

        // The notification id as request code gives each notification its own PendingIntent.
        val contentIntent = PendingIntent.getActivity(
            this,
            badge,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Posts to the "Alerts" channel. On Android 8 and later, the channel's settings decide
        // sound, vibration and lights, and the builder values set below for them are ignored.
        val mBuilder = NotificationCompat.Builder(this, "Alerts")
            .setSmallIcon(R.drawable.ss_notification)
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentText(message)
            .setColor(resources.getColor(R.color.primaryGreen, null))
            .setAutoCancel(true)

        if (!TextUtils.isEmpty(soundUri)) {
            mBuilder.setSound(Uri.parse(soundUri))
        }

        if (vibrate) {
            // The first value is the delay before vibrating, then on and off durations in
            // milliseconds: wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
            mBuilder.setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
        }

        // The light blinks 500 ms on and 500 ms off.
        mBuilder.setLights(-0x666667, 500, 500)

        mBuilder.setContentIntent(contentIntent)

        // newId is the counter value before incrementing. The image callback captures it so the
        // re-post replaces this same notification.
        val newId = badge
        manager.notify(newId, mBuilder.build())
        // The text notification is already shown at this point, so the user sees it even if the
        // image never loads.
        if (imageUrl.isNotEmpty()) {
            try {
                // Re-posts the notification with the loaded image as large icon
                val target = object : Target {
                    // The builder is shared, so the re-post keeps the title, intent and flags.
                    // Only the style changes to a picture style, with the message as summary text
                    // and the bitmap as large icon.
                    override fun onBitmapLoaded(bmp: Bitmap?, from: Picasso.LoadedFrom?) {
                        mBuilder.setStyle(NotificationCompat.BigPictureStyle().setSummaryText(message))
                        mBuilder.setLargeIcon(bmp)
                        manager.notify(newId, mBuilder.build())
                        pendingTargets.remove(this)
                    }

                    override fun onBitmapFailed(errorDrawable: Drawable?) {
                        pendingTargets.remove(this)
                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    }
                }

                // Picasso's into() must run on the main thread, and pendingTargets is only touched
                // there. Both therefore happen inside this posted block.
                Handler(Looper.getMainLooper()).post {
                    pendingTargets.add(target)
                    Picasso.with(this)
                        .load(imageUrl)
                        .resize(250, 250)
                        .centerCrop()
                        .into(target)
                }
            } catch (ex: Exception) {
                // Only errors thrown before the post returns reach here. Load failures go to
                // onBitmapFailed, which only releases the target.
                Tracking.logUserEvent(
                    "Metric",
                    hashMapOf(
                        "type" to "pushNotificationImageError",
                        "error" to (ex.message ?: "Unknown Error")
                    )
                )
                FirebaseCrashlytics.getInstance().recordException(ex)
            }

        }

        // Saved after posting so the next message gets the next id. The stored value can reach
        // 10000, which the wrap check resets on the following message.
        SharedPreferenceHelper.put(
            "Notification_Preference",
            "Notification_Count",
            newId + 1
        )

        // Report tracking
        val eventInfo = hashMapOf(
            "type" to "gcmPushReceived",
            "push_type" to (pushNotificationType?.value ?: "")
        )

        // Logged once for each notification that passes the user checks. push_type is empty when
        // no type matched.
        Tracking.logUserEvent("Metric", null, eventInfo)
    }

    companion object {
        /**
         * Passed to IOCContainer as the requester name when fetching the application facade.
         */
        const val TAG = "FcmMessagingService"

        // Picasso holds targets weakly, so loading targets are kept here. Main thread only.
        private val pendingTargets = mutableSetOf<Target>()
    }
}
