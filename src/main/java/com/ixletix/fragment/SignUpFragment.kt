/*
 * Runs a sign-up screen that takes an email and password or a Facebook or Google sign-in and sends
 * the request through an authentication facade taken from the IOC container. Once the view exists,
 * calledAfterViewInjection wires the layout, and the GDPR and Canada flags choose the terms text,
 * the linked documents, which social buttons show and whether the email opt-in box appears.
 * Results arrive in onCallResponse. A user response stops sync, logs tracking events, and then
 * either starts rewards activation, shows an opt-in dialog, or finishes the activity with
 * RESULT_OK. The progress bar is shown before each request and hidden again on every response or
 * error.
 */
package com.ixletix.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.common.SignInButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixletix.R
import com.ixletix.activity.LoginActivity
import com.ixletix.activity.WebActivity
import com.ixletix.core.IOCContainer
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.model.RewardActivationResponse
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
import com.ixletix.helper.Utils
import com.ixletix.helper.UtilsKt

class SignUpFragment : BaseFragment() {

    val TAG = "SignUpFragment"

    /**
     * Holds the host activity from onCreateView until onDestroyView, so every call goes through ?.
     * and does nothing after the view is gone.
     */
    private var callbackInterface: CallbackInterface? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A host that does not implement CallbackInterface makes this cast throw a
        // ClassCastException.
        callbackInterface = activity as CallbackInterface?

        val contentView = inflater.inflate(R.layout.fragment_signup, container, false)

        callbackInterface?.setActionBarTitle(getString(R.string.txt_sign_up))

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The set-up calls requireView, which only works once onCreateView has returned the view,
        // so it runs here and not inside onCreateView.
        calledAfterViewInjection()
    }

    fun calledAfterViewInjection() {
        val terms: String
        val res: Resources = resources

        // GDPR is checked first, so if both region flags are true the GDPR terms text is used.
        terms = when {
            IxleTixUtils.isGDPR -> res.getString(R.string.txt_agreement_terms_cookie_signup)
            IxleTixUtils.isCanada -> res.getString(R.string.txt_agreement_terms_basic)
            else -> res.getString(R.string.txt_agreement_terms_email)
        }

        val tos = resources.getString(R.string.txt_terms_of_service)
        val pp = resources.getString(R.string.txt_privacy_policy)
        val cookies = getString(R.string.txt_cookie_policy)
        val rakuten = getString(R.string.onboard_rakuten_terms_of_service)
        val rakutenPrivacy = getString(R.string.onboard_ss_privacy_policy)

        // The clickable links added further down are applied to this same TextView, so its text
        // has to be set before them.
        requireView().findViewById<TextView>(R.id.terms).text = UtilsKt.fromHtml(terms)

	    requireView().findViewById<SignInButton>(R.id.googleSignInBtn).setStyle(SignInButton.SIZE_WIDE, 0) // 0 = COLOR_DARK, 1 = COLOR_LIGHT

	    requireView().findViewById<LoginButton>(R.id.fbSignInBtn).setPermissions("email")

        (activity as? LoginActivity)?.fbCallbackManager?.let {
            // The callback is registered only when the host is a LoginActivity with a callback
            // manager; onActivityResult below forwards results to that same manager.
            requireView().findViewById<LoginButton>(R.id.fbSignInBtn).registerCallback(it, object: FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    // The Facebook flag is stored before the request so that onCallResponse
                    // reports the sign-up method as facebook.
                    FBHandler.isFacebookUser = true
                    SharedPreferenceHelper.put("Cached_Password", "isFacebookUser", true)
                    FBHandler.accessToken = result.accessToken.token
                    // The !! reads back the token that was assigned on the line above.
                    performFBLogin(FBHandler.accessToken!!)
                }

                override fun onCancel() {
                    (activity as? LoginActivity)?.showSnackbar("Facebook login canceled", Snackbar.LENGTH_SHORT)
                }

                override fun onError(error: FacebookException) {
                    (activity as? LoginActivity)?.showSnackbar("Facebook login failed", Snackbar.LENGTH_SHORT)
                }
            })
        }

        try {
	        // Restyles only the first TextView child of the Google button, since break stops the
	        // loop there; any exception is printed so that the rest of the set-up still runs.
	        for (i in 0 until requireView().findViewById<SignInButton>(R.id.googleSignInBtn).childCount) {
		        val v = requireView().findViewById<SignInButton>(R.id.googleSignInBtn).getChildAt(i)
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

        requireView().findViewById<TextInputLayout>(R.id.emailWrapper).hint = getString(R.string.txt_hint_email)
        requireView().findViewById<TextInputLayout>(R.id.passwordWrapper).hint = getString(R.string.txt_hint_password)

        // Each call turns the given document title inside the terms text into a link that opens
        // the matching URL.
        setClickableText(tos, IxleTixUtils.tosUrl)
        setClickableText(pp, IxleTixUtils.privacyPolicyUrl)

        // GDPR regions link the cookie policy; all other regions link the two partner documents
        // instead.
        if (IxleTixUtils.isGDPR) {
            setClickableText(cookies, IxleTixUtils.cookiePolicyUrl)
        } else {
            setClickableText(rakuten, IxleTixUtils.rakTosUrl)
            setClickableText(rakutenPrivacy, IxleTixUtils.rakPrivacyPolicyUrl)
        }

        // Pressing Done on the password field runs the same validation as the sign-up button.
        setEditorActionListener(requireView().findViewById<EditText>(R.id.password))

        // GDPR hides both social buttons and the divider and shows the opt-in box; Canada shows
        // the opt-in box but keeps the social buttons; other regions leave the box at its layout
        // visibility.
        if (IxleTixUtils.isGDPR) {
            requireView().findViewById<LoginButton>(R.id.fbSignInBtn).visibility = View.GONE
            requireView().findViewById<SignInButton>(R.id.googleSignInBtn).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.orDivider).visibility = View.GONE
            requireView().findViewById<AppCompatCheckBox>(R.id.emailOptIn).visibility = View.VISIBLE
        } else if (IxleTixUtils.isCanada) {
            requireView().findViewById<AppCompatCheckBox>(R.id.emailOptIn).visibility = View.VISIBLE
        }

        requireView().findViewById<LoginButton>(R.id.fbSignInBtn).setOnClickListener { FBHandler.performLogin() }
        requireView().findViewById<Button>(R.id.signUpBtn).setOnClickListener { validateInputs() }

        // Focusing a field clears its error, so a message from the last failed attempt goes away
        // as soon as the user starts editing.
        requireView().findViewById<TextInputEditText>(R.id.email).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) requireView().findViewById<TextInputLayout>(R.id.emailWrapper).error = null }
        requireView().findViewById<TextInputEditText>(R.id.password).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) requireView().findViewById<TextInputLayout>(R.id.passwordWrapper).error = null }

        requireView().findViewById<TextView>(R.id.logInBtn).setOnClickListener {
            // 18 is the login fragment
            val fragment = AndroidUtils.getFragment(18)
            fragment?.let {
                switchFragment(it as Fragment, false, R.id.fragmentContainer, true)
            }
        }

	    // The subscription choice is read when the button is clicked, so it reflects the checkbox
	    // state at that moment.
	    requireView().findViewById<SignInButton>(R.id.googleSignInBtn).setOnClickListener {
		    (activity as? LoginActivity)?.signInToGoogle(shouldAddSubscriptions())
	    }
    }

    /**
     * Looks up the terms TextView each time and attaches a ClickSpan that opens documentText in
     * WebActivity, using the light grey colour for the link.
     */
    private fun setClickableText(documentText: String, url: String?) {
        val pp = requireView().findViewById<TextView>(R.id.terms)

        Utils.clickifyLinks(pp,
                documentText,
                object : ClickSpan.OnClickListener {

                    override fun onClick() {
                        callWebActivity(url, documentText)
                    }
                }, ContextCompat.getColor(requireContext(), R.color.textGrayLight))
    }

    override fun onResume() {
        super.onResume()
        // The current activity is handed to FBHandler on every resume. Bus registration here is
        // paired with unregistering in onPause, so events reach this fragment only while it is
        // resumed.
        FBHandler.setInstance(activity)
        BusProvider.getInstance().register(this)
    }

    override fun onPause() {
        super.onPause()
        BusProvider.getInstance().unregister(this)
    }

    private fun shouldAddSubscriptions() : Boolean {
        // && binds tighter than ||, so outside GDPR and Canada this is always true whatever the
        // checkbox says. Inside either region it follows the checkbox. For example, Canada with
        // the box unticked gives false.
        return !IxleTixUtils.isGDPR && !IxleTixUtils.isCanada || (requireView().findViewById<AppCompatCheckBox>(R.id.emailOptIn) != null && requireView().findViewById<AppCompatCheckBox>(R.id.emailOptIn).isChecked)
    }

    private fun callWebActivity(url: String?, title: String) {
        // The title passed here is the document name that was clicked, and the hide extra is
        // always true.
        val intent = Intent(activityContext, WebActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("hide", true)
        intent.putExtra("title", title)
        startActivity(intent)
    }

    /**
     * Both fields are checked before anything is sent, so errors can show on both at once instead
     * of stopping at the first one. The request goes out only if neither check sets cancel.
     */
    private fun validateInputs() {
        hideKeyboardfromFragment()
        var cancel = false
        toggleVisibility(false)
        val email = requireView().findViewById<TextInputEditText>(R.id.email).text

        if (!validateEmail(email?.toString())) {
            cancel = true

            requireView().findViewById<TextInputLayout>(R.id.emailWrapper).error = getString(R.string.error_txt_email_address)
        }

        val password = requireView().findViewById<TextInputEditText>(R.id.password).text

        if (password.isNullOrEmpty()) {
            cancel = true
            requireView().findViewById<TextInputLayout>(R.id.passwordWrapper).error = getString(R.string.error_txt_enter_password)

        } else if (password.toString().length < 5) {
            cancel = true
            requireView().findViewById<TextInputLayout>(R.id.passwordWrapper).error = getString(R.string.error_txt_password_length)

        }


        if (!cancel) {
            onValidationSucceeded()
        }
    }

    /**
     * The null and empty checks short-circuit before the regex, so an empty field fails without
     * running the matcher.
     */
    private fun validateEmail(email: CharSequence?): Boolean = email != null && email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun onValidationSucceeded() {
        // The progress bar shown here is hidden again in onCallResponse or onErrorResponse.
        callbackInterface?.changeVisibilityofProgressBar(true)

        // Reads the current field text again instead of reusing the values that were validated.
        performSignUp(requireView().findViewById<TextInputEditText>(R.id.email).text.toString(), requireView().findViewById<TextInputEditText>(R.id.password).text.toString())
    }

    private fun performSignUp(email: String, password: String) {
        (iocContainer!!.getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade).signUp(email, password, shouldAddSubscriptions())

    }

    private fun performFBLogin(accessToken: String) {
        callbackInterface?.changeVisibilityofProgressBar(true)

        (iocContainer!!.getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade).facebookLogin(accessToken, shouldAddSubscriptions())
    }

    private fun setEditorActionListener(editText: EditText?) {
        // Returns true only for IME_ACTION_DONE, so every other editor action keeps its default
        // handling.
        editText?.setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateInputs()
                handled = true
            }
            handled
        }
    }

    private fun toggleVisibility(show: Boolean) {
        callbackInterface?.changeVisibilityofProgressBar(show)
    }

    override fun onDestroyView() {
        callbackInterface = null
        super.onDestroyView()
    }

    /**
     * Hides the progress bar first, then branches on the runtime type of the response:
     * UserResponse, RewardActivationResponse or String. Any other type is ignored.
     */
    override fun onCallResponse(response: Any, tag: String) {
        callbackInterface?.changeVisibilityofProgressBar(false)

        if (response is UserResponse) {
            // Sync is stopped and any running jobs are aborted before the sync manager is removed
            // from the container. The abort sits in a try block so that a failure there still lets
            // removal and tracking go ahead.
            appContext?.stopSyncService()

            try {
                (IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SYNC_MANAGER, TAG) as ISyncFacade).abortAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            IOCContainer.getInstance().removeObject(IOCContainer.ObjectName.SYNC_MANAGER)
            
            // Track login events
            if (response.newUser) {
                // Facebook is checked before Google, so if both stored flags are true the method
                // is facebook; if neither is set it is email.
                val signUpMethod = when {
                    SharedPreferenceHelper.get("Cached_Password", "isFacebookUser", false) == true -> "facebook"
                    SharedPreferenceHelper.get("Cached_Password", "isGoogleUser", false) == true -> "google"
                    else -> "email"
                }
                val params = hashMapOf("signUpMethod" to signUpMethod)
                Tracking.logUserEvent("UserSignUp", null, params)
                Log.d(TAG, "onCallResponse: Logged new user sign up via $signUpMethod")
            } else {
                if (SharedPreferenceHelper.get("Cached_Password", "isFacebookUser", false) == true) {
                    Tracking.logUserEvent("Impression", null,
                        hashMapOf("type" to "Facebook Sign In"))
                    Log.d(TAG, "onCallResponse: Logged existing FB user sign in")
                } else if (SharedPreferenceHelper.get("Cached_Password", "isGoogleUser", false) == true) {
                    Tracking.logUserEvent("Impression", null,
                        hashMapOf("type" to "Google Sign In"))
                    Log.d(TAG, "onCallResponse: Logged existing Google user sign in")
                } else {
                    Tracking.logUserEvent("Login", null, HashMap<String, String>())
                    Log.d(TAG, "onCallResponse: Logged existing user login")
                }
            }

            // Rewards are offered only when a user is present, eligible for cash back and in the
            // US locale. New users are activated right away, while existing users are asked
            // through a dialog first.
            if (response.user != null && response.user.cashBackEligible && IxleTixUtils.isUSLocale()) {
                val authentication = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade
                if (response.newUser) {
                    Tracking.logUserEvent("Impression", null,
                        hashMapOf("type" to "Sign up rewards activation"))
                    authentication.activateRakutenRewards(response.user.email, TAG)
                } else {
                    RewardsOptInDialogFragment.newInstance(object: RewardsOptInDialogFragment.ResultListener {
                        // Declining finishes the activity here. Accepting sends an activation
                        // request instead, and the activity then finishes when the
                        // RewardActivationResponse arrives.
                        override fun dialogComplete(didActivate: Boolean) {
                            if (didActivate) {
                                authentication.activateRakutenRewards(response.user.email, TAG)
                            } else {
                                // The activity check skips the finish if the fragment is no longer
                                // attached when the dialog completes.
                                activity?.let {
                                    FcmUtils.addRegistrationId(TAG, requireContext())
                                    requireActivity().setResult(Activity.RESULT_OK)
                                    requireActivity().finish()
                                }
                            }
                        }
                    }).also { it.show(parentFragmentManager, it.tag) }
                }
            } else {
                activity?.let {
                    FcmUtils.addRegistrationId(TAG, requireContext())
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
            }
        } else if (response is RewardActivationResponse) {
            activity?.let {
                // The page value comes from the launching intent's extras and falls back to
                // "unknown". The activity finishes whether response.success is true or false.
                Tracking.trackRewardsActivationSuccess(response.success, requireActivity().intent.getStringExtra("page") ?: "unknown")

                activity?.let {
                    FcmUtils.addRegistrationId(TAG, requireContext())
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
            }
        } else if (response is String) {
            // Only the EmailAlreadyUsed string is tracked. Any other string response is ignored
            // apart from hiding the progress bar above.
            if (response.toString() == "EmailAlreadyUsed") {
                //User already exists.
                Tracking.logUserEvent("Metric",
                    hashMapOf("name" to "SignUpAlreadyRegistered"))
            }
        }
    }

    override fun onErrorResponse(t: Throwable?, title: String?, message: String?) {
        callbackInterface?.changeVisibilityofProgressBar(false)
        // The progress bar is hidden before the base class handles the error.
        super.onErrorResponse(t, title, message)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (activity as? LoginActivity)?.fbCallbackManager?.onActivityResult(requestCode, resultCode, data)
    }

}
