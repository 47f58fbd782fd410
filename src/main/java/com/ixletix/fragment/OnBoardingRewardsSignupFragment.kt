/*
 * Drives the rewards sign-up step of onboarding. The sign-up and log-in buttons start
 * LoginActivity for a result, passing tag 27 or 18 and the page name taken from the arguments. A
 * successful login fetches the user's shopping profiles. The reply either finishes the activity
 * with RESULT_OK when there is at least one profile, or moves on to OnBoardingGenderFragment when
 * there are none. The not-now link logs a skip event, then goes back for an existing user or a
 * favourite gate and otherwise moves to the gender step as well.
 */
package com.ixletix.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixletix.R
import com.ixletix.activity.LoginActivity
import com.ixletix.core.IOCContainer
import com.ixletix.core.mybrands.IMyBrandsFacade
import com.ixletix.core.mybrands.model.AllShoppingProfileResponse
import com.ixletix.core.util.Tracking

/**
 * First onboarding step: sign up or log in for rewards, or go on without an account. A new user
 * who goes on picks a gender next (OnBoardingGenderFragment), which creates an anonymous account;
 * an existing user or a favourite gate just closes.
 */
class OnBoardingRewardsSignupFragment : BaseFragment() {

    private var fromPage = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_on_boarding_rewards_signup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fromPage = arguments?.getString("page") ?: ""
        arguments?.getString("titleText")?.let { view.findViewById<TextView>(R.id.textViewTitle).text = it }

        // 27 and 18 match the AndroidUtils.getFragment tags for SignUpFragment and LoginFragment.
        view.findViewById<View>(R.id.btnSignUp).setOnClickListener { startLogin(27) }
        view.findViewById<View>(R.id.btnLogIn).setOnClickListener { startLogin(18) }
        view.findViewById<View>(R.id.textViewNotNow).setOnClickListener {
            Tracking.logUserEvent("Interaction", hashMapOf("type" to "mobileApp.onboarding", "name" to "rewardsSignupSkipped", "page.name" to fromPage))
            if (arguments?.getBoolean("isExistingUser") == true || arguments?.getBoolean("isFavoriteGate") == true) {
                requireActivity().onBackPressed()
            } else {
                toGenderStep()
            }
        }
    }

    private fun startLogin(tag: Int) {
        val intent = Intent(requireContext(), LoginActivity::class.java)
        intent.putExtra("tag", tag)
        intent.putExtra("page", fromPage)
        startActivityForResult(intent, ON_BOARD_LOGIN)
    }

    private fun toGenderStep() {
        val gender = OnBoardingGenderFragment()
        // The same arguments bundle is handed on, so the gender step also sees the page, the title
        // and the user flags.
        gender.arguments = arguments
        switchFragment(gender, false, R.id.fragment_container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A signed-in user with a shopping profile is done; one without goes on to pick a gender.
        if (requestCode == ON_BOARD_LOGIN && resultCode == Activity.RESULT_OK) {
            changeVisibilityofProgressBar(true)
            (IOCContainer.getInstance().getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG) as IMyBrandsFacade).getShoppingProfiles()
        }
    }

    override fun onCallResponse(obj: Any, tag: String) {
        // Only replies tagged with this fragment's TAG, from its own getShoppingProfiles call, are
        // handled here.
        if (tag == TAG && obj is AllShoppingProfileResponse) {
            changeVisibilityofProgressBar(false)
            if (obj.profiles.size > 0) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            } else {
                toGenderStep()
            }
        }
    }

    override fun onErrorResponse(obj: Throwable?, tag: String?, errorMessage: String?) {
        super.onErrorResponse(obj, tag, errorMessage)
        changeVisibilityofProgressBar(false)
    }

    override fun changeVisibilityofProgressBar(flag: Boolean) {
        // view is null once the fragment's view has been destroyed, so a late reply has nothing to
        // update and is skipped.
        view?.findViewById<View>(R.id.progressbar)?.visibility = if (flag) View.VISIBLE else View.GONE
    }

    companion object {
        private const val ON_BOARD_LOGIN = 19
        private const val TAG = "OnBoardingRewardsSignupFragment"
    }
}
