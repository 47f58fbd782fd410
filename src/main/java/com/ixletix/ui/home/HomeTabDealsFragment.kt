/*
 * Shows a deals tab with two horizontally scrolling, two-row grids: featured deals under "Latest
 * Sales" and cash-back retailers under "Top Cash Back". It fills them from an activity-scoped view
 * model, hiding the progress bar whenever either list arrives. The cash-back section is hidden
 * when the app config disables it. Taps are logged as tracking events and then opened through
 * DealsUrlHandler. For a retailer, the rewards bottom sheet may appear first, and the retailer
 * opens once the sheet completes.
 */
package com.ixletix.ui.home

import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.R
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.FeaturedDeal
import com.ixletix.core.model.Retailer
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.FragmentDealsBinding
import com.ixletix.fragment.ActivateRewardsBottomSheet
import com.ixletix.fragment.BaseFragment
import com.ixletix.helper.AnimationUtils
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.IxleTixUtils
import com.ixletix.helper.UtilsKt

class HomeTabDealsFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so every fragment in that activity shares this instance and its
     * loaded lists outlive this fragment's view.
     */
    private val dealsViewModel: DealsViewModel by activityViewModels()

    private var _binding: FragmentDealsBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDealsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host activity must implement CallbackInterface; otherwise this cast throws.
        val callbackInterface = requireActivity() as CallbackInterface
        callbackInterface.setActionBarTitle(requireActivity().getString(R.string.nav_deals))
        callbackInterface.setActionBarSubTitle(null)

        // Sets a process-wide value that other code may read, so entering this tab changes it for
        // everything else.
        CoreUtils.shoppingContext = "Deals"

        val dealsItemsAdapter = DealsAdapter(true, object : DealsAdapter.AdapterListener {
            override fun onItemClick(position: Int, deal: FeaturedDeal) {
                handleItemClick(deal, position, "Latest Sales")
            }
        })

        val dealsCashBackAdapter = DealsCashBackAdapter(true, object : DealsCashBackAdapter.AdapterListener {
            override fun onItemClick(position: Int, cashBackRetailer: Retailer) {
                handleItemClick(cashBackRetailer, position, "Top Cash Back")
            }
        })

        binding.latestSalesScroller.apply {
            adapter = dealsItemsAdapter
            itemAnimator = DefaultItemAnimator()
            // A horizontal grid with span count 2 gives two rows that scroll sideways, and items
            // fill each column top then bottom.
            layoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.HORIZONTAL, false)
        }

        binding.latestSalesSeeAll.setOnClickListener {
            goToListFragment("Latest Sales")
        }

        binding.topCashBackScroller.apply {
            adapter = dealsCashBackAdapter
            itemAnimator = DefaultItemAnimator()
            layoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.HORIZONTAL, false)
        }

        binding.topCashBackSeeAll.setOnClickListener {
            goToListFragment("Top Cash Back")
        }

        // Whichever list emits first hides the progress bar, even if the other list is still
        // loading.
        dealsViewModel.featuredDealsResponse().observe(viewLifecycleOwner, Observer {
            updateProgressBar(false)
            dealsItemsAdapter.submitList(it)
        })

        dealsViewModel.retailerResponse().observe(viewLifecycleOwner, Observer {
            updateProgressBar(false)
            dealsCashBackAdapter.submitList(it)
        })

        updateProgressBar(true)

        // A missing config counts as cash back disabled.
        val cashBackEnabled = CoreUtils.appConfig?.cashBackEnabled ?: false

        if(!cashBackEnabled){
            binding.apply {
                topCashBackTitle.visibility = View.GONE
                topCashBackSeeAll.visibility = View.GONE
                topCashBackScroller.visibility = View.GONE
                divider.visibility = View.GONE
            }
        }

        // Loading starts only after both observers are registered. The flag lets the view model
        // know whether retailers are needed.
        dealsViewModel.loadAllData(cashBackEnabled)
    }

    private fun updateProgressBar(isVisible : Boolean){
        AnimationUtils.updateProgressBarVisibility(isVisible,
            binding.progressBar.progressBarLayout,
            binding.progressBar.progressbar.drawable as? AnimatedVectorDrawable)
    }

    private fun goToListFragment(dealsSection: String) {
        val attrs = hashMapOf<String, String>("type" to "dealsTabViewAllTapped",
            "dealsTabSection" to getAttributionSource(dealsSection))
        Tracking.logUserEvent("Interaction", attrs)

        // The list fragment receives the section label itself, not the attribution string, so the
        // label must match what DealsListFragment expects.
        val dealsListFragment = DealsListFragment.newInstance(dealsSection)
        switchFragment(dealsListFragment, true, R.id.content_frame,
            true, "DealsList")
    }

    /**
     * Builds the tracking attributes and logs them before navigating. For example, the fourth card
     * in Latest Sales logs section "top sales" and row "3", because positions start at 0. Featured
     * deals also add their type and featured-ad flag.
     */
    private fun <T : Any> handleItemClick(item: T?, position: Int, dealsSection: String) {
        val attrs = hashMapOf<String, String>("type" to "dealsTabRowTapped",
            "dealsTabSection" to getAttributionSource(dealsSection),
            "row" to position.toString())

        if(item is FeaturedDeal){
            attrs["dealType"] = "${item.type}"
            attrs["featuredDeal"] = "${item.isFeaturedAd}"
        }

        Tracking.logUserEvent("Interaction", attrs)

        if(item is FeaturedDeal){
            DealsUrlHandler.present(item, getAttributionSource(dealsSection), position, requireContext())
        }
        else if(item is Retailer){
            // A null cash-back string becomes empty, which would give a prompt title of just "Earn
            // ".
            val cashBackString = item.cashBack.cashBackString ?: ""
            tryDisplayRewardsPrompt(cashBackString, item, dealsSection, position)
        }
    }

    /**
     * Maps the on-screen section label to the attribution value sent to tracking and
     * DealsUrlHandler. Any other label maps to "unknown".
     */
    private fun getAttributionSource(dealsSection: String) =
        when(dealsSection){
            "Latest Sales" -> "top sales"
            "Top Cash Back" -> "top cash back"
            else -> "unknown"
        }

    /**
     * The prompt appears only when all of these hold: a signed-in user response exists, the user
     * is cash-back eligible, the config enables cash back, and the locale is US. In every other
     * case the retailer opens straight away.
     */
    private fun tryDisplayRewardsPrompt(cashBackString : String, cashBackItem : Retailer, dealsSection: String, position: Int){
        val authFacade = IOCContainer.getInstance().getObject(
            IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "HomeTabDealsFragment") as IAuthenticationFacade
        val userResponse = authFacade.userResponse?.user

        if(userResponse != null && userResponse.cashBackEligible &&
            CoreUtils.appConfig != null &&
            CoreUtils.appConfig.cashBackEnabled &&
            IxleTixUtils.isUSLocale()){
            //show rewards prompt
            val title = if (ActivateRewardsBottomSheet.isEligibleForSignupBonus() &&
                CoreUtils.appConfig != null &&
                !TextUtils.isEmpty(CoreUtils.appConfig.signUpBonusSoftPromptTitle)) {
                // The sign-up bonus title is used only when the user qualifies for the bonus and
                // the configured title is non-empty. Otherwise the title is built from the
                // cash-back string, so "5%" gives "Earn 5%".
                CoreUtils.appConfig.signUpBonusSoftPromptTitle ?: ""
            } else {
                "Earn $cashBackString"
            }

            // Anonymous users are asked to sign up and everyone else to activate. The same text
            // fills the message and, word-capitalized, the button.
            val callToActionBtnAndTitle = if(userResponse.isAnonymous)
                context!!.getString(R.string.txt_sign_up)
            else
                context!!.getString(R.string.txt_activate_now)

            val message = context!!.getString(R.string.dont_miss_out_earn, callToActionBtnAndTitle, cashBackString)

            val activateRewardsBottomSheet =
                ActivateRewardsBottomSheet.newInstance("deals page cash back click",
                    title,
                    message,
                    UtilsKt.capitalizeWords(callToActionBtnAndTitle),
                    object : ActivateRewardsBottomSheet.ResultListener {
                        // The retailer opens whether or not the sheet reports success.
                        override fun dialogComplete(success: Boolean) {
                            DealsUrlHandler.present(cashBackItem, getAttributionSource(dealsSection), position, requireContext())
                        }
                    })

            activateRewardsBottomSheet.show(requireActivity().supportFragmentManager, activateRewardsBottomSheet.tag)
        }
        else{
            DealsUrlHandler.present(cashBackItem, getAttributionSource(dealsSection), position, requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held. Any later access to the binding
        // throws until onCreateView runs again.
        _binding = null
    }

}
