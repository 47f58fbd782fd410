/*
 * Shows one trend page: a title header followed by a list of modules, loaded through the
 * activity-scoped TrendsViewModel using the url identifier passed in the arguments. onViewCreated
 * clears earlier data, shows the spinner, builds a ConcatAdapter of header and module adapters,
 * observes the response and then requests the page. Adapter callbacks open products through a
 * shared object pool, route links through UrlRouterUtils and toggle favorites through FaveUtils.
 * An anonymous user with no favorites is sent to an onboarding gate first; the interrupted request
 * is kept in fields and replayed when the gate returns success. A successful favorite may then be
 * followed by a notification sheet or a rewards prompt.
 */
package com.ixletix.ui.trends

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixletix.R
import com.ixletix.activity.HomeActivity
import com.ixletix.activity.OnBoardingActivity
import com.ixletix.activity.ProductViewPagerActivity
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.favorite.IFavoriteFacade
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.Product
import com.ixletix.core.model.TrendModuleType
import com.ixletix.core.model.TrendPageModule
import com.ixletix.core.notifications.INotificationFacade
import com.ixletix.core.product.IProductFacade
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.FragmentTrendPageBinding
import com.ixletix.fragment.ActivateRewardsBottomSheet
import com.ixletix.fragment.BaseFragment
import com.ixletix.fragment.NotifyMeBottomSheet
import com.ixletix.helper.AnimationUtils
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.FaveUtils
import com.ixletix.helper.IxleTixUtils
import com.ixletix.helper.UrlRouterUtils
import com.ixletix.helper.UserUtils
import com.ixletix.ui.home.DealsListFragment
import com.ixletix.ui.productgrid.TrendPageWrapperActivity

class TrendPageFragment : BaseFragment(), TrendPageAdapter.AdapterListener {

    /**
     * These four fields hold the arguments of a favorite attempt that was interrupted by the
     * sign-up gate, so resultLauncher can call onProdFavorited again with the same values.
     */
    private var favoriteFlag: Boolean = false
    private var favoritePos: Int = 0
    private var favoriteAdapterPos: Int = 0
    private var favoriteProdList: ArrayList<Product>? = arrayListOf()

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so late callbacks must use _binding instead.
     */
    private var _binding: FragmentTrendPageBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so the ViewModel and its data outlive this fragment and are
     * shared with other fragments of the same activity.
     */
    private val trendsViewModel: TrendsViewModel by activityViewModels()
    private var trendPageAdapter: TrendPageAdapter? = null
    private var urlIdentifier: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTrendPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is shared with the activity, so data from a previously shown page can
        // still be held in it; it is cleared before the observer below is attached.
        trendsViewModel.clearPreviousTrendPageData()
        // Show the progress bar till data is fetched
        updateProgressBar(true)

        (requireActivity() as CallbackInterface).setActionBarTitle("What's Trending")
        (requireActivity() as CallbackInterface).setActionBarSubTitle(null)

        // When this argument is missing, the block at the end of this method never requests a
        // page.
        urlIdentifier = arguments?.getString(ARG_URL_IDENTIFIER)

        // Declared var because a title from the response can replace an empty argument title
        // later; a missing argument becomes "".
        var title: String = arguments?.getString(ARG_TITLE, "") ?: ""
        val trendPageHeaderAdapter = TrendPageHeaderAdapter(title)
        trendPageAdapter = TrendPageAdapter(this)
        // The header comes first in the ConcatAdapter, so module rows start at concatenated
        // position 1. Positions reported by module callbacks are relative to trendPageAdapter,
        // which is why notifyItemChanged is called on that adapter.
        binding.recyclerView.adapter = ConcatAdapter(trendPageHeaderAdapter, trendPageAdapter!!)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()

        val mainActivity = requireActivity() as? HomeActivity
        mainActivity?.showToolbarBackArrow()

        // The listener is set on the activity's bottom bar and can fire after this view is
        // destroyed, hence the null-safe _binding access.
        mainActivity?.findViewById<BottomNavigationView>(R.id.bottom_bar)?.setOnNavigationItemReselectedListener {
            if (it.itemId == R.id.bottom_bar_trends) {
                _binding?.recyclerView?.smoothScrollToPosition(0)
            }
        }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. The spinner is
        // hidden on every emission, including a null response or an empty module list; rows are
        // submitted only when at least one module is present.
        trendsViewModel.trendPageResponse().observe(viewLifecycleOwner, { response ->
            updateProgressBar(false)
            response?.let {
                val modules = it.modules
                if (modules != null && modules.isEmpty().not()) {
                    // A title passed as an argument always wins. Example: argument "" and response
                    // title "Summer" give the header "Summer"; argument "Deals" keeps "Deals".
                    if (title.isEmpty()) {
                        it.title?.let { responseTitle ->
                            if (responseTitle.isNotEmpty()) {
                                title = responseTitle
                                trendPageHeaderAdapter.updateTitle(title)
                                trendPageHeaderAdapter.notifyDataSetChanged()
                            }
                        }
                    }

                    // Drop a leading text module that only repeats the page title
                    val trendModule: TrendPageModule = it.modules!![0]
                    // The module keeps its place in the list and only its title is blanked in
                    // place. Example: page title "Summer" and a first TEXT module titled "Summer"
                    // leave that module with title "".
                    if (trendModule.type == TrendModuleType.TEXT && trendModule.title == title) {
                        trendModule.title = ""
                    }

                    trendPageAdapter?.submitList(it.modules)
                }
            }
        })


        // The page view is logged before the fetch starts, and only when an identifier exists.
        urlIdentifier?.let {
            Tracking.logUserEvent("PageView", hashMapOf(
                "page.name" to "trend page",
                "trend_id" to it
            ))

            trendsViewModel.getTrendPage(it)
        }
    }

    private fun updateProgressBar(isVisible:Boolean){
        AnimationUtils.updateProgressBarVisibility(
            isVisible,
            binding.progressBar.progressBarLayout,
            binding.progressBar.progressbar.drawable as? AnimatedVectorDrawable
        )
    }

    /**
     * Dropping the binding lets the view hierarchy be collected while the fragment itself stays
     * alive.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The list goes through the shared pool rather than the Intent, and the pager activity
     * receives its key in the "key" extra. The key is the list's content hash, so equal lists
     * share one entry; a null list hashes to 0 and is stored under "0". Both "index" and
     * "listIndex" carry the same position.
     */
    override fun onItemClick(view: View?, position: Int, product: Product, productList: ArrayList<Product>?) {
        val listKey = productList.hashCode().toString()

        val params = HashMap<String, String>()
        params["type"] = "product-info"
        params["position"] = "product-cell"
        params["index"] = position.toString()
        params["listIndex"] = position.toString()
        Tracking.logUserEvent("ClickLink", null, params)

        ApplicationObjectsCollectionPool.getInstance().put(listKey, productList)
        val intent = Intent(requireContext(), ProductViewPagerActivity::class.java)
        intent.putExtra("product_position", position)
        intent.putExtra("isNewProductGrid", true)
        intent.putExtra("cashBackString", product.cashBack?.cashBackString ?: "")
        intent.putExtra("key", listKey)
        startActivity(intent)
    }

    /**
     * All three link callbacks go through handleUrl and differ only in their tracking context; the
     * caption text itself is not used.
     */
    override fun onSeeMoreClick(browseUrl: String) {
        handleUrl(browseUrl, "queryTrendSeeMoreTapped")
    }

    override fun onTextLinkClick(url: String) {
        handleUrl(url, "textTrendLinkTapped")
    }

    override fun onCaptionLinkClick(caption: String, captionLink: String) {
        handleUrl(captionLink, "imageCaptionLinkTapped")
    }

    /**
     * A URL that Uri.parse rejects is dropped without feedback. Product and top-level links need
     * no action here. Trend page and filtered feed links open TrendPageWrapperActivity with the id
     * or the tag, and deals and cash-back links show DealsListFragment as a dialog in the parent
     * fragment manager.
     */
    private fun handleUrl(url: String, trackingContext: String) {
        val intent = Intent()
        try {
            intent.data = Uri.parse(url)
        } catch (e: Exception) {
            return
        }
        UrlRouterUtils.handleLink(requireActivity(), intent, trackingContext, "textQueryLink", object : UrlRouterUtils.UrlRouterCallback {
            override fun processedProductLink(productId: Long) {

            }

            override fun processedTopLevelLink() {

            }

            override fun processedTrendPageLink(trendPageId: String) {
                val intent = Intent(requireContext(), TrendPageWrapperActivity::class.java)
                intent.putExtra("trendPageId", trendPageId)
                startActivity(intent)
            }

            override fun processedFilteredTrendFeed(tag: String) {
                val intent = Intent(requireContext(), TrendPageWrapperActivity::class.java)
                intent.putExtra("feedTag", tag)
                startActivity(intent)
            }

            override fun processedDealsUrl() {
                Tracking.logUserEvent("Impression", hashMapOf("type" to "trendDealsLink"))
                val fragment = DealsListFragment.newInstance("Latest Sales")
                fragment.showsDialog = true
                fragment.show(parentFragmentManager, "GridDealsList")
            }


            override fun processedCashBackUrl() {
                Tracking.logUserEvent("Impression", hashMapOf("type" to "trendCashBackLink"))
                val fragment = DealsListFragment.newInstance("Top Cash Back")
                fragment.showsDialog = true
                fragment.show(parentFragmentManager, "GridTopCashBackList")
            }


        })

    }


    /**
     * Registered as a field initializer so that registration happens while the fragment is being
     * created, which the Activity Result API requires. The stored favorite is replayed only on
     * RESULT_OK and only if the current user is no longer anonymous; without a user response
     * nothing happens.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val authenticationFacade = IOCContainer.getInstance().getObject(
            IOCContainer.ObjectName.AUTHENTICATION_SERVICE,
            "ProductGridActivity"
        ) as IAuthenticationFacade
        val user = authenticationFacade.userResponse?.user ?: return@registerForActivityResult
        if (result.resultCode == Activity.RESULT_OK && !user.isAnonymous) {
            onProdFavorited(
                favoriteFlag,
                favoritePos,
                favoriteProdList,
                favoriteAdapterPos
            )
        }
    }

    /**
     * position indexes productList and must be inside it; bindingAdapterPosition is the row
     * refreshed with payload true so the adapter can do a partial rebind. flag is not read here
     * and is only stored for a replay.
     */
    override fun onProdFavorited(
        flag: Boolean,
        position: Int,
        productList: ArrayList<Product>?,
        bindingAdapterPosition: Int
    ) {
        val favoriteFacade = IOCContainer.getInstance().getObject(
            IOCContainer.ObjectName.NEW_FAVORITE_SERVICE,
            "ProductGridActivity"
        ) as IFavoriteFacade
        val productFacade = IOCContainer.getInstance().getObject(
            IOCContainer.ObjectName.PRODUCT_SERVICES,
            "ProductGridActivity"
        ) as IProductFacade
        val product = productList?.get(position)
        product?.let {
            if (it.isFavorited) {
                FaveUtils.unfaveProduct(it)
                trendPageAdapter?.notifyItemChanged(bindingAdapterPosition, true)
            } else {
                val authenticationFacade = IOCContainer.getInstance().getObject(
                    IOCContainer.ObjectName.AUTHENTICATION_SERVICE,
                    "ProductGridActivity"
                ) as IAuthenticationFacade
                // Returning here also skips the brand cache update at the end.
                val user = authenticationFacade.userResponse?.user ?: return
                // The gate appears only for an anonymous user with zero favorites. Example: an
                // anonymous user with one favorite already saved faves directly without the gate.
                if (user.isAnonymous && UserUtils.favoriteCount() == 0) {
                    favoriteFlag = flag
                    favoritePos = position
                    favoriteProdList = productList
                    favoriteAdapterPos = bindingAdapterPosition

                    val titleText = getString(R.string.favorite_signup_gate_other_page_text)
                    val pageName = "productGrid"
                    val trackingData = hashMapOf(
                        Pair("page.name", pageName),
                        Pair("type", "anonFavoriteGate")
                    )
                    Tracking.logUserEvent("Impression", trackingData)

                    val intent = Intent(requireActivity(), OnBoardingActivity::class.java)
                    intent.putExtra("page", pageName)
                    intent.putExtra("isExistingUser", true)
                    intent.putExtra("isFavoriteGate", true)
                    intent.putExtra("titleText", titleText)

                    // The favorite is not applied yet; resultLauncher replays it from the stored
                    // fields once the gate finishes.
                    resultLauncher.launch(intent)
                } else {
                    // The row is refreshed right after the local toggle, and the product is also
                    // recorded as recently viewed.
                    FaveUtils.faveProduct(it)
                    trendPageAdapter?.notifyItemChanged(bindingAdapterPosition, true)
                    productFacade.addRecentlyViewed(it)

                    val notificationFacade = IOCContainer.getInstance().getObject(
                        IOCContainer.ObjectName.NOTIFICATION_SERVICE,
                        "ProductGridActivity"
                    ) as INotificationFacade
                    val areNotificationsEnabled = notificationFacade.areNotificationsEnabled()

                    val notificationSheetDismissed = SharedPreferenceHelper.get(
                        "App_Tracking",
                        "notification_bottom_sheet_shown",
                        false
                    )
                    // The notification sheet needs notifications to be disabled, the sheet flag to
                    // be unset, and a favorite count above 2, so at least three. Otherwise the
                    // rewards prompt is tried, and it performs its own checks.
                    if (!areNotificationsEnabled &&
                        !notificationSheetDismissed &&
                        UserUtils.favoriteCount() > 2
                    ) {
                        val fragment = requireActivity().supportFragmentManager
                        val bundle = Bundle()
                        bundle.putString("source", "productPage")
                        val sheet = NotifyMeBottomSheet().apply {
                            arguments = bundle
                        }
                        sheet.show(fragment, sheet.tag)
                    } else {
                        tryDisplayRewardsPrompt(it.cashBack?.cashBackString ?: "")
                    }
                }
            }
            // Runs after unfaving, after faving and also after the gate is launched, so the cached
            // brand data is updated even before the gated favorite is applied.
            IxleTixUtils.updateCachedBrandResponse(it)
        }
    }

    /**
     * Shows a prompt only for an anonymous, cash-back-eligible user when the app config enables
     * cash back and more than two favorites exist. The title comes from the soft-prompt config
     * only if the user qualifies for the sign-up bonus and that config is non-empty; otherwise
     * dont_miss_out is used.
     */
    private fun tryDisplayRewardsPrompt(cashBackString: String) {
        val authenticationFacade = IOCContainer.getInstance().getObject(
            IOCContainer.ObjectName.AUTHENTICATION_SERVICE,
            "ProductGridActivity"
        ) as IAuthenticationFacade
        val user = authenticationFacade.userResponse?.user
        if (user?.isAnonymous == true && user.cashBackEligible) {
            val showRewardsPrompt = CoreUtils.appConfig?.cashBackEnabled ?: false
            if (showRewardsPrompt && UserUtils.favoriteCount() > 2) {
                requireActivity().supportFragmentManager

                val titleString = if (ActivateRewardsBottomSheet.isEligibleForSignupBonus()) {
                    if (CoreUtils.appConfig?.signUpBonusSoftPromptTitle.isNullOrEmpty().not()) {
                        CoreUtils.appConfig?.signUpBonusSoftPromptTitle
                            ?: getString(R.string.dont_miss_out)
                    } else {
                        getString(R.string.dont_miss_out)
                    }
                } else {
                    getString(R.string.dont_miss_out)
                }

                // Example: bonus-eligible, config description "Earn up to " and cashBackString
                // "5%" give "Earn up to 5%.". An empty cashBackString falls through to the
                // cashBackEnabled branch.
                val descriptionString = when {
                    ActivateRewardsBottomSheet.isEligibleForSignupBonus() &&
                            CoreUtils.appConfig?.signUpBonusSoftPromptDescription.isNullOrEmpty().not() &&
                            cashBackString.isNotEmpty() ->
                        CoreUtils.appConfig?.signUpBonusSoftPromptDescription + cashBackString + "."
                    CoreUtils.appConfig?.cashBackEnabled ?: false -> getString(R.string.rewards_sheet_description)
                    else -> getString(R.string.rewards_sheet_description_no_cash_back)
                }

                val sheet = ActivateRewardsBottomSheet.newInstance(
                    "grid",
                    titleString,
                    descriptionString,
                    getString(R.string.txt_sign_up),
                    object : ActivateRewardsBottomSheet.ResultListener {
                        // The prompt's result is ignored.
                        override fun dialogComplete(success: Boolean) = Unit
                    }
                )
                sheet.show(requireActivity().supportFragmentManager, sheet.tag)
            }
        }
    }

    /**
     * Argument keys read in onViewCreated.
     */
    companion object {
        private const val ARG_URL_IDENTIFIER = "urlIdentifier"
        private const val ARG_TITLE = "title"
    }

}
