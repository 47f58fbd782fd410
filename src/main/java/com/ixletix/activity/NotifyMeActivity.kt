/*
 * Presents a soft prompt asking the user to allow push notifications, and logs each outcome
 * (shown, closed, rejected, accepted) as an Impression tagged with the calling source. Accepting
 * asks the notification facade to add daily Push subscriptions for three alert types. The screen
 * listens to the shared response publisher only while resumed. It closes when a response tagged
 * with mTag arrives or on any error. Whatever the user chose, destroying it records in shared
 * preferences that the notification splash was shown.
 */
package com.ixletix.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.ixletix.core.IOCContainer
import com.ixletix.core.IResponsePublisher
import com.ixletix.core.notifications.INotificationFacade
import com.ixletix.core.model.Subscription
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.NotifyMeActivityBinding
import java.util.HashMap

class NotifyMeActivity : ComponentActivity(), IResponsePublisher {

  private lateinit var binding: NotifyMeActivityBinding
  /**
   * Serves both as the requester tag when fetching the notification facade and as the only
   * response tag that closes this screen.
   */
  private val mTag = "NotifyMeActivity"
  private var source: String = "unknown"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = NotifyMeActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)
    registerListeners()
    // Falls back to "unknown" when the starting intent holds no "source" extra.
    source = intent.getStringExtra("source") ?: "unknown"

    // type: softPromptPushPermission, state: shown, source (from where it is called)
    val valueMap = HashMap<String, String>()
    valueMap["type"] = "softPromptPushPermission"
    valueMap["state"] = "shown"
    valueMap["source"] = source
    Tracking.logUserEvent("Impression", null, valueMap)
  }

  /**
   * Registered only between onResume and onPause, so responses or errors that arrive while paused
   * never reach this screen.
   */
  override fun onResume() {
    super.onResume()
    IOCContainer.getInstance().publisher.registerResponseSubscribe(this)
  }

  override fun onPause() {
    super.onPause()
    IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Written on every destroy, including after a close or a rejection, so the flag means the
    // prompt was seen, not that it was accepted.
    SharedPreferenceHelper.put("App_Tracking", "notification_splash_shown", true)
  }

  override fun onCallResponse(response: Any?, tag: String?) {
    if (tag == mTag) {
      finish()
    }
  }

  /**
   * Any error closes the screen, whatever request it came from.
   */
  override fun onErrorResponse(t: Throwable?, title: String?, message: String?) {
    finish()
  }



  private fun registerListeners() {
    binding.closeBtn.setOnClickListener {
      val valueMap = HashMap<String, String>()
      valueMap["type"] = "softPromptPushPermission"
      valueMap["state"] = "closed"
      valueMap["source"] = source
      Tracking.logUserEvent("Impression", null, valueMap)
      finish()
    }
    binding.notNowBtn.setOnClickListener {
      val valueMap = HashMap<String, String>()
      valueMap["type"] = "softPromptPushPermission"
      valueMap["state"] = "rejected"
      valueMap["source"] = source
      Tracking.logUserEvent("Impression", null, valueMap)
      finish()
    }
    // Unlike the other two buttons this one does not call finish; the screen closes only once a
    // response tagged mTag or an error reaches onCallResponse or onErrorResponse.
    binding.enableNotificationsBtn.setOnClickListener {
      // type: softPromptPushPermission, state: accepted
      val valueMap = HashMap<String, String>()
      valueMap["type"] = "softPromptPushPermission"
      valueMap["state"] = "accepted"
      valueMap["source"] = source
      Tracking.logUserEvent("Impression", null, valueMap)

      val notificationFacade = IOCContainer
        .getInstance().getObject(
          IOCContainer.ObjectName.NOTIFICATION_SERVICE,
          mTag
        ) as INotificationFacade
      // Each alert type gets its own Subscription object and its own addUserSubscription call, so
      // accepting makes three calls.
      listOf(
        "FavoriteSaleAlert",
        "ProductSaleAlert",
        "MarketingNotification"
      ).forEach {
        val subscription = Subscription()
        subscription.deliveryMethod = "Push"
        subscription.frequency = "daily"
        subscription.type = it
        notificationFacade.addUserSubscription(subscription)
      }
    }
  }

}
