/*
 * Builds the home "for you" browse screen: a sponsor carousel filtered by shopping category, a
 * horizontal scroller of the current department's categories, a recently viewed row, a grid of
 * favorites on sale and, for eligible users, a latest sales row. Department data comes from the
 * shared object pool or, failing that, from a locale-specific JSON asset. All other content
 * arrives through LiveData on two activity-scoped view models, observed in onViewCreated. Sponsors
 * and deals are requested once per view. Favorites on sale and recently viewed are requested again
 * on every onResume. Taps on favorite hearts go through FaveUtils, and an anonymous user with no
 * favorites is first sent through an onboarding gate whose result resumes the favorite.
 */
package com.ixletix.ui.home

import android.app.Activity
import android.app.NotificationManager
import android.content.Context.NOTIFICATION_SERVICE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.ixletix.R
import com.ixletix.activity.HomeActivity
import com.ixletix.activity.OnBoardingActivity
import com.ixletix.activity.ProductViewPagerActivity
import com.ixletix.adapter.BrandProductsRecyclerAdapter
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.favorite.IFavoriteFacade
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.Department
import com.ixletix.core.model.DepartmentsNavResponse
import com.ixletix.core.model.FeaturedDeal
import com.ixletix.core.model.Product
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.model.ProductSort
import com.ixletix.core.model.SponsorListResponse.Sponsor
import com.ixletix.core.product.IProductFacade
import com.ixletix.core.util.CustomArrayList
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.fragment.BaseFragment
import com.ixletix.helper.AndroidUtils
import com.ixletix.helper.FaveUtils
import com.ixletix.helper.IxleTixUtils
import com.ixletix.helper.UrlRouterUtils
import com.ixletix.helper.UrlRouterUtils.UrlRouterCallback
import com.ixletix.helper.UserUtils
import com.ixletix.helper.Utils
import com.ixletix.ui.productgrid.ProductGridActivity
import com.ixletix.ui.productgrid.ProductViewHeaderAdapter
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlinx.android.synthetic.main.fragment_browse_for_you.*
import org.imaginativeworld.whynotimagecarousel.listener.CarouselListener
import org.imaginativeworld.whynotimagecarousel.listener.CarouselOnScrollListener
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem
import java.nio.charset.Charset

/**
 * Serves as the click and favorite listener for both product adapters. itemClick and
 * onProductFavorited work by position in favSaleProductsList. onProductFavorite works on the
 * product object it receives.
 */
class BrowseForYouFragment : BaseFragment(),
    BrandProductsRecyclerAdapter.ProductsAdapterListener,
    ProductViewHeaderAdapter.ClickListener {
    /**
     * Set once in onViewCreated. Read again whenever the category changes, to look up the matching
     * department.
     */
    private var departmentsNavResponse: DepartmentsNavResponse? = null
    private lateinit var favSaleAdapter: ProductViewHeaderAdapter
    private lateinit var recentlyViewedAdapter: BrandProductsRecyclerAdapter
    /**
     * Category id currently on screen; starts as "women". The newCatResponse observer updates it,
     * and goToProductGrid sends it as previousCategoryId.
     */
    private var oldCat = "women"
    /**
     * The department whose categoryId equals oldCat; its merchandisedCategories fill the
     * categories scroller. Kotlin's first throws NoSuchElementException when no department
     * matches.
     */
    private lateinit var department: Department
    /**
     * Both view models are scoped to the host activity, so their LiveData outlives this fragment's
     * view and is shared with the activity's other fragments.
     */
    private val searchViewModel: SearchViewModel by activityViewModels()
    private val dealsViewModel: DealsViewModel by activityViewModels()
    /**
     * Kept so that a category change can refilter sponsors without fetching them again;
     * updateSponsors never modifies it.
     */
    private var sponsorResponse: List<Sponsor> = ArrayList()
    /**
     * The observer swaps in a new list object here. favSaleProductsList is instead cleared and
     * refilled in place, because itemClick and onProductFavorited index into it with adapter
     * positions.
     */
    var recentProductsList: CustomArrayList<Product> = CustomArrayList()
    var favSaleProductsList: CustomArrayList<Product> = CustomArrayList()
    /**
     * Written by tryShowDeals and read only there, for its log line and its branch.
     */
    private var canShowDeals = false
    private var favoritePos = 0
    private var favoriteFlag = false

    /***
     * Returns from the login flow started by the favorite gate and favorites the gated product
     * once the user is no longer anonymous.
     */
    private var favoriteGateProduct: Product? = null
    /**
     * Registered in a field initializer because the Activity Result API needs registration before
     * the fragment reaches the started state. When onboarding returns, the current user is read
     * again. With no user nothing happens. With RESULT_OK and a non-anonymous user, the stored
     * product goes back through onProductFavorite, which now passes its anonymous gate.
     */
    private val resultLauncher = registerForActivityResult(
        StartActivityForResult()
    ) { result: ActivityResult ->
        val user =
            (IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade).userResponse?.user
                ?: return@registerForActivityResult
        if (result.resultCode == Activity.RESULT_OK && !user.isAnonymous) {
            onProductFavorite(favoriteGateProduct)
        }
    }

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_browse_for_you, container, false)
    }

    override
    fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Looks in the pool under the class's simple name first. If the pool has no entry, it
        // parses the asset text. getDepartmentJson returns null on any read error, and Gson then
        // yields null, so the !! on the next line would throw.
        departmentsNavResponse =  (
                ApplicationObjectsCollectionPool.getInstance()[DepartmentsNavResponse::class.java.simpleName] as DepartmentsNavResponse?
                ?:GsonBuilder().create().fromJson(
                    getDepartmentJson(),
                    DepartmentsNavResponse::class.java
                )
        )
        department = departmentsNavResponse!!.getDepartments().first { it.categoryId == oldCat }
        // The adapter keeps the list object passed here, and the recently viewed observer later
        // replaces its contents through updateList.
        recentlyViewedAdapter = BrandProductsRecyclerAdapter(requireContext(), recentProductsList,0)
        recentlyViewedAdapter.setProductFavoriteListener(this)
        recentlyViewedAdapter.setProductsAdapterListener(this)
        // These view properties come from Kotlin synthetics for fragment_browse_for_you and
        // resolve against this fragment's inflated view.
        recentlyViewedScroller.adapter = recentlyViewedAdapter
        recentlyViewedScroller.itemAnimator = DefaultItemAnimator()
        recentlyViewedScroller.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        favSaleAdapter =  ProductViewHeaderAdapter(
            requireContext(),
            null,
            favSaleProductsList
        )
        favSaleAdapter.setOnClickListner(this)
        favSaleAdapter.setProductFavoriteListener(this)
        favSaleScroller.adapter = favSaleAdapter
        favSaleScroller.itemAnimator = DefaultItemAnimator()
        // Two columns on phones and three on tablets, matching the 4 and 6 item limits below, so
        // the grid shows at most two full rows.
        val favSaleSpans = if (AndroidUtils.isTablet()) 3 else 2
        favSaleScroller.layoutManager = GridLayoutManager(requireContext(), favSaleSpans)
        favSaleViewAllBtn.setOnClickListener {
            (requireActivity() as? HomeActivity)?.switchToFavOnSale()
        }
        // A category tap logs its row and whether the department is personalized or popular, then
        // opens the product grid for that department.
        val adapter = HomeCategoriesAdapter(object: HomeCategoriesAdapter.AdapterListener {
            override fun onItemClick(row: Int, department: Department) {
                Tracking.logUserEvent("Interaction", hashMapOf(
                    "type" to (if (department.isPersonalized) "feedPersonalizedCategoryTapped" else "feedPopularCategoryTapped"),
                    "position" to row.toString(),
                    "categoryID" to department.categoryId,
                ))
                goToProductGrid(department)
            }
        })
        categoriesScroller.adapter = adapter
        categoriesScroller.itemAnimator = DefaultItemAnimator()
        categoriesScroller.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Seeds the scroller with the default department; the category observer below swaps in the
        // list for the active category.
        adapter.submitList(department.merchandisedCategories)

        // Hands the fragment lifecycle to the carousel and links the external indicator view that
        // the carousel updates.
        sponsorCarousel.registerLifecycle(lifecycle)
        sponsorCarousel.setIndicator(sponsorIndicator)
        // Picks the category from the latest newCatResponse value, then from the stored shopping
        // profile, then "women". For example, with no category event yet and a stored "men", the
        // sponsors are filtered for "men".
        searchViewModel.sponsorResponse().observe(viewLifecycleOwner) {
            val category = searchViewModel.newCatResponse()
                .value ?: SharedPreferenceHelper.get(
                "Shopping_Profile",
                "sp_category_id",
                "women"
            )
                    ?: "women"
            sponsorResponse = it
            updateSponsors(category)
        }
        // Sponsors are refiltered on every emission, even for the same category. The department
        // and category list are swapped only when the id differs from oldCat, so a repeated
        // "women" skips the lookup.
        searchViewModel.newCatResponse().observe(viewLifecycleOwner) {
            updateSponsors(it)
            if (it != oldCat) {
                oldCat = it
                department = departmentsNavResponse!!.getDepartments().first { it.categoryId == oldCat }
                adapter.submitList(department.merchandisedCategories)
            }
        }
        // An empty list hides the row and its title and leaves the adapter's old items in place. A
        // non-empty list replaces the reference and pushes it to the adapter.
        searchViewModel.recentlyViewedResponse().observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                recentlyViewedScroller.visibility = VISIBLE
                recentlyViewedTitle.visibility = VISIBLE
                recentProductsList = it
                recentlyViewedAdapter.updateList(recentProductsList)
            } else {
                recentlyViewedScroller.visibility = GONE
                recentlyViewedTitle.visibility = GONE
            }
        }
        // Worked cases: a phone with 7 products shows the first 4, and a phone with 1 hides the
        // section. A tablet with 4 shows all 4, a full row of 3 plus one. A null list also hides
        // everything.
        searchViewModel.favoriteProductsResponse().observe(viewLifecycleOwner) {
            val limit = if (AndroidUtils.isTablet()) {
                6 // show 2 rows of 3
            } else {
                4 // show 2 rows of 2
            }
            val minProductsRequired = if (AndroidUtils.isTablet()) {
                3 // min for 1 row of 3
            } else {
                2 // min for 1 row of 2
            }
            if (it != null && it.size >= minProductsRequired) {
                favSaleTitle.visibility = VISIBLE
                favSaleScroller.visibility = VISIBLE
                favSaleViewAllBtn.visibility = VISIBLE
                favSaleProductsList.clear()
                // subList is only a view of the emitted list; addAll copies its elements, so the
                // adapter list does not depend on the source list.
                favSaleProductsList.addAll(it.subList(0, Math.min(limit, it.size)))
                favSaleAdapter.updateProductList(favSaleProductsList)
            } else {
                favSaleTitle.visibility = GONE
                favSaleScroller.visibility = GONE
                favSaleViewAllBtn.visibility = GONE
            }
        }
        // Starts the sponsor fetch, whose result reaches the sponsorResponse observer above.
        searchViewModel.getSponsors()
        // Runs after the observers are attached, because its own observer uses viewLifecycleOwner.
        tryShowDeals()
    }

    private fun testNotification() {
        val appName = resources.getString(R.string.app_name)
        val notificationManager = requireActivity().getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notificationBuilder = NotificationCompat.Builder(requireContext(), "Alerts")
            .setSmallIcon(R.drawable.ss_notification)
            .setContentTitle("Price Drop Alert")
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("Your favorite shoes are on sale!")
            )
            .setContentText("Your favorite shoes are on sale!")
            .setColor(resources.getColor(R.color.primaryGreen, null))
            .setAutoCancel(true)

        notificationManager.notify(1234, notificationBuilder.build())

        Picasso.with(requireContext())
            .load("https://cdn.shopping-app.example/images/sample-product.jpg")
            .resize(250, 250).centerCrop()
            .into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    notificationBuilder.setStyle(
                        NotificationCompat.BigPictureStyle()
                            .setSummaryText("Your favorite shoes are on sale!")

                    )
                    notificationBuilder.setLargeIcon(
                        bitmap
                    )
                    notificationManager.notify(1234, notificationBuilder.build())
                }

                override fun onBitmapFailed(errorDrawable: Drawable?) {
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }
            }
            )
    }

    /**
     * Deals appear only when a user exists and isInvalidOrNotEligibleForCashBack is false.
     * Otherwise the three deal views are hidden and no fetch is made. Each call creates a fresh
     * adapter and observer; onViewCreated is its only caller.
     */
    private fun tryShowDeals() {
        val iAuthenticationFacade = IOCContainer.getInstance()
            .getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade
        val userResponse = iAuthenticationFacade.userResponse
        canShowDeals = if (userResponse?.user == null || userResponse.user.isInvalidOrNotEligibleForCashBack) false else true
        Log.d("Deals", "canShowDeals: $canShowDeals")
        if (canShowDeals) {
            // Latest sales view adapter
            val latestSales = HomeDealsAdapter(object : HomeDealsAdapter.AdapterListener {
                override fun onItemClick(row: Int, deal: FeaturedDeal) {
                    val dealType = deal.type ?: "unknown"
                    Tracking.logUserEvent("Interaction", hashMapOf(
                        "type" to "homeDealsScrollerDealTapped",
                        "row" to row.toString(),
                        "dealType" to dealType,
                        "featuredDeal" to deal.isFeaturedAd.toString()
                    ))
                    DealsUrlHandler.present(deal, "top sales", row, requireContext())
                }
            })
            latestSalesScroller.adapter = latestSales
            latestSalesScroller.itemAnimator = DefaultItemAnimator()
            latestSalesScroller.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            latestSalesSeeAll.setOnClickListener {
                goToDealsListFragment(true)
            }

            // Listen to deals
            dealsViewModel.featuredDealsResponse().observe(viewLifecycleOwner) {
                if (it.isNotEmpty()) {
                    latestSalesTitle.visibility = VISIBLE
                    latestSalesSeeAll.visibility = VISIBLE
                    latestSalesScroller.visibility = VISIBLE
                    latestSales.submitList(it)
                } else {
                    latestSalesTitle.visibility = GONE
                    latestSalesSeeAll.visibility = GONE
                    latestSalesScroller.visibility = GONE
                }
            }

            // Fetch deals
            dealsViewModel.getDeals()
        } else {
            latestSalesTitle.visibility = GONE
            latestSalesSeeAll.visibility = GONE
            latestSalesScroller.visibility = GONE
        }
    }

    /**
     * Rebuilds the carousel for one category: it filters sponsors, sizes the view from their image
     * ratio, configures autoplay and indicator by count, and wires click routing. Called on every
     * sponsor and category emission. The null checks apply because the synthetic view can resolve
     * to null when the fragment has no view.
     */
    private fun updateSponsors(category: String) {
        // Set up sponsor carousel
        if (sponsorCarousel != null && sponsorResponse.isNotEmpty()) {
            // Exact size match only. Sponsors tagged for the category with a preferred size of
            // 1125×900 are used if any exist. Only when none exist does the 1280×490 set get used.
            // The two sizes are never mixed.
            var filteredSponsors =
                sponsorResponse.filter {
                    it.tags.contains(category) && it.preferredImageSize.width == 1125 && it.preferredImageSize.height == 900
                }
            if (filteredSponsors.isEmpty()) {
                filteredSponsors =
                    sponsorResponse.filter {
                        it.tags.contains(category) && it.preferredImageSize.width == 1280 && it.preferredImageSize.height == 490
                    }
            }

            if (filteredSponsors.isEmpty()) {
                sponsorCarousel.visibility = GONE
                sponsorIndicator.visibility = GONE
                sponsorCarousel.setData(emptyList())
            } else {
                sponsorCarousel.visibility = VISIBLE
                val list: MutableList<CarouselItem> = mutableListOf()
                // Acts as a floor, so the height ratio used is never below 0.2 even if every
                // sponsor image is wider.
                var maxRatio = 0.2
                filteredSponsors.forEach {
                    list.add(CarouselItem(it.mainImageUrl))
                    // For 1125×900 the ratio is 900/1125 = 0.8; for 1280×490 it is about 0.383.
                    // The largest ratio in the set decides the height.
                    val ratio = it.preferredImageSize.height.toDouble() / it.preferredImageSize.width.toDouble()
                    if (ratio > maxRatio) {
                        maxRatio = ratio
                    }
                }
                val sideMargin = Utils.DpToPx(16, requireContext())
                // Example: a 1080 px wide screen with a 48 px side margin gives (1080 − 96) × 0.8
                // = 787.2, which becomes 787. A tablet then caps it at 600, and any result under
                // 150 is raised to 150.
                var desiredHeight = ((resources.displayMetrics.widthPixels - (sideMargin * 2)) * maxRatio).toInt()

                // If the desired height is less than 150, use 150
                if (desiredHeight < 150) {
                    desiredHeight = 150
                }

                // If the desired height is greater than 600 and we're on a tablet, use 600
                if (AndroidUtils.isTablet() && desiredHeight > 600) {
                    desiredHeight = 600
                }
                // These params are ConstraintLayout params, so the carousel's parent in the layout
                // must be a ConstraintLayout. They set the full width, the computed height and
                // horizontal margins equal to sideMargin.
                val linearLayoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, desiredHeight)
                linearLayoutParams.setMargins(sideMargin, 0, sideMargin, 0)
                sponsorCarousel.layoutParams = linearLayoutParams

                // With several sponsors the carousel loops, autoplays every 6000 ms and shows the
                // indicator. Impressions are logged from scroll callbacks rather than here.
                if (filteredSponsors.size > 1) {
                    sponsorCarousel.setAutoPlay(true)
                    sponsorCarousel.setAutoPlayDelay(6000)
                    sponsorIndicator.visibility = VISIBLE
                    sponsorCarousel.setShowIndicator(true)
                    sponsorCarousel.setInfiniteCarousel(true)
                    sponsorCarousel.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    sponsorCarousel.setOnScrollListener(object : CarouselOnScrollListener {
                        // onScrolled fires many times per swipe; remembering the last position
                        // logs one impression per page change. An out-of-range position throws
                        // inside the try and is logged as a metric with the position and list
                        // size.
                        private var lastLoggedPosition = -1

                        override fun onScrolled(
                            recyclerView: RecyclerView,
                            dx: Int,
                            dy: Int,
                            carouselPosition: Int,
                            carouselItem: CarouselItem?
                        ) {
                            if (carouselPosition == lastLoggedPosition) return
                            lastLoggedPosition = carouselPosition
                            try {
                                val selectedSponsor = filteredSponsors[carouselPosition]
                                logSponsorImpression(selectedSponsor, category)
                            } catch (e: Exception) {
                                Tracking.logUserEvent("Metric", hashMapOf(
                                    "type" to "sponsorOnPageSelectedException",
                                    "position" to carouselPosition.toString(),
                                    "sponsorsSize" to filteredSponsors.size.toString()
                                ))
                            }
                        }
                    })
                } else {
                    // A single sponsor never pages, so its one impression is logged directly. An
                    // empty set cannot reach this branch, because that case was handled above.
                    sponsorCarousel.setAutoPlay(false)
                    sponsorCarousel.setShowIndicator(false)
                    sponsorIndicator.visibility = GONE
                    sponsorCarousel.setInfiniteCarousel(false)
                    sponsorCarousel.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    if (filteredSponsors.size == 1) {
                        logSponsorImpression(filteredSponsors[0], category)
                    }
                }
                // The click position indexes filteredSponsors, which this closure captures and
                // which has the same order as the carousel items. The sponsor URL travels only as
                // the Intent's data and is routed by UrlRouterUtils through the callbacks below.
                sponsorCarousel.setCarouselListener(object : CarouselListener {
                    override fun onClick(position: Int, carouselItem: CarouselItem) {
                        val selectedSponsor = filteredSponsors[position]
                        logSponsorClick(selectedSponsor, category)
                        val ixleTixUrl =
                            Intent()
                        ixleTixUrl.data = Uri.parse(
                            (selectedSponsor.url)
                        )
                        UrlRouterUtils.handleLink(
                            requireActivity(),
                            ixleTixUrl,
                            "",
                            "",
                            object : UrlRouterCallback {
                                // Takes the default fromHomeScreen = false, so the event is logged
                                // as "dealsSponsorLink".
                                override fun processedDealsUrl() {
                                    goToDealsListFragment()
                                }

                                // Logs the cash back link as an impression and then switches the
                                // home activity to its deals tab, if the host is a HomeActivity.
                                override fun processedCashBackUrl() {
                                    Tracking.logUserEvent("Impression", hashMapOf(
                                        "type" to "cashBackSponsorLink",
                                    ))
                                    (requireActivity() as? HomeActivity)?.switchToDealsTab()
                                }

                                override fun processedProductLink(productId: Long) {
                                    // Not supported
                                }

                                override fun processedTopLevelLink() {
                                    // Not supported
                                }

                                // Both trend routes act only when the host activity is a
                                // HomeActivity; the safe cast turns any other host into a no-op.
                                override fun processedTrendPageLink(trendId: String) {
                                    (requireActivity() as? HomeActivity)?.moveToTrendPage(trendId)
                                }

                                override fun processedFilteredTrendFeed(filter: String) {
                                    (requireActivity() as? HomeActivity)?.moveToFilteredTrendFeed(
                                        filter
                                    )
                                }
                            }
                        )
                    }
                })
                // Data is set last, after the size, mode and listeners are configured for this
                // sponsor set.
                sponsorCarousel.setData(list)
            }
        } else {
            // Reached when no sponsors have arrived yet, or they are empty, or the carousel view
            // is absent. The safe calls let this branch run without a view.
            sponsorCarousel?.setData(emptyList())
            sponsorCarousel?.visibility = GONE
            sponsorIndicator?.visibility = GONE
        }
    }

    /**
     * The description value joins the sponsor's title and id as "title - id"; logSponsorClick uses
     * the same keys under an "Interaction" event.
     */
    fun logSponsorImpression(selectedSponsor: Sponsor, category: String) {
        Tracking.logUserEvent("Impression", hashMapOf(
            "type" to "Home Screen View",
            "SSAnalyticsManagerHomeScreenFeatureKey" to "Sponsor",
            "categoryID" to category,
            "SSAnalyticsManagerHomeScreenFeatureDescriptionKey" to "${selectedSponsor.title} - ${selectedSponsor.id}"
        ))
    }

    fun logSponsorClick(selectedSponsor: Sponsor, category: String) {
        Tracking.logUserEvent("Interaction", hashMapOf(
            "type" to "Home Screen Tap",
            "SSAnalyticsManagerHomeScreenFeatureKey" to "Sponsor",
            "categoryID" to category,
            "SSAnalyticsManagerHomeScreenFeatureDescriptionKey" to "${selectedSponsor.title} - ${selectedSponsor.id}"
        ))
    }

    /**
     * fromHomeScreen only selects the logged event type: true from the latest sales "see all"
     * button, false from a sponsor deals link. The list is shown as a dialog on the parent
     * fragment manager under the tag "HomeDealsList".
     */
    fun goToDealsListFragment(fromHomeScreen: Boolean = false) {
        Tracking.logUserEvent("Interaction", hashMapOf(
            "type" to (if (fromHomeScreen) "homeDealsScrollerViewAllTapped" else "dealsSponsorLink"),
        ))
        val fragment = DealsListFragment.newInstance("Latest Sales")
        fragment.showsDialog = true
        fragment.show(parentFragmentManager, "HomeDealsList")
    }

    /**
     * The asset name follows the locale, so a locale value of "en" opens
     * json/browseDepartments_en.json. Any exception, such as a missing asset, is printed and
     * turned into null. The bytes are decoded with the platform default charset.
     */
    private fun getDepartmentJson(): String? {
        var json: String? = null
        try {
            // Check current language
            val language = CoreUtils.locale.local
            val inputStream =
                requireActivity().assets.open("json/browseDepartments_$language.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * Writes to the ProductQuery singleton: it clears the filters first, then sets the new
     * category and the previous one taken from oldCat. ProductGridActivity receives a fixed "Most
     * Favorites" sort, section mode and the department title.
     */
    private fun goToProductGrid(newDepartment: Department) {
        val productSort = ProductSort()
        productSort.label = "Most Favorites"
        productSort.parameter = "Favorite"
        ProductQuery.getInstance().clearFilters()
        ProductQuery.getInstance().categoryId = newDepartment.categoryId
        ProductQuery.getInstance().previousCategoryId = oldCat
        val intent = Intent(activity, ProductGridActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("productSort", productSort)
        bundle.putBoolean("isSection", true)
        bundle.putBoolean("isBrand", false)
        intent.putExtra("title", newDepartment.title)
        intent.putExtra("bundle", bundle)
        requireActivity().startActivity(intent)
    }

    /**
     * These two lists are refetched on every resume so that favorites and views made elsewhere
     * appear when the user comes back; their observers were attached in onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        searchViewModel.getFavoritesOnSale()
        searchViewModel.getRecentlyViewed()
    }

    companion object {
        const val TAG = "BrowseForYouFragment"
    }

    /**
     * Hands the whole favorites-on-sale list to ProductViewPagerActivity through the shared pool,
     * using the list's hashCode as the key that is also sent as the "key" extra. The start
     * position is found by product id, which gives -1 if the product is absent. An absent cash
     * back string is sent as "".
     */
    override fun itemClick(parent: View?, position: Int, product: Product) {
        val key: String = favSaleProductsList.hashCode().toString()
        Tracking.logUserEvent("ClickLink", null, hashMapOf(
            "type" to "product-info",
            "position" to "product-cell",
            "index" to position.toString(),
            "listIndex" to position.toString(),
            "search.categoryId" to "0"
        ))
        ApplicationObjectsCollectionPool.getInstance().put(key, favSaleProductsList)
        val intent = Intent(requireContext(), ProductViewPagerActivity::class.java)
        intent.putExtra("product_position", favSaleProductsList.indexOfFirst { it.id == product.id })
        intent.putExtra("isNewProductGrid", true)
        val cashBackText =
            if (product.cashBack == null || product.cashBack.cashBackString == null) "" else product.cashBack.cashBackString
        intent.putExtra("cashBackString", cashBackText)
        intent.putExtra("key", key)
        startActivity(intent)
    }

    /**
     * Works by adapter position. A favorited product is unfavorited. Otherwise a null or anonymous
     * user makes the method return before the cache update, with no gate shown. A successful
     * favorite also records the product as recently viewed, and each branch that runs refreshes
     * only its own grid cell.
     */
    override fun onProductFavorited(isChecked: Boolean, itemPos: Int) {
        val iProductFacade =
            IOCContainer.getInstance()
                .getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, "ProductGridActivity") as IProductFacade
        val product = favSaleProductsList.get(itemPos)
        val isFaved = product.isFavorited
        if (isFaved) {
            FaveUtils.unfaveProduct(product)
            favSaleAdapter.notifyItemChanged(itemPos)
        } else {
            //check if user is logged-in or not
            val iAuthenticationFacade = IOCContainer.getInstance()
                .getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "ProductGridActivity") as IAuthenticationFacade
            val userResponse = iAuthenticationFacade.userResponse
            val user = userResponse?.user
            if (user == null) return else if (user.isAnonymous) {
                return
            }
            FaveUtils.faveProduct(product)
            favSaleAdapter.notifyItemChanged(itemPos)
            iProductFacade.addRecentlyViewed(product)
        }
        IxleTixUtils.updateCachedBrandResponse(product)
    }

    /**
     * Works on the product object and ignores null. An anonymous user with zero favorites is sent
     * to onboarding, and the product is kept for resultLauncher to retry. An anonymous user who
     * already has favorites favorites directly. With a null user nothing is toggled, but the
     * cached brand response is still updated. No adapter is notified here.
     */
    override fun onProductFavorite(product: Product?) {
        val iFavoriteFacade = IOCContainer.getInstance()
            .getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG) as IFavoriteFacade
        if (product != null) {
            if (product.isFavorited) {
                FaveUtils.unfaveProduct(product)
            } else {
                //check if user is logged-in or not
                val iAuthenticationFacade = IOCContainer.getInstance()
                    .getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade
                val userResponse = iAuthenticationFacade.userResponse
                val user = userResponse?.user
                if (user != null) {
                    if (user.isAnonymous
                        && UserUtils.favoriteCount() == 0
                    ) {
                        val hashMapData = HashMap<String, String>()
                        hashMapData["type"] = "anonFavoriteGate"
                        hashMapData["page.name"] = "productPageRelated"
                        Tracking.logUserEvent("Impression", null, hashMapData)
                        favoriteGateProduct = product
                        val intent =
                            Intent(
                                activityContext,
                                OnBoardingActivity::class.java
                            )
                        intent.putExtra("page", "productPageRelated")
                        intent.putExtra("isExistingUser", true)
                        intent.putExtra("isFavoriteGate", true)
                        intent.putExtra(
                            "titleText",
                            getString(R.string.favorite_signup_gate_product_page_text)
                        )
                        resultLauncher.launch(intent)
                    } else {
                        val facade = IOCContainer.getInstance()
                            .getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, TAG) as IProductFacade
                        FaveUtils.faveProduct(product)
                        facade.addRecentlyViewed(product)
                    }
                }
            }
            IxleTixUtils.updateCachedBrandResponse(product)
        }
    }

    override fun adClick(position: Int, selectedProduct: Product) {
    }
}
