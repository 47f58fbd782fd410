/*
 * Runs the login screen, which offers email/password, Facebook or Google sign-in and shows
 * agreement text with tappable policy links. The view is wired in calledAfterViewInjections. Email
 * and Facebook logins go through an authentication facade fetched from the IOC container, and
 * Google sign-in is handed to LoginActivity. Outcomes come back in onCallResponse and
 * onErrorResponse. A UserResponse resets sync and records a tracking event, and may start a
 * rewards activation; a successful path ends by finishing the host activity with RESULT_OK. The
 * fragment is registered on the bus only between onResume and onPause.
 */
package com.ixletix.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.common.SignInButton
import com.google.android.material.snackbar.Snackbar
import com.ixletix.R
import com.ixletix.activity.LoginActivity
import com.ixletix.activity.WebActivity
import com.ixletix.core.IOCContainer
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.model.RewardActivationResponse
import com.ixletix.core.product.model.ProductSearchResponse
import com.ixletix.core.sync.ISyncFacade
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.fcm.FcmUtils
import com.ixletix.helper.AndroidUtils
import com.ixletix.helper.BusProvider
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.ClickSpan
import com.ixletix.helper.FBHandler
import com.ixletix.helper.IxleTixUtils
import com.ixletix.helper.IxleTixUtils.cookiePolicyUrl
import com.ixletix.helper.IxleTixUtils.isCanada
import com.ixletix.helper.IxleTixUtils.isGDPR
import com.ixletix.helper.IxleTixUtils.privacyPolicyUrl
import com.ixletix.helper.IxleTixUtils.rakPrivacyPolicyUrl
import com.ixletix.helper.IxleTixUtils.rakTosUrl
import com.ixletix.helper.IxleTixUtils.tosUrl
import com.ixletix.helper.Utils
import com.ixletix.helper.fromHtml
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : BaseFragment() {

    // Set from the host activity in onCreateView and cleared in onDestroyView. Every use goes
    // through ?., so progress-bar and navigation calls made after the view is destroyed are
    // silently skipped.
    private var callbackInterface: CallbackInterface? = null
    private var searchResponse: ProductSearchResponse? = null
    // Used as the log tag and also passed as the requester tag to IOCContainer.getObject.
    val TAG = "LoginFragment"
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host activity must implement CallbackInterface; a non-null activity of another type
        // makes this cast throw.
        callbackInterface = activity as CallbackInterface?
        val rootView = inflater.inflate(R.layout.fragment_login, container, false)
        callbackInterface?.setActionBarTitle(getString(R.string.txt_log_in))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wiring runs here rather than in onCreateView because the synthetic view properties need
        // the inflated view to exist.
        calledAfterViewInjections()
    }

    // GDPR is checked before Canada, so a GDPR locale always gets the cookie variant. Spans are
    // added only after terms.text is set, because setting the text again would replace the content
    // and drop them.
    fun calledAfterViewInjections() {
        val textToSet: String
        if (isGDPR) {
            textToSet = resources.getString(R.string.txt_agreement_terms_cookie_login)
        } else if (isCanada) {
            textToSet = resources.getString(R.string.txt_agreement_terms_basic)
        } else {
            textToSet = resources.getString(R.string.txt_agreement_terms_basic_with_rakuten)
        }
        val termsOfServiceString = resources.getString(R.string.txt_terms_of_service)
        val privacyPolicyString = resources.getString(R.string.txt_privacy_policy)
        val cookiePolicyString = getString(R.string.txt_cookie_policy)
        val rakTermsOfServiceString =
            getString(R.string.onboard_rakuten_terms_of_service)
        terms.text = textToSet.fromHtml()
        setClickableText(termsOfServiceString, tosUrl)
        setClickableText(privacyPolicyString, privacyPolicyUrl)
        // GDPR text gets a cookie-policy link. Every other case gets the Rakuten terms link and a
        // second privacy link keyed on a literal phrase rather than a string resource.
        if (isGDPR) {
            setClickableText(cookiePolicyString, cookiePolicyUrl)
        } else {
            setClickableText(rakTermsOfServiceString, rakTosUrl)
            setClickableText("Privacy Policy.", rakPrivacyPolicyUrl)
        }
        usernameWrapper.hint = getString(R.string.txt_hint_email_or_user)
        passwordWrapper.hint = getString(R.string.txt_hint_password)
        setEditorActionListener(password)
        setEditorActionListener(username)
        googleSignInBtn.setStyle(SignInButton.SIZE_WIDE, SignInButton.COLOR_DARK)
        // Only the email permission is requested from Facebook.
        fbSignInBtn.setPermissions("email")
        (activity as? LoginActivity)?.fbCallbackManager?.let { fbCallback ->
            fbSignInBtn.registerCallback(fbCallback, object :
                FacebookCallback<LoginResult> {
                // The progress bar is not touched on cancel or error, because it is shown only
                // once performFBLogin starts.
                override fun onCancel() {
                    (activity as? LoginActivity)?.showSnackbar("Facebook login canceled", Snackbar.LENGTH_SHORT)
                }

                override fun onError(error: FacebookException) {
                    (activity as? LoginActivity)?.showSnackbar("Facebook login failed", Snackbar.LENGTH_SHORT)
                }

                // The Facebook flag is written to preferences before the login request, so
                // onCallResponse can later read it to choose the sign-up or sign-in tracking
                // label.
                override fun onSuccess(result: LoginResult) {
                    FBHandler.isFacebookUser = true
                    SharedPreferenceHelper.put("Cached_Password", "isFacebookUser", true)
                    FBHandler.accessToken = result.accessToken.token
                    performFBLogin(FBHandler.accessToken)
                }
            })
        }
        // Restyles only the first TextView child of the Google button; break stops the scan there.
        // Any exception is printed and swallowed so that styling cannot stop the rest of the
        // setup.
        try {
            for (i in 0 until googleSignInBtn.childCount) {
                val v = googleSignInBtn.getChildAt(i)
                if (v is TextView) {
                    v.setPadding(8, 0, 20, 0)
                    v.textSize = 12f
                    v.isAllCaps = true
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Under GDPR all social sign-in options and their divider are hidden, leaving only
        // email/password.
        if (isGDPR) {
            fbSignInBtn.visibility = View.GONE
            googleSignInBtn.visibility = View.GONE
            orDivider.visibility = View.GONE
        }
        logInBtn.setOnClickListener {
            validateInputs()
        }
        // Focusing a field clears its error, so a message from the last validation disappears once
        // the user returns to fix it.
        username.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                usernameWrapper.error = null
            }
        }
        password.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                passwordWrapper.error = null
            }
        }
        googleSignInBtn.setOnClickListener({
            (requireActivity() as? LoginActivity)?.signInToGoogle(false)
        })
        forgotPassword.setOnClickListener({
            callbackInterface?.switchtoFragment(16, true, R.id.fragmentContainer, true)
        })
        signUpBtn.setOnClickListener({
            // If getFragment returns null, tapping sign-up does nothing.
            val fragment = AndroidUtils.getFragment(27)
            fragment?.let {
                switchFragment(fragment, false, R.id.fragmentContainer, true)
            }
        })
    }

    // Hides the keyboard and progress bar first. Each field is checked on its own so both errors
    // can show at once; for example, username "a" with an empty password sets only the password
    // error. Whitespace-only input counts as non-empty and passes.
    private fun validateInputs() {
        hideKeyboardfromFragment()
        toggleVisibility(false)
        if (username.text.isNullOrEmpty() || password.text.isNullOrEmpty()) {
            if (username.text.isNullOrEmpty())
                usernameWrapper.error = getString(R.string.error_txt_enter_username)
            if (password.text.isNullOrEmpty()) {
                passwordWrapper.error = getString(R.string.error_txt_enter_password)
            }
        } else {
            onValidationSucceeded()
        }
    }

    // Tapping a span opens WebActivity with the given url and uses the tapped phrase as the page
    // title. A null url is passed through unchanged.
    private fun setClickableText(documentText: String, url: String?) {
        Utils.clickifyLinks(terms, documentText, object : ClickSpan.OnClickListener {
            override fun onClick() {
                callWebActivity(url, documentText)
            }
        }, ContextCompat.getColor(requireContext(), R.color.textGrayLight))
    }

    override fun onResume() {
        super.onResume()
        // Paired with unregister in onPause, so bus events reach this fragment only while it is
        // resumed.
        BusProvider.getInstance().register(this)
    }

    override fun onPause() {
        super.onPause()
        BusProvider.getInstance().unregister(this)
    }

    // Shows the progress bar, then sends the raw, untrimmed field text to the login call.
    fun onValidationSucceeded() {
        callbackInterface?.changeVisibilityofProgressBar(true)
        performLogin(username.text.toString(), password.text.toString())
    }

    private fun callWebActivity(url: String?, title: String?) {
        val webIntent = Intent(activityContext, WebActivity::class.java)
        webIntent.putExtra("url", url)
        // Besides url and title, the intent carries a "hide" flag set to true for WebActivity to
        // read.
        webIntent.putExtra("hide", true)
        webIntent.putExtra("title", title)
        startActivity(webIntent)
    }

    private fun setEditorActionListener(editText: EditText) {
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action is consumed and triggers validation. Other actions return
                // false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateInputs()
                    return true
                }
                return false
            }

        })
    }

    private fun toggleVisibility(flag: Boolean) {
        callbackInterface?.changeVisibilityofProgressBar(flag)
    }

    private fun performLogin(email: String, password: String) {
        // The facade is looked up on each call. Nothing is returned here; the outcome is handled
        // in onCallResponse or onErrorResponse.
        val authenticationFacade = iocContainer!!.getObject(
            IOCContainer.ObjectName.AUTHENTICATION_SERVICE,
            TAG
        ) as IAuthenticationFacade
        authenticationFacade.logIn(email, password)
    }

    private fun performFBLogin(accessToken: String?) {
        // The progress bar is shown here because the Facebook path does not go through
        // onValidationSucceeded.
        callbackInterface?.changeVisibilityofProgressBar(true)
        val authenticationFacade = iocContainer!!.getObject(
            IOCContainer.ObjectName.AUTHENTICATION_SERVICE,
            TAG
        ) as IAuthenticationFacade
        authenticationFacade.facebookLogin(accessToken)
    }

    override fun onCallResponse(response: Any, tag: String) {
        // Any response first hides the progress bar, whichever branch follows.
        callbackInterface?.changeVisibilityofProgressBar(false)
        if (response is UserResponse) {
            FcmUtils.addRegistrationId("LoginFragment", requireContext())
            SharedPreferenceHelper.put("App Properties", "gdpr_dialog_shown", false)
            appContext?.stopSyncService()
            try {
                val facade = IOCContainer.getInstance().getObject(
                    IOCContainer.ObjectName.SYNC_MANAGER,
                    TAG
                ) as ISyncFacade
                // A failure to abort is only printed. The sync manager is still removed below,
                // because the removal sits outside the try.
                facade.abortAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            IOCContainer.getInstance().removeObject(IOCContainer.ObjectName.SYNC_MANAGER)

            // The sign-up method comes from cached preference flags, and Facebook is checked
            // first. If both the Facebook and Google flags are true, the event records "facebook".
            if (response.newUser) {
                val signUpMethod = when {
                    SharedPreferenceHelper.get("Cached_Password", "isFacebookUser", false) -> "facebook"
                    SharedPreferenceHelper.get("Cached_Password", "isGoogleUser", false) -> "google"
                    else -> "email"
                }
                Tracking.logUserEvent("UserSignUp", null, hashMapOf("signUpMethod" to signUpMethod))
                Log.d(TAG, "onCallResponse: Logged new user sign up via $signUpMethod")
            } else {
                if (SharedPreferenceHelper.get("Cached_Password", "isFacebookUser", false)) {
                    Tracking.logUserEvent("Impression", null, hashMapOf("type" to "Facebook Sign In"))
                    Log.d(TAG, "onCallResponse: Logged existing FB user sign in")
                } else if (SharedPreferenceHelper.get("Cached_Password", "isGoogleUser", false)) {
                    Tracking.logUserEvent("Impression", null, hashMapOf("type" to "Google Sign In"))
                    Log.d(TAG, "onCallResponse: Logged existing Google user sign in")
                } else {
                    Tracking.logUserEvent("Login", null, hashMapOf<String, String>())
                    Log.d(TAG, "onCallResponse: Logged existing user login")
                }
            }
            // The rewards flow runs only for a non-null, cash-back-eligible user in a US locale. A
            // new user is activated at once; an existing user is first asked through a dialog. In
            // both cases the activity is not finished here; that waits for the
            // RewardActivationResponse or for the dialog to be declined.
            if (response.user != null && response.user.cashBackEligible && IxleTixUtils.isUSLocale()) {
                val facade = IOCContainer.getInstance().getObject(
                    IOCContainer.ObjectName.AUTHENTICATION_SERVICE,
                    "LoginFragment"
                ) as IAuthenticationFacade
                if (response.newUser) {
                    Tracking.logUserEvent("Impression", null, hashMapOf("type" to "Login activity rewards activation"))
                    facade.activateRakutenRewards(response.user.email, TAG)
                } else {
                    val fragment =
                        RewardsOptInDialogFragment.newInstance(object : RewardsOptInDialogFragment.ResultListener {
                            override fun dialogComplete(didActivate: Boolean) {
                                // Accepting sends the activation request and leaves the activity
                                // open until its response arrives. Declining while attached
                                // finishes with RESULT_OK. Declining after detaching does nothing.
                                when {
                                    didActivate -> {
                                        facade.activateRakutenRewards(response.user.email, TAG)
                                    }
                                    activity != null -> {
                                        FcmUtils.addRegistrationId("LoginFragment", requireContext())
                                        requireActivity().setResult(Activity.RESULT_OK)
                                        requireActivity().finish()
                                    }
                                }
                            }
                        })
                    fragment.show(parentFragmentManager, fragment.tag)
                }

            } else {
                // Non-rewards logins finish the host with RESULT_OK only while the fragment is
                // still attached.
                if (activity != null) {
                    FcmUtils.addRegistrationId("LoginFragment", requireContext())
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
            }
        } else if (response is RewardActivationResponse) {
            if (activity != null) {
                val page = requireActivity().intent.getStringExtra("page")
                page?.let {
                    Tracking.trackRewardsActivationSuccess(response.success, it)
                } ?: Tracking.trackRewardsActivationSuccess(response.success, "unknown")
                FcmUtils.addRegistrationId("LoginFragment", requireContext())
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }
    }

    override fun onErrorResponse(t: Throwable?, title: String?, message: String?) {
        // The progress bar is hidden before the base class handles the error.
        callbackInterface?.changeVisibilityofProgressBar(false)
        super.onErrorResponse(t, title, message)
    }

    override fun onDestroyView() {
        // The callback is cleared before super so that late callbacks skip navigation and progress
        // updates.
        callbackInterface = null
        super.onDestroyView()
    }
}
