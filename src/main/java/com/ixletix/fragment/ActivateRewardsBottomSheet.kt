/*
 * Bottom sheet prompting the user to activate rewards, showing title, description and button text
 * from its arguments and logging tracking events under a source name. newInstance builds those
 * arguments and attaches a ResultListener. onViewCreated then looks up the authentication facade,
 * wires the buttons, fills the texts and logs a "shown" impression. The sign-up button takes one
 * of three paths: it ends the sheet, opens onboarding for anonymous users, or shows an opt-in
 * dialog whose acceptance starts activation tagged with mTag. The sheet subscribes to the response
 * publisher only while resumed, and each path reports success or failure to the listener before
 * dismissing.
 */
package com.ixletix.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixletix.R
import com.ixletix.activity.OnBoardingActivity
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.IResponsePublisher
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.RewardActivationResponse
import com.ixletix.core.util.Tracking

import org.json.JSONObject

class ActivateRewardsBottomSheet : BottomSheetDialogFragment(), IResponsePublisher {
    /**
     * The listener lives only in this field, not in the arguments, so it exists only when
     * newInstance or setResultListener ran on this instance; every completion path checks it for
     * null.
     */
    private var listener: ResultListener? = null
    /**
     * Assigned in onViewCreated; the click handlers that read it can only run after that.
     */
    internal lateinit var authFacade: IAuthenticationFacade

    /**
     * Used as the lookup tag, as the tag for the activation request, and as the filter for
     * responses in onCallResponse.
     */
    internal val mTag = "ActivateRewardsBottomSheet"

    interface ResultListener {
        fun dialogComplete(success: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activate_rewards_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        authFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, mTag) as IAuthenticationFacade
        registerListeners()
        // requireArguments throws if the sheet has no arguments; a missing text key falls back to
        // an empty string and a missing source to "grid".
        val title = requireArguments().getString(TITLE_KEY, "")
        val description = requireArguments().getString(DESCRIPTION_KEY, "")
        val buttonStr = requireArguments().getString(BUTTON_KEY, "")
        requireView().findViewById<TextView>(R.id.title).setText(title)
        requireView().findViewById<TextView>(R.id.description).setText(description)
        requireView().findViewById<Button>(R.id.signUpBtn).setText(buttonStr)
        val payload: MutableMap<String, String?> = HashMap()
        payload["type"] = "softPromptRewards"
        payload["source"] = requireArguments().getString(SOURCE_KEY, "grid")
        payload["state"] = "shown"
        Tracking.logUserEvent("Impression", null, payload)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so responses reach this sheet only while it is
        // resumed.
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this)
    }

    override fun onPause() {
        super.onPause()
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this)
    }

    override fun onCallResponse(response: Any?, tag: String) {
        // Any response published with this sheet's tag completes the sheet with true, whatever its
        // type; only the tracking call receives response.success.
        if (tag == mTag) {
            if (response is RewardActivationResponse) {
                Tracking.trackRewardsActivationSuccess(
                    response.success,
                    requireArguments().getString(SOURCE_KEY, "grid")
                )
            }
            if (listener != null) {
                listener!!.dialogComplete(true)
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * Errors carry no tag here, so any error published while the sheet is resumed completes it
     * with false.
     */
    override fun onErrorResponse(errorType: Throwable?, errorTitle: String?, errorMessage: String?) {
        if (listener != null) {
            listener!!.dialogComplete(false)
        }
        dismissAllowingStateLoss()
    }

    /**
     * Cancelling the dialog, for example by back press or tapping outside, reports false before
     * the base handling runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (listener != null) {
            listener!!.dialogComplete(false)
        }
        super.onCancel(dialog)
    }

    /**
     * Uses requireView, so it must run once the view exists, as it does from onViewCreated.
     */
    private fun registerListeners() {
        requireView().findViewById<Button>(R.id.no_thanks).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val payload: MutableMap<String, String?> = HashMap()
                payload["type"] = "softPromptRewards"
                payload["source"] = requireArguments().getString(SOURCE_KEY, "grid")
                payload["confirm"] = "false"
                payload["state"] = "rejected"
                // Same event name as the "shown" impression, told apart by the state and confirm
                // entries.
                Tracking.logUserEvent("Impression", null, payload)
                if (listener != null) {
                    listener!!.dialogComplete(false)
                }
                dismissAllowingStateLoss()
            }
        })
        requireView().findViewById<Button>(R.id.signUpBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val payload: MutableMap<String, String?> = HashMap()
                payload["type"] = "softPromptRewards"
                payload["source"] = requireArguments().getString(SOURCE_KEY, "grid")
                payload["confirm"] = "true"
                payload["state"] = "accepted"
                Tracking.logUserEvent("Impression", null, payload)
                // No response or no user reports false and dismisses; an anonymous user goes to
                // onboarding, finished in onActivityResult; a signed-in user with an email gets
                // the opt-in dialog. A signed-in user without an email gets no action, and the
                // sheet stays open.
                val response = authFacade.userResponse
                if (response == null || response.user == null) {
                    if (listener != null) {
                        listener!!.dialogComplete(false)
                    }
                    dismissAllowingStateLoss()
                } else if (authFacade.userResponse.user.isAnonymous) {
                    val intent = Intent(requireContext(), OnBoardingActivity::class.java)
                    intent.putExtra("page", requireArguments().getString(SOURCE_KEY, "grid"))
                    intent.putExtra("isExistingUser", true)
                    startActivityForResult(intent, ON_BOARD_REQUEST)
                } else if (!TextUtils.isEmpty(authFacade.userResponse.user.email)) {
                    RewardsOptInDialogFragment.newInstance(object : RewardsOptInDialogFragment.ResultListener {
                        override fun dialogComplete(didActivate: Boolean) {
                            if (didActivate) {
                                // Activation is tagged with mTag, so its result returns through
                                // onCallResponse; declining the opt-in leaves this sheet open.
                                authFacade.activateRakutenRewards(authFacade.userResponse.user.email, mTag)
                            }
                        }
                    }).show(getParentFragmentManager(), getTag())
                }
            }
        })
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, Data: Intent?) {
        super.onActivityResult(requestCode, resultCode, Data)
        // Only an onboarding result with RESULT_OK completes the sheet. Other results leave it open.
        if (requestCode == ON_BOARD_REQUEST && resultCode == Activity.RESULT_OK) {
            if (listener != null) {
                listener!!.dialogComplete(true)
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * Replaces any listener set earlier, including one from newInstance.
     */
    fun setResultListener(listener: ResultListener) {
        this.listener = listener
    }

    companion object {
        const val BUTTON_KEY = "button"
        const val DESCRIPTION_KEY = "desc"
        const val ON_BOARD_REQUEST = 1
        const val SOURCE_KEY = "source"
        const val TITLE_KEY = "title"
        /**
         * True only when the app config enables both the new sign-up bonus prompt and cash back,
         * and the current user is anonymous and not flagged invalid or ineligible for cash back.
         * For example, a signed-in user, a null config, a null response or a null user each give
         * false.
         */
        fun isEligibleForSignupBonus(): Boolean
            {
                var isEligible = false
                val authFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "ActivateRewardsBottomSheet") as IAuthenticationFacade
                val response = authFacade.userResponse
                val user = if (response == null) null else response.user
                if (CoreUtils.appConfig != null && CoreUtils.appConfig!!.shouldShowNewSignUpBonusCTA && CoreUtils.appConfig != null && CoreUtils.appConfig!!.cashBackEnabled && user != null && user.isAnonymous && !user.isInvalidOrNotEligibleForCashBack) {
                    isEligible = true
                }
                return isEligible
            }

        @JvmStatic
        fun newInstance(source: String, title: String, description: String, buttonTxt: String, listener: ResultListener): ActivateRewardsBottomSheet {
            val fragment = ActivateRewardsBottomSheet()
            val args = Bundle()
            args.putString(SOURCE_KEY, source)
            args.putString(TITLE_KEY, title)
            args.putString(DESCRIPTION_KEY, description)
            args.putString(BUTTON_KEY, buttonTxt)
            fragment.setArguments(args)
            fragment.setResultListener(listener)
            return fragment
        }
    }
}
