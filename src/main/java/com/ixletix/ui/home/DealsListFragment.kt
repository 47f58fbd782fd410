/*
 * Shows a scrolling list of either featured deals or cash-back retailers, picked by a deal-type
 * string in the arguments, and works both as a full-screen dialog and as an embedded fragment.
 * onViewCreated chooses the adapter and observes the matching LiveData from an activity-scoped
 * DealsViewModel. Row taps go through handleItemClick, which logs a tracking event and then opens
 * the item. For a retailer, it may first show an activate-rewards bottom sheet, depending on the
 * user and the app config. The binding is valid only between onCreateView and onDestroyView.
 */
package com.ixletix.ui.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixletix.R
import com.ixletix.activity.HomeActivity
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.FeaturedDeal
import com.ixletix.core.model.Retailer
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.FragmentDealsListBinding
import com.ixletix.fragment.ActivateRewardsBottomSheet
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.Utils
import com.ixletix.helper.UtilsKt

class DealsListFragment : DialogFragment() {

    private var _binding: FragmentDealsListBinding? = null
    /**
     * Throws a NullPointerException if read after onDestroyView has cleared _binding, so callbacks
     * that outlive the view must not touch it.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so lists the activity has already loaded into this ViewModel
     * show up here without a new request.
     */
    private val dealsViewModel: DealsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDealsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument falls back to LATEST_SALES. Any other unmatched string sets no
        // adapter, and the title bar then reads "Latest Sales".
        val dealType = arguments?.getString(ARG_DEAL_TYPE) ?: LATEST_SALES
        (requireActivity() as CallbackInterface).run {
            setActionBarTitle(dealType)
            setActionBarSubTitle(null)
        }
        // The back arrow is shown only when the fragment is embedded rather than shown as a
        // dialog.
        if (!showsDialog) {
            (requireActivity() as? HomeActivity)?.showToolbarBackArrow()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.titleBar.isVisible = showsDialog
        binding.titleBar.findViewById<TextView>(R.id.title).text =
            if (dealType == TOP_CASH_BACK) {
                TOP_CASH_BACK
            } else {
                LATEST_SALES
            }
        if (showsDialog) {
            binding.closeBtn.setOnClickListener {
                dismiss()
            }
            // The 48 dp top padding is added only in dialog mode, where the title bar is visible.
            binding.recyclerView.updatePadding(top = Utils.DpToPx(48, requireContext()))
        }
        if (dealType == LATEST_SALES) {
            val adapter = DealsAdapter(
                false,
                object : DealsAdapter.AdapterListener {
                    override fun onItemClick(position: Int, deal: FeaturedDeal) {
                        handleItemClick(deal, position, LATEST_SALES)
                    }
                }
            )
            binding.recyclerView.adapter = adapter
            // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed,
            // so submitList never reaches a discarded adapter.
            dealsViewModel.featuredDealsResponse().observe(viewLifecycleOwner) {
                adapter.submitList(it)
            }
            if (requireActivity() !is HomeActivity) {
                // Outside HomeActivity the deals are requested here.
                dealsViewModel.getDeals()
            }
        } else if (dealType == TOP_CASH_BACK) {
            val adapter = DealsCashBackAdapter(
                false,
                object : DealsCashBackAdapter.AdapterListener {
                    override fun onItemClick(position: Int, cashBackRetailer: Retailer) {
                        handleItemClick(cashBackRetailer, position, TOP_CASH_BACK)
                    }
                }
            )
            binding.recyclerView.adapter = adapter
            dealsViewModel.retailerResponse().observe(viewLifecycleOwner) {
                adapter.submitList(it)
            }
            if (requireActivity() !is HomeActivity) {
                // Outside HomeActivity the retailers are requested here.
                dealsViewModel.getRetailers()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is embedded, so this only stretches the dialog window
        // to fill the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * For a TOP_CASH_BACK Retailer tap at position 4, this logs type "dealListRowTapped", section
     * "top cash back" and row "4". The dealType and featuredDeal keys are added only for a
     * FeaturedDeal.
     */
    private fun <T> handleItemClick(item: T?, position: Int, dealType: String) {
        val trackingParams = hashMapOf<String, Any>(
            "type" to "dealListRowTapped",
            "dealsTabSection" to getAttributionSource(dealType),
            "row" to position.toString()
        )
        when (item) {
            is FeaturedDeal -> {
                trackingParams["dealType"] = item.type.toString()
                trackingParams["featuredDeal"] = item.isFeaturedAd.toString()
            }
        }
        Tracking.logUserEvent("Interaction", trackingParams)
        // An item that is neither a FeaturedDeal nor a Retailer is logged but not opened.
        when (item) {
            is FeaturedDeal -> {
                DealsUrlHandler.present(item, getAttributionSource(dealType), position, requireContext())
            }
            is Retailer -> {
                // A null cash-back string becomes empty, so the prompt texts then read without an
                // amount, for example "Earn ".
                tryDisplayRewardsPrompt(item.cashBack.cashBackString ?: "", item, dealType, position)
            }
        }
    }

    fun getAttributionSource(dealType: String): String = when (dealType) {
        LATEST_SALES -> "top sales"
        TOP_CASH_BACK -> "top cash back"
        else-> "unknown"
    }

    private fun tryDisplayRewardsPrompt(
        cashBackString: String,
        item: Retailer,
        dealType: String,
        position: Int
    ) {
        val iFacade =
            IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "DealsListFragment") as IAuthenticationFacade
        val user = iFacade.userResponse?.user
        // A null user, a null config or a null flag all count as false, and the retailer then
        // opens directly with no prompt.
        val shouldDisplayActivateRewards =
            user?.cashBackEligible == true && CoreUtils.appConfig?.cashBackEnabled ?: false
        if (!shouldDisplayActivateRewards) {
            DealsUrlHandler.present(item, getAttributionSource(dealType), position, requireContext())
            return
        }
        // Uses the configured sign-up bonus title only when the user qualifies for the bonus and
        // that title is non-empty. Otherwise it builds "Earn " plus the cash-back string.
        val titleText =
            if (ActivateRewardsBottomSheet.isEligibleForSignupBonus()
                    && CoreUtils.appConfig != null
                    && !TextUtils.isEmpty(CoreUtils.appConfig.signUpBonusSoftPromptTitle)
            ) {
                CoreUtils.appConfig.signUpBonusSoftPromptTitle ?: ""
            } else {
                "Earn $cashBackString"
            }
        val action = if (user?.isAnonymous == true) {
            // context!! throws if the fragment is no longer attached when the tap is handled.
            context!!.getString(R.string.txt_sign_up)
        } else {
            context!!.getString(R.string.txt_activate_now)
        }
        val descriptionText = context!!.getString(R.string.dont_miss_out_earn, action, cashBackString)
        // Once the sheet reports completion, the retailer is opened whether or not the result is
        // positive, so the prompt never stops the user from reaching it.
        val activateRewardsBottomSheet = ActivateRewardsBottomSheet.newInstance(
            "deals list cash back click",
            titleText,
            descriptionText,
            UtilsKt.capitalizeWords(action),
            object : ActivateRewardsBottomSheet.ResultListener {
                override fun dialogComplete(isResultPositive: Boolean) {
                    DealsUrlHandler.present(
                        item,
                        getAttributionSource(dealType),
                        position,
                        requireContext()
                    )
                }
            }
        )
        activateRewardsBottomSheet.show(
            requireActivity().supportFragmentManager,
            activateRewardsBottomSheet.tag
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the view hierarchy from being held after the view is
        // destroyed while the fragment instance lives on.
        _binding = null
    }

    companion object {
        /**
         * These strings serve as the argument values, the action bar and title bar text, and the
         * keys used by getAttributionSource.
         */
        const val LATEST_SALES = "Latest Sales"
        const val TOP_CASH_BACK = "Top Cash Back"
        private const val ARG_DEAL_TYPE = "dealType"

        /**
         * The type is stored in the arguments bundle rather than a field, so it survives when the
         * system recreates the fragment.
         */
        fun newInstance(dealType: String): DealsListFragment {
            return DealsListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DEAL_TYPE, dealType)
                }
            }
        }
    }
}
