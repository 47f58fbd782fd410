/*
 * Runs the gender step of onboarding: tapping women, men or living stores that category in shared
 * preferences and creates a shopping profile for it, first creating an anonymous account when no
 * user exists. Results arrive asynchronously through onCallResponse, which chains the steps: a new
 * user leads to cookie acceptance and profile creation, a created profile leads to fetching all
 * profiles, and a non-empty profile list finishes the activity with RESULT_OK. A login link opens
 * LoginActivity, and a successful login jumps straight to fetching profiles. The fragment is
 * subscribed to responses only while resumed, and the progress bar is shown when a request starts
 * and hidden on the profile list or on an error.
 */
package com.ixletix.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixletix.R
import com.ixletix.activity.LoginActivity
import com.ixletix.activity.WebActivity
import com.ixletix.core.IOCContainer
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.mybrands.IMyBrandsFacade
import com.ixletix.core.mybrands.model.AllShoppingProfileResponse
import com.ixletix.core.mybrands.model.ShoppingProfileResponse
import com.ixletix.core.setting.ISettingFacade
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.helper.AnimationUtils
import com.ixletix.helper.ClickSpan
import com.ixletix.helper.CookieUtils
import com.ixletix.helper.IxleTixUtils
import com.ixletix.helper.Utils
import com.ixletix.helper.UtilsKt

/**
 * onboarding gender fragment
 */
class OnBoardingGenderFragment : BaseFragment() {

    /**
     * Set only on the anonymous-account path, so a UserResponse is acted on only after this
     * fragment asked for the account.
     */
    private var gdprAnonCreate = false
    private var isExistingUser = false
    /**
     * Page argument, sent as page.name with every onboarding tracking event; empty when absent.
     */
    private var fromPage = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_on_boarding_gender, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().window.navigationBarColor = resources.getColor(R.color.cream, null)

        fromPage = arguments?.getString("page", "") ?: ""
        isExistingUser = arguments?.getBoolean("isExistingUser", false) ?: false

        val clickListener: View.OnClickListener = View.OnClickListener { view ->
            val bundle = Bundle()
            when (view.id) {
                R.id.btnFemale -> {
                    bundle.putString("gender", "women")
                    // The category is persisted because createShoppingProfile reads it back from
                    // shared preferences; for example tapping btnMale stores men and the profile
                    // is then created for men.
                    SharedPreferenceHelper.put("Shopping_Profile", "sp_category_id", "women")
                }
                R.id.btnMale -> {
                    bundle.putString("gender", "men")
                    SharedPreferenceHelper.put("Shopping_Profile", "sp_category_id", "men")
                }
                R.id.btnHome -> {
                    bundle.putString("gender", "living")
                    SharedPreferenceHelper.put("Shopping_Profile", "sp_category_id", "living")
                }
            }

            changeVisibilityofProgressBar(true)

            // if the user object exists, go ahead and create a shopping profile
            val authenticationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade
            // With no userResponse yet, profile creation waits for the anonymous account: the
            // UserResponse branch of onCallResponse calls createShoppingProfile once the account
            // exists.
            if (authenticationFacade.userResponse != null) {
                createShoppingProfile()
            } else {
                gdprAnonCreate = true
                authenticationFacade.createAnonymousAccount()
            }
        }

        requireView().findViewById<Button>(R.id.btnFemale).setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.btnMale).setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.btnHome).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.textViewLogin).setOnClickListener { _ ->
            val context = requireContext()
            val intent = Intent(context, LoginActivity::class.java)
            // ON_BOARD_LOGIN is the request code onActivityResult matches to continue onboarding
            // after login; the page extra falls back to unknown when the hosting activity has
            // none.
            intent.putExtra("tag", 18)
            intent.putExtra("page", activity?.intent?.getStringExtra("page") ?: "unknown")
            startActivityForResult(intent, ON_BOARD_LOGIN)
        }

        // Adds the underline flag without clearing the other paint flags already set.
        requireView().findViewById<TextView>(R.id.textViewLogin).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }

        val onBoardingString: String
        val termsOfService = resources.getString(R.string.txt_terms_of_service)
        val privacyPolicy = resources.getString(R.string.txt_privacy_policy)
        val cookiePolicy = resources.getString(R.string.txt_cookie_policy)

        // GDPR regions get the variant of the legal text that also mentions cookies; the cookie
        // phrase is made clickable below only in the same case.
        if (IxleTixUtils.isGDPR) {
            onBoardingString = resources.getString(R.string.txt_onboarding_terms_cookie)
        } else {
            onBoardingString = resources.getString(R.string.txt_onboarding_terms)
        }

        // The HTML is rendered into the TextView before the phrases are wired to links.
        requireView().findViewById<TextView>(R.id.textViewLegal).text = UtilsKt.fromHtml(onBoardingString)

        // Each clickifyLinks call takes one phrase, a callback that opens the matching policy URL
        // in WebActivity, and a gray link color.
        requireView().findViewById<TextView>(R.id.textViewLegal).also { Utils.clickifyLinks(it, termsOfService, object : ClickSpan.OnClickListener {
            override fun onClick() {
                callWebActivity(IxleTixUtils.tosUrl, termsOfService)
            }
        }, ContextCompat.getColor(requireContext(), R.color.textGrayLight)) }

        requireView().findViewById<TextView>(R.id.textViewLegal).also { Utils.clickifyLinks(it, privacyPolicy, object : ClickSpan.OnClickListener {
            override fun onClick() {
                callWebActivity(IxleTixUtils.privacyPolicyUrl, privacyPolicy)
            }
        }, ContextCompat.getColor(requireContext(), R.color.textGrayLight)) }

        if (IxleTixUtils.isGDPR) {
            requireView().findViewById<TextView>(R.id.textViewLegal).also { Utils.clickifyLinks(it, cookiePolicy, object : ClickSpan.OnClickListener {
                override fun onClick() {
                    callWebActivity(IxleTixUtils.cookiePolicyUrl, cookiePolicy)
                }
            }, ContextCompat.getColor(requireContext(), R.color.textGrayLight)) }
        }

        configureLoginTextView()
    }

    override fun onCallResponse(response: Any, tag: String) {
        // Only responses tagged with TAG, the tag passed to every getObject call here, are
        // handled.
        if (tag == TAG) {
            if (response is ShoppingProfileResponse) {

                // A created profile is followed by a fetch of all profiles, whose
                // AllShoppingProfileResponse decides whether onboarding is done.
                IOCContainer.getInstance().getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG).apply {
                    (this as IMyBrandsFacade).getShoppingProfiles()
                }

            } else if (response is AllShoppingProfileResponse) {

                changeVisibilityofProgressBar(false)

                // At least one profile means onboarding is complete: sync starts and the activity
                // returns RESULT_OK to its caller. With none, the screen stays open and the login
                // link visibility is refreshed, so the user can pick again or sign in.
                if (response.profiles.size > 0) {

                    var params = hashMapOf<String, String>(
                            Pair("type", "mobileApp.onboarding"),
                            Pair("name", "genderWithShoppingProfile"),
                            Pair("page.name", fromPage)
                    )

                    Tracking.logUserEvent("Impression", null, params)


                    appContext!!.startSyncService()
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                } else {

                    var params = hashMapOf<String, String>(
                            Pair("type", "mobileApp.onboarding"),
                            Pair("name", "genderWithoutShoppingProfile"),
                            Pair("page.name", fromPage)
                    )

                    Tracking.logUserEvent("Impression", null, params)

                    configureLoginTextView()
                }

            } else if (response is UserResponse) {
                // A UserResponse not requested through the anonymous path is ignored here.
                if (gdprAnonCreate) {

                    // tracking set ups
                    var params = hashMapOf<String, String>(
                            Pair("type", "mobileApp.onboarding"),
                            Pair("name", "anonCreated"),
                            Pair("page.name", fromPage)
                    )

                    Tracking.logUserEvent("Impression", null, params)

                    // On the anonymous path all cookies are accepted whether or not
                    // IxleTixUtils.isGDPR is true. The login path checks it first.
                    setAllCookieAcceptance()
                    createShoppingProfile()
                }
            }
        }
    }

    override fun onErrorResponse(t: Throwable?, title: String?, message: String?) {
        super.onErrorResponse(t, title, message)
        // Hides the progress bar so the screen no longer looks busy after a failed request.
        changeVisibilityofProgressBar(false)
    }

    /**
     * Accepts all cookies locally, pushes the same choice to the account settings, and records in
     * preferences that the GDPR dialog has been shown.
     */
    private fun setAllCookieAcceptance() {
        CookieUtils.acceptAllCookies(appContext!!)
        // apply the cookie acceptance to the account settings as well
        IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SETTING_SERVICE, TAG).apply { (this as ISettingFacade).setCookieSettingsAll() }
        SharedPreferenceHelper.put("App Properties", "gdpr_dialog_shown", true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the login started in onViewCreated continues; a cancelled
        // login leaves the screen as it was.
        if (requestCode == ON_BOARD_LOGIN && resultCode == Activity.RESULT_OK) {
            changeVisibilityofProgressBar(true)

            // if it is GDPR, set all cookies
            if (IxleTixUtils.isGDPR) {
                setAllCookieAcceptance()
            }
            // fetch the shopping profiles to continue onboarding
            IOCContainer.getInstance().getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG).apply { (this as IMyBrandsFacade).getShoppingProfiles() }
        }
    }

    // post shopping profile
    private fun createShoppingProfile() {
        IOCContainer.getInstance().getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG).apply {
            // Falls back to women if no category was stored, so a profile is always requested for
            // some category.
            val category = SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women")
            (this as IMyBrandsFacade).setShoppingProfileForCategoryID(category, null)
        }
    }

    override fun onResume() {
        super.onResume()
        // The fragment is subscribed only between onResume and onPause, so not, for example, while
        // LoginActivity covers it.
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this)

    }

    override fun onPause() {
        super.onPause()
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this)
    }

    override fun changeVisibilityofProgressBar(flag: Boolean) {
        super.changeVisibilityofProgressBar(flag)

        // findViewById returns null when the layout has no progressbar view, in which case nothing
        // is animated.
        if (requireView().findViewById<ProgressBar>(R.id.progressbar) != null) {
            // The bar is faded in or out by alpha rather than toggled by visibility.
            if (flag)
                requireView().findViewById<ProgressBar>(R.id.progressbar).also {
                    AnimationUtils.animateAlpha(it, 1f)
                }
            else
                requireView().findViewById<ProgressBar>(R.id.progressbar).also {
                    AnimationUtils.animateAlpha(it, 0f)
                }
        }
    }

    private fun callWebActivity(url: String?, title: String) {
        val webIntent = Intent(requireContext(), WebActivity::class.java)
        // The url is passed through even when null, and the link's own phrase becomes the page
        // title.
        webIntent.putExtra("url", url)
        webIntent.putExtra("hide", true)
        webIntent.putExtra("title", title)
        startActivity(webIntent)
    }

    private fun configureLoginTextView() {
        val iAuthenticationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade
        val userResponse = iAuthenticationFacade.userResponse
        // The login link is shown when there is no user or only an anonymous one, and hidden once
        // a non-anonymous account is signed in.
        if (userResponse?.user == null || userResponse.user.isAnonymous) {
            requireView().findViewById<TextView>(R.id.textViewLogin).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.textViewLogin).visibility = View.GONE
        }
    }

    companion object {
        /**
         * Request code for LoginActivity, matched in onActivityResult.
         */
        private const val ON_BOARD_LOGIN = 19
        private const val TAG = "OnBoardingGenderFragment"
    }

}
