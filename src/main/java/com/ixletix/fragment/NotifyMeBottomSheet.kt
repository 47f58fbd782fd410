/*
 * Shows a bottom sheet asking the user to opt into sale and marketing notifications. It logs an
 * impression when shown and another when either button is tapped. Tapping notify me asks the
 * notification facade to add three daily push subscriptions, and the sheet closes when a response
 * tagged with its own tag reaches onCallResponse, or on any error. It listens to the shared
 * response publisher only between onResume and onPause. Every dismissal records in shared
 * preferences that the sheet has been shown.
 */
package com.ixletix.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixletix.R
import com.ixletix.core.IOCContainer
import com.ixletix.core.IResponsePublisher
import com.ixletix.core.model.Subscription
import com.ixletix.core.notifications.INotificationFacade
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking

class NotifyMeBottomSheet : BottomSheetDialogFragment(), IResponsePublisher {

    /**
     * Tag passed to getObject when fetching the notification facade and compared in
     * onCallResponse, so responses with other tags are ignored.
     */
    private val mTag = "NotifyMeBottomSheet"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.notify_me_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerListeners()
        // Log View Event
        val params = hashMapOf<String, String>(
            Pair("type", "softPromptFavoritesOnSale"),
            Pair("source", requireArguments().getString("source", "grid")),
            Pair("state", "shown")
        )

        // The source argument defaults to grid when the key is absent; requireArguments throws if
        // the sheet was created with no arguments at all.
        Tracking.logUserEvent("Impression", null, params)
    }

    override fun onResume() {
        super.onResume()
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this)
    }

    override fun onPause() {
        super.onPause()
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for any dismissal, whether by button, response, error or the user closing the
        // sheet, so the flag is set whichever way it went.
        SharedPreferenceHelper.put("App_Tracking", "notification_bottom_sheet_shown", true)
    }

    // IResponsePublisher begin
    override fun onCallResponse(response: Any?, tag: String?) {
        // String?.equals is null safe here: a null tag simply does not match.
        if (tag.equals(mTag)) {
            // The state-loss variant lets the dismiss go through even if the fragment state has
            // already been saved when the response arrives.
            dismissAllowingStateLoss()
        }
    }

    override fun onErrorResponse(t: Throwable?, title: String?, message: String?) {
        dismissAllowingStateLoss()
    }
    // IResponsePublisher end

    private fun registerListeners() {
        val context = this

        requireView().findViewById<Button>(R.id.no_thanks).setOnClickListener {
            // Log No Thanks Event
            val params = hashMapOf<String, String>(
                Pair("type", "softPromptFavoritesOnSale"),
                Pair("source", requireArguments().getString("source", "grid")),
                Pair("confirm", "false"),
                Pair("state", "rejected")
            )

            Tracking.logUserEvent("Impression", null, params)
            context.dismissAllowingStateLoss()
        }

        requireView().findViewById<Button>(R.id.notify_me).setOnClickListener {
            // Log Notify Me Event
            val params = hashMapOf<String, String>(
                Pair("type", "softPromptFavoritesOnSale"),
                Pair("source", requireArguments().getString("source", "grid")),
                Pair("confirm", "true"),
                Pair("state", "accepted")
            )

            Tracking.logUserEvent("Impression", null, params)
            // Notify Me - Subscribe to notifications; the sheet is dismissed once the response arrives
            val notificationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, mTag) as INotificationFacade
            // Three separate subscriptions are added, and the first response tagged with mTag
            // dismisses the sheet.
            listOf("FavoriteSaleAlert", "ProductSaleAlert", "MarketingNotification")
                    .forEach {
                        val subscription = Subscription().apply {
                            deliveryMethod = "Push"
                            frequency = "daily"
                            type = it
                        }
                        notificationFacade.addUserSubscription(subscription)
                    }
        }
    }

}
