/*
 * Shows a grid of products for a browse, search or brand query, with sort tabs, an on-sale toggle,
 * tappable browse suggestions and a filter button. The query is held in
 * ProductGridViewModel.productQuery. Each control edits that query and then asks the view model to
 * reload, and the observed productResponse refills the adapter, the subtitle, the empty view and
 * the on-sale button. onCreate must read the intent extras into the query, take its backup and
 * build both adapters before the first getProducts call at its end. Favoriting, product taps and
 * ad taps open other screens, and two result launchers refresh the affected cells when the user
 * returns.
 */
package com.ixletix.ui.productgrid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.transition.Slide
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.ixletix.R
import com.ixletix.activity.BaseActivity
import com.ixletix.activity.OnBoardingActivity
import com.ixletix.activity.ProductViewPagerActivity
import com.ixletix.adapter.BrowseSuggestionsRecyclerAdapter
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.CallbackWrapper
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.Brand
import com.ixletix.core.model.BrowseSuggestion
import com.ixletix.core.model.FavoriteType
import com.ixletix.core.model.Product
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.model.ProductSort
import com.ixletix.core.mybrands.model.FavoriteBrand
import com.ixletix.core.mybrands.model.FavoriteBrandsResponse
import com.ixletix.core.notifications.INotificationFacade
import com.ixletix.core.product.IProductFacade
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder
import com.ixletix.core.util.CustomArrayList
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.ActivityProductGridBinding
import com.ixletix.favorites.FaveCacheType
import com.ixletix.fragment.ActivateRewardsBottomSheet
import com.ixletix.fragment.NotifyMeBottomSheet
import com.ixletix.helper.AndroidUtils
import com.ixletix.helper.AnimationUtils
import com.ixletix.helper.FaveUtils
import com.ixletix.helper.ScrollListener
import com.ixletix.helper.IxleTixUtils
import com.ixletix.helper.UrlRouterUtils
import com.ixletix.helper.UserUtils
import com.ixletix.helper.UtilsKt
import com.ixletix.ui.filter.FilterActivity
import com.ixletix.ui.home.DealsListFragment

import java.io.Serializable
import java.util.Locale

class ProductGridActivity : BaseActivity(), TabLayout.OnTabSelectedListener,
  ProductViewHeaderAdapter.ClickListener, ScrollListener, View.OnClickListener,
  BrowseSuggestionsRecyclerAdapter.ClickListener {
  /**
   * Replaced by each response's product list; onProductFavorited and productViewPagerLauncher
   * index it with adapter positions, and itemClick builds the pager list from it.
   */
  private var productList = CustomArrayList<Product>()
  /**
   * Read from the "isSection" extra, which onCreate may first copy out of the nested "bundle"
   * extra.
   */
  private var isSection = false
  private var mGridLayoutManager: GridLayoutManager? = null
  private var productViewHeaderAdapter: ProductViewHeaderAdapter? = null
  private val productGridViewModel: ProductGridViewModel by viewModels()
  /**
   * From the "isBrand" extra; it picks the brand sort arrays, hides the on-sale button, shows the
   * add-to-brand banner and forces the search item visible. A BRAND suggestion tap also sets it to
   * true.
   */
  private var isBrand = false
  private var brandId: String? = null
  private var productSort: ProductSort? = null
  /**
   * Rebuilt in onCreate in the same order as the sort tabs, so a tab's position is its index here.
   */
  private var productSortOptions: MutableList<ProductSort?>? = ArrayList()
  private var activityActionBar: ActionBar? = null
  private var fromPush = false
  private var menuItem: MenuItem? = null
  /**
   * Stamped onto products that arrive without a context and handed to the link router in adClick;
   * it falls back to "browse" when the "context" extra is missing.
   */
  private var enteringContext: String? = "browse"
  /**
   * Singular and plural words passed to UtilsKt.capNumber when the action bar subtitle is built
   * from the total count.
   */
  private var singularProduct: String? = "Product"
  private var pluralProducts: String? = "Products"

  private val browseSuggestions: ArrayList<BrowseSuggestion> = ArrayList()
  private var browseSuggestionsAdapter: BrowseSuggestionsRecyclerAdapter? = null
  /**
   * Suggestions in the order they were tapped; browseSuggestionUnclick rebuilds the shown list
   * from this one.
   */
  private val selectedSuggestions: MutableList<BrowseSuggestion> = ArrayList<BrowseSuggestion>()

  /**
   * Makes sure the PageView event is logged only once per activity instance, on the first
   * response.
   */
  private var loggedPageView = false
  private lateinit var binding: ActivityProductGridBinding
  /**
   * The flag and position are saved when an anonymous user hits the sign-up gate, so
   * resultLauncher can replay onProductFavorited after sign-in.
   */
  private var favoriteFlag = false
  private var favoritePos = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityProductGridBinding.inflate(layoutInflater)
    setContentView(binding.root)
    window.enterTransition = Slide()

    setSupportActionBar(binding.toolbar)

    // The non-null assertion relies on setSupportActionBar just above having installed the
    // toolbar.
    activityActionBar = supportActionBar!!
    val title = intent.getStringExtra("title")
    if (title != null) {
      activityActionBar!!.title = title
    }
    val query = intent.getSerializableExtra("query") as? ProductQuery
    if (query != null) {
      productGridViewModel.productQuery = query
    }
    enteringContext = intent.getStringExtra("context")
    if (enteringContext == null) {
      enteringContext = "browse"
    }
    activityActionBar!!.setHomeButtonEnabled(true)
    activityActionBar!!.setDisplayHomeAsUpEnabled(true)
    activityActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_left)

    val progressView = binding.progressBarLayout.progressBarLayout
    ignoreTouchMotion(progressView)

    if (savedInstanceState == null && intent.hasExtra("bundle")) {
      val bundle = intent.getBundleExtra("bundle")
      productSort = bundle?.getParcelable("productSort")
      intent.putExtra("isSection", bundle?.getBoolean("isSection"))
    }

    // The listener stays registered through layout passes where the button is still at y 0. It
    // removes itself after the first pass where the button is placed, so the margin is set only
    // once.
    binding.filterFab.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        // Align the badge with the filter button once the button has been positioned
        if (binding.filterFab.y > 0) {
          val layoutParams = binding.badgeView.layoutParams as CoordinatorLayout.LayoutParams
          layoutParams.topMargin = binding.filterFab.y.toInt()
          binding.filterFab.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
      }
    })

    binding.filterFab.setOnClickListener(this)

    fromPush = intent.getBooleanExtra("fromPush", false)
    isBrand = intent.getBooleanExtra("isBrand", false)
    val brandID = intent.getStringExtra("brandId")
    var existsInBrands = false

    // The page's brand counts as already followed only if a cached favorite's id, turned into a
    // string, equals the "brandId" extra. With no cached favorites response, the banner is shown.
    if (isBrand) {
      val favoriteBrands =
        ApplicationObjectsCollectionPool.getInstance()
          .get(FavoriteBrandsResponse::class.java.simpleName) as? FavoriteBrandsResponse
      if (favoriteBrands != null) {
        for (favoriteBrand: FavoriteBrand in favoriteBrands.favorites) {
          if (favoriteBrand.brand.id.toString() == brandID) {
            existsInBrands = true
            break
          }
        }
      }
    }

    if (isBrand && !existsInBrands) {
      binding.linAddToBrand.visibility = View.VISIBLE
    } else {
      binding.linAddToBrand.visibility = View.GONE
    }
    binding.imvAdd.setImageResource(R.drawable.plus_path_drawable)
    // The banner is disabled while the request runs and changes to "added" only once it succeeds.
    // A failed add makes the banner tappable again.
    binding.linAddToBrand.setOnClickListener {
      val brands = java.util.HashSet<String?>()
      if (brandID != null) {
        brands.add(brandID)
        // The request body carries the favorite object type and the brand id.
        val addUnfavoriteBrandMap = java.util.HashMap<String, String?>()
        addUnfavoriteBrandMap["objectType"] = FavoriteType.BRAND.value
        addUnfavoriteBrandMap["brandId"] = brandID
        binding.linAddToBrand.isEnabled = false
        binding.linAddToBrand.isClickable = false
        RetroSyncRequestBuilder().service.addFavoriteBrand(addUnfavoriteBrandMap)
          .enqueue(object : CallbackWrapper<FavoriteBrand>() {
            override fun onErrorResponse(error: Throwable?, type: String?, message: String) {
              binding.linAddToBrand.isEnabled = true
              binding.linAddToBrand.isClickable = true
            }
            override fun onSuccessfulResponse(response: FavoriteBrand) {
              binding.btnAddToBrand.setText(R.string.added_to_brand)
              binding.imvAdd.setImageResource(R.drawable.ic_vector_add)
              (binding.imvAdd.drawable as Animatable).start()
              animateAlpha()
              val cachedFavoriteBrands =
                ApplicationObjectsCollectionPool.getInstance()
                  .get(FavoriteBrandsResponse::class.java.simpleName) as? FavoriteBrandsResponse
              if (cachedFavoriteBrands != null) {
                val brandList: ArrayList<Brand> = ArrayList<Brand>()
                for (brand: FavoriteBrand in cachedFavoriteBrands.favorites) {
                  brands.add(brand.brand.id.toString())
                  val favoriteBrand = Brand()
                  favoriteBrand.id = brand.brand.id
                  favoriteBrand.name = brand.brand.name
                  brandList.add(favoriteBrand)
                }
                // The added brand goes last. For example, three cached favorites give a list of
                // four brands.
                val addedBrand = Brand()
                addedBrand.id = response.brand.id
                addedBrand.name = response.brand.name
                brandList.add(addedBrand)
                // The user's brands are rebuilt from the cached favorites list plus the added
                // brand. Without that cache, the facade's brands are left as they were.
                val app =
                  IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "ProductGridActivity") as IApplicationFacade
                app.resetUserBrands()
                app.updateUserBrands(brandList)
              }
            }
          })
      }
    }

    // For a push launch, rollBack is called on the query before the search handling and the new
    // backup below.
    if (fromPush) {
      productGridViewModel.productQuery.rollBack()
    }

    // A voice or system search replaces all filters with a plain text search on the "query" string
    // extra.
    if (intent.action == VOICE_INTENT || intent.action == Intent.ACTION_SEARCH) {
      productGridViewModel.productQuery.clearFilters()
      productGridViewModel.productQuery.textSearch = intent.getStringExtra("query")
    }

    productGridViewModel.productQuery.enableLocale = true
    // The backup is taken only after every intent-driven change above, and the cached list is
    // cleared before the first fetch at the end of onCreate.
    productGridViewModel.productQuery.createInstanceBackup()
    productGridViewModel.productQuery.printBackup()
    productGridViewModel.clearCachedProductList()

    val context: Context = this
    // The adapter starts empty and is filled by the productResponse observer. This activity
    // receives its favorite, scroll and click callbacks.
    productViewHeaderAdapter =
      ProductViewHeaderAdapter(context, null, ArrayList<Product>(), isBrand)
    productViewHeaderAdapter!!.setProductFavoriteListener(this)
    productViewHeaderAdapter!!.setListener(this)
    productViewHeaderAdapter!!.setOnClickListner(this)

    // The adapter is given the browseSuggestions list itself. The click handlers edit that list in
    // place and then call the adapter's notify methods.
    browseSuggestionsAdapter = BrowseSuggestionsRecyclerAdapter(context, browseSuggestions)
    browseSuggestionsAdapter!!.setOnClickListener(this)

    binding.suggestionRecyclerView.setLayoutManager(
      LinearLayoutManager(
        context,
        LinearLayoutManager.HORIZONTAL,
        false
      )
    )
    binding.suggestionRecyclerView.setItemAnimator(DefaultItemAnimator())
    binding.suggestionRecyclerView.setAdapter(browseSuggestionsAdapter)

    binding.gridView.setHasFixedSize(true)
    binding.gridView.setAdapter(productViewHeaderAdapter)

    var sortingOptions = resources.getStringArray(R.array.filter_sort_options)
    var sortingParameters = resources.getStringArray(R.array.filter_sort_parameter)
    // The view model's column count and the grid's span count use the same rule: 3 on tablets and
    // 2 otherwise.
    productGridViewModel.numColumns = if (AndroidUtils.isTablet()) 3 else 2

    mGridLayoutManager = initGridLayoutManager(if (!AndroidUtils.isTablet()) 2 else 3)
    binding.gridView.setLayoutManager(mGridLayoutManager)
    binding.gridView.setItemAnimator(DefaultItemAnimator())

    // Brand pages use their own sort labels and parameters, fixed-width tabs, and no on-sale
    // button.
    if (isBrand) {
      sortingOptions = resources.getStringArray(R.array.filter_sort_options_brand)
      sortingParameters = resources.getStringArray(R.array.filter_sort_parameter_brand)

      binding.sortTabLayout.setTabMode(TabLayout.MODE_FIXED)
      binding.onSaleButton.visibility = View.GONE
    } else {
      binding.sortTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)
    }

    // A sort passed in the bundle wins over the query's own sortingOrder when choosing the
    // starting tab.
    var parameter: String? = null
    if (productSort != null) {
      parameter = productSort!!.parameter
    } else {
      parameter = productGridViewModel.productQuery.sortingOrder
    }

    productSortOptions = ArrayList<ProductSort?>()

    // Labels and parameters are paired by index, so the parameter array must be at least as long
    // as the label array. The tab whose parameter equals the chosen one is selected; if none
    // match, no tab is selected here.
    for (i in sortingOptions.indices) {
      val sort = ProductSort()
      val sortLabel = sortingOptions[i]
      val sortParameter = sortingParameters[i]

      sort.label = sortLabel
      sort.parameter = sortParameter

      productSortOptions!!.add(sort)

      val tab = binding.sortTabLayout.newTab().setText(sortLabel)
      binding.sortTabLayout.addTab(tab)
      if (parameter == sortParameter) {
        binding.sortTabLayout.selectTab(tab)
      }
    }
    // The listener is added after the loop, so selecting the starting tab above does not call
    // onTabSelected and start a second load.
    binding.sortTabLayout.addOnTabSelectedListener(this)

    isSection = intent.getBooleanExtra("isSection", false)

    // The wrapper's own selected flag decides the toggle. The observer keeps the button's look in
    // step with the query's "d0" filter.
    binding.onSaleWrapper.setOnClickListener {
      if (it.isSelected) {
        selectOnSaleButton(false)
        productGridViewModel.productQuery.removeFilter("d0")
        it.isSelected = false
      } else {
        selectOnSaleButton(true)
        productGridViewModel.productQuery.withFilter("d0")
        it.isSelected = true
      }
      reloadProductData()
    }

    val productResponse = productGridViewModel.productResponse()
    productResponse.observe(this) { response ->
      changeVisibilityofProgressBar(false)
      // A null response throws. Products without a context get enteringContext, and when the query
      // has a category id every product is given that id.
      for (product: Product in response!!.products) {
        if (product.context.isNullOrEmpty()) {
          product.context = enteringContext
        }
        if (!productGridViewModel.productQuery.categoryId.isNullOrEmpty()) {
          product.categoryId = productGridViewModel.productQuery.categoryId
        }
      }
      if (!loggedPageView) {
        loggedPageView = true
        // Brand pages log "brandRetailerPage" and other pages log "browse products". The category
        // id falls back to "0" when the extra is missing.
        val pageTopic = if (isBrand) "brandRetailerPage" else "browse products"
        val trackingParams =
          hashMapOf(
            "page.name" to pageTopic,
            "search.categoryId" to (intent.getStringExtra("search.categoryId") ?: "0"),
            "hasPcas" to if (productGridViewModel.hasPcas) "true" else "false",
            "hasSponsoredProducts" to if (productGridViewModel.hasSponsoredProducts) "true" else "false",
          )
        Tracking.logUserEvent("PageView", null, trackingParams)
      }
      // The activity's list and the adapter both receive the same response list.
      productList = response.products
      productViewHeaderAdapter!!.updateProductList(response.products)
      productViewHeaderAdapter!!.totalProducts = response.metadata.total
      // An empty string is used when the response names no category.
      productViewHeaderAdapter!!.setReturnedCategoryId(
        response.metadata.category?.numId?.toString() ?: ""
      )
      activityActionBar!!.subtitle = UtilsKt.capNumber(
        response.metadata.total, singularProduct!!,
        pluralProducts!!
      )
      if (response.products.isEmpty()) {
        binding.zeroProduct.visibility = View.VISIBLE
      } else {
        binding.zeroProduct.visibility = View.GONE
      }
      // The button follows the query whether "d0" came from the toggle, a brand "PriceDropDate"
      // sort or the filter screen.
      if (!productGridViewModel.productQuery.hasFilter("d0")) {
        if (binding.onSaleButton.isSelected) {
          selectOnSaleButton(false)
        }
      }
      if (productGridViewModel.productQuery.hasFilter("d0")) {
        if (!binding.onSaleButton.isSelected) {
          selectOnSaleButton(true)
        }
      }
      // Loading is cleared last, after the adapter holds the new list and totals.
      productViewHeaderAdapter!!.isLoading = false
    }
    val countResponse = productGridViewModel.filterCountResponse()
    // The count is asserted non-null before it reaches the badge.
    countResponse.observe(this) { count -> setBadgeCount(count!!) }
    // The progress overlay is shown here and hidden again by the first call of the productResponse
    // observer.
    changeVisibilityofProgressBar(true)
    binding.filterFab.show()
    productGridViewModel.getProducts()
  }

  override fun changeVisibilityofProgressBar(isTodisplay: Boolean) {
    AnimationUtils.updateProgressBarVisibility(
      isTodisplay, binding.progressBarLayout.progressBarLayout,
      binding.progressBarLayout.progressbar.getDrawable() as? AnimatedVectorDrawable
    )
  }

  /**
   * The banner is set to GONE only when the fade ends, so it stops taking space after it
   * disappears.
   */
  private fun animateAlpha() {
    val alphaAnim = android.view.animation.AnimationUtils
      .loadAnimation(this, R.anim.alpha_anim_hide)
    alphaAnim.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation) {}
      override fun onAnimationEnd(animation: Animation) {
        binding.linAddToBrand.visibility = View.GONE
      }

      override fun onAnimationRepeat(animation: Animation) {}
    })
    binding.linAddToBrand.startAnimation(alphaAnim)
  }

  /**
   * Header positions fill a whole row and product cells take one column. With 2 columns, a header
   * spans 2 and each product spans 1. The lookup reads spanCount from the mGridLayoutManager field
   * that this method assigns.
   */
  private fun initGridLayoutManager(columns: Int): GridLayoutManager {
    mGridLayoutManager = GridLayoutManager(this, columns)
    mGridLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        return if (productViewHeaderAdapter!!.isHeader(position)) mGridLayoutManager!!.spanCount else 1
      }
    }
    return mGridLayoutManager!!
  }

  /**
   * Sorts with an empty parameter are ignored. On brand pages, choosing "PriceDropDate" turns on
   * the "d0" filter and any other sort turns it off, before the reload.
   */
  override fun onTabSelected(tab: TabLayout.Tab) {
    val sort = productSortOptions!![tab.position]
    if (!sort!!.parameter.isNullOrEmpty()) {
      if (isBrand) {
        if (sort.parameter == "PriceDropDate") {
          productGridViewModel.productQuery.withFilter("d0")
        } else {
          productGridViewModel.productQuery.removeFilter("d0")
        }
      }
      updateListOnSort(sort)
    }
  }

  override fun onTabUnselected(tab: TabLayout.Tab) {}
  override fun onTabReselected(tab: TabLayout.Tab) {}

  /**
   * The chosen sort is stored and logged as a "Sort" event, then handed to the reload, which
   * empties the grid first.
   */
  private fun updateListOnSort(sort: ProductSort?) {
    productSort = sort
    Tracking.logUserEvent("Sort", hashMapOf("sort" to sort!!.parameter))
    reloadProductData(sort)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.product_search, menu)

    val isSalesAlert = intent.getBooleanExtra("isSalesAlert", false)
    if (isSalesAlert ||
      intent.action == VOICE_INTENT || intent.action == Intent.ACTION_SEARCH
    ) {
      val item = menu.findItem(R.id.action_search)
      if (item != null) {
        item.isVisible = false
      }
    }

    if (isBrand) {
      menu.findItem(R.id.action_search).isVisible = true
    }
    return super.onCreateOptionsMenu(menu)
  }

  /**
   * Home goes through onBackPressed, so the cached list is cleared. The super result is still
   * returned.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      onBackPressed()
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Updates UI and state of the on-sale button.
   *
   * @param newSelectedState new state of the button
   */
  private fun selectOnSaleButton(newSelectedState: Boolean) {
    val button: Button = binding.onSaleButton
    // Both states use white text, so only the background tint shows the difference.
    if (newSelectedState) {
      button.backgroundTintList = ContextCompat.getColorStateList(this, R.color.primaryGreen)
      button.setTextColor(ContextCompat.getColor(this, R.color.white))
    } else {
      button.backgroundTintList = ContextCompat.getColorStateList(this, R.color.grayBackground)
      button.setTextColor(ContextCompat.getColor(this, R.color.white))
    }
    button.isSelected = newSelectedState
  }

  /**
   * Updates the badge view with a filter count.
   *
   * @param count number of active filters
   */
  private fun setBadgeCount(count: Int) {
    // A count of zero or less hides the badge and clears its text.
    if (count > 0) {
      binding.badgeView.visibility = View.VISIBLE
      binding.badgeView.text = count.toString()
    } else {
      binding.badgeView.visibility = View.GONE
      binding.badgeView.text = ""
    }
  }

  /**
   * The product is taken from productList by position. A favorited product is unfaved at once.
   * Otherwise the method returns early if no user is loaded. An anonymous user with no favorites
   * is sent to sign-up, and everyone else faves the product directly. The cached brand response is
   * updated on every path except that early return.
   */
  override fun onProductFavorited(flag: Boolean, position: Int) {
    val productFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, "ProductGridActivity") as IProductFacade
    val product = productList[position]
    if (product.isFavorited) {
      FaveUtils.unfaveProduct(product)
      productViewHeaderAdapter!!.notifyItemChanged(position, true)
    } else {
      val authFacade =
        IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "ProductGridActivity") as IAuthenticationFacade
      val user = authFacade.userResponse?.user ?: return
      // For example, an anonymous user with zero favorites is gated, while one with a single
      // favorite faves directly.
      if (user.isAnonymous && UserUtils.favoriteCount() == 0) {
        favoriteFlag = flag
        favoritePos = position
        val token: String = getString(R.string.favorite_signup_gate_other_page_text)
        val map = hashMapOf("page.name" to "productGrid", "type" to "anonFavoriteGate")
        Tracking.logUserEvent("Impression", map)
        // The onboarding result comes back in resultLauncher, which replays this method with the
        // saved position.
        resultLauncher.launch(
          Intent(this, OnBoardingActivity::class.java).apply {
            putExtra("page", "productGrid")
            putExtra("isExistingUser", true)
            putExtra("isFavoriteGate", true)
            putExtra("titleText", token)
          }
        )
      } else {
        FaveUtils.faveProduct(product)
        productViewHeaderAdapter!!.notifyItemChanged(position, true)
        productFacade.addRecentlyViewed(product)
        val facade =
          IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, "ProductGridActivity") as INotificationFacade
        // The notification sheet is offered only when notifications are off, the sheet has never
        // been shown and the user has more than two favorites. Otherwise the rewards prompt is
        // tried.
        if (!facade.areNotificationsEnabled() &&
          !SharedPreferenceHelper.get("App_Tracking", "notification_bottom_sheet_shown", false) &&
          UserUtils.favoriteCount() > 2
        ) {
          val args = bundleOf("source" to "productPage")
          val bottomSheet = NotifyMeBottomSheet().apply {
            arguments = args
          }
          bottomSheet.show(supportFragmentManager, bottomSheet.tag)
        } else {
          val cashBackString = product.cashBack?.cashBackString ?: ""
          tryDisplayRewardsPrompt(cashBackString)
        }
      }
    }
    IxleTixUtils.updateCachedBrandResponse(product)
  }

  /**
   * The prompt appears only for an anonymous, cash-back-eligible user when the app config enables
   * cash back and the user has more than two favorites. Otherwise nothing happens.
   */
  private fun tryDisplayRewardsPrompt(cashBackString: String) {
    val authFacade =
      IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "ProductGridActivity") as IAuthenticationFacade
    val user = authFacade.userResponse?.user
    val appConfig = CoreUtils.appConfig
    if (user != null && user.isAnonymous && user.cashBackEligible) {
      if (appConfig != null && appConfig.cashBackEnabled && UserUtils.favoriteCount() > 2) {
        val fm = supportFragmentManager

        // The sign-up bonus title is used only when the user qualifies and the config title is
        // non-empty. Otherwise the default string is used.
        val cashBackTitle =
          if (ActivateRewardsBottomSheet.isEligibleForSignupBonus() &&
            !CoreUtils.appConfig?.signUpBonusSoftPromptTitle.isNullOrEmpty()
          ) {
            CoreUtils.appConfig?.signUpBonusSoftPromptTitle ?: getString(R.string.dont_miss_out)
          } else {
            getString(R.string.dont_miss_out)
          }
        // With bonus eligibility, a configured description and a cash-back string, the three are
        // joined with a trailing period. For example, "Earn " and "5%" give "Earn 5%.".
        val cashBackDescription = when {
          (ActivateRewardsBottomSheet.isEligibleForSignupBonus()) &&
            (!CoreUtils.appConfig?.signUpBonusSoftPromptDescription.isNullOrEmpty()) &&
            cashBackString.isNotEmpty() -> CoreUtils.appConfig?.signUpBonusSoftPromptDescription + cashBackString + "."
          CoreUtils.appConfig?.cashBackEnabled == true -> getString(R.string.rewards_sheet_description)
          else -> getString(R.string.rewards_sheet_description_no_cash_back)
        }
        val cashBackButton = getString(R.string.txt_sign_up)
        val rewardsBottomSheet = ActivateRewardsBottomSheet.newInstance(
          "grid",
          cashBackTitle,
          cashBackDescription,
          cashBackButton,
          object : ActivateRewardsBottomSheet.ResultListener {
            override fun dialogComplete(isSuccess: Boolean) {
            }
          })
        rewardsBottomSheet.show(fm, rewardsBottomSheet.tag)
      }
    }
  }

  override fun itemClick(v: View?, position: Int, model: Product) {
    // Ad cells are dropped before the list is shared with the pager. For a grid [p1, ad, p2],
    // tapping p2 passes product_position 1, found by id, while tracking still reports the raw
    // position.
    val filteredProducts = ArrayList<Product>(productList.filter { !it.isAdCell })
    // The list is stored in the shared pool under its hash code, and the pager gets that key.
    // Equal lists have equal hash codes, so an unchanged list reuses the same key.
    val hashCode = filteredProducts.hashCode().toString()
    val map = hashMapOf(
      "type" to "product-info",
      "position" to "product-cell",
      "index" to position.toString(),
      "listIndex" to position.toString(),
      "search.categoryId" to productGridViewModel.productQuery.categoryId,
    )
    // Sponsored products add their ad name and retailer id to the click event.
    if (model.isSponsored) {
      map["extra.name"] = "sponsored-product"
      map["extra.title"] = model.sponsoredAdName ?: ""
      map["extra.sponsored_retailer_id"] = model.sponsoredRetailerId
    }
    Tracking.logUserEvent("ClickLink", null, map)
    ApplicationObjectsCollectionPool.getInstance().put(hashCode, filteredProducts)
    Intent(this, ProductViewPagerActivity::class.java).apply {
      putExtra("product_position", filteredProducts.indexOfFirst { it.id == model.id })
      putExtra("isNewProductGrid", true)
      putExtra("cashBackString", model.cashBack?.cashBackString ?: "")
      putExtra("key", hashCode)
    }.also {
      // When the pager closes, productViewPagerLauncher refreshes the cells whose favorite state
      // changed.
      productViewPagerLauncher.launch(it)
    }
  }

  /**
   * Ads without a redirect URL are ignored. Missing UTM parameters default to "app",
   * "product_cell_ad" and an empty campaign.
   */
  override fun adClick(position: Int, model: Product) {
    if (model.adRedirectUrl == null) {
      return
    }
    val utmMedium = model.adRedirectUrl?.getQueryParameter("utm_medium") ?: "app"
    val utmSource = model.adRedirectUrl?.getQueryParameter("utm_source") ?: "product_cell_ad"
    val utmCampaign = model.adRedirectUrl?.getQueryParameter("utm_campaign") ?: ""

    Tracking.logUserEvent(
      "ClickLink",
      null,
      hashMapOf(
        "type" to "activateNow",
        "extra.name" to "product-cell-ad",
        "extra.utm.utm.medium" to utmMedium,
        "extra.utm.utm.source" to utmSource,
        "extra.utm.utm.campaign" to utmCampaign,
        "extra.title" to model.adTitle,
        "extra.url" to model.adRedirectUrl.toString(),
        "extra.exit.utm" to "product-cell-ad"
      )
    )

    val router = Intent().apply {
      data = model.adRedirectUrl
    }

    // The link is routed with enteringContext. Trend pages and tag feeds open
    // TrendPageWrapperActivity, deals and cash-back links open a DealsListFragment dialog, and
    // product and top-level links do nothing here.
    UrlRouterUtils.handleLink(this, router, "productCellAdBrowse", enteringContext!!,
      object : UrlRouterUtils.UrlRouterCallback {
        override fun processedProductLink(productId: Long) {}

        override fun processedTrendPageLink(trendPageId: String) {
          Intent(this@ProductGridActivity, TrendPageWrapperActivity::class.java).also {
            it.putExtra("trendPageId", trendPageId)
            startActivity(it)
          }
        }

        override fun processedFilteredTrendFeed(tag: String) {
          Intent(this@ProductGridActivity, TrendPageWrapperActivity::class.java).also {
            it.putExtra("feedTag", tag)
            startActivity(it)
          }
        }

        override fun processedTopLevelLink() {
        }

        override fun processedDealsUrl() {
          Tracking.logUserEvent("Impression", hashMapOf("type" to "gridDealsLink"))
          DealsListFragment.newInstance("Latest Sales").also {
            it.showsDialog = true
            it.show(supportFragmentManager, "GridDealsList")
          }
        }

        override fun processedCashBackUrl() {
          Tracking.logUserEvent("Impression", hashMapOf("type" to "gridCashBackLink"))
          DealsListFragment.newInstance("Top Cash Back").also {
            it.showsDialog = true
            it.show(supportFragmentManager, "GridTopCashBackList")
          }
        }
      })
  }

  /**
   * The check is true only for KEYWORD suggestions whose id, lowercased in the default locale, is
   * "sale" or "discount"; "Sale" matches, for example.
   */
  private fun isSaleOrDiscountFtsSuggestion(checkSuggestion: BrowseSuggestion): Boolean {
    return ("KEYWORD" == checkSuggestion.type) &&
      ("sale" == checkSuggestion.id.lowercase(Locale.getDefault()) ||
        "discount" == checkSuggestion.id.lowercase(Locale.getDefault()))
  }

  /**
   * The tapped suggestion is marked selected, and "   X" is appended to its name so unclick can
   * strip it. It is then applied to the query by type: a brand adds "b"+id and switches the page
   * into brand mode, a color adds "c"+id, and a category saves the current category before
   * replacing it.
   */
  override fun browseSuggestionClick(v: View, position: Int) {
    val suggestion = browseSuggestions[position]
    suggestion.isSelected = true
    suggestion.name = suggestion.name + "   X"
    selectedSuggestions.add(suggestion)
    browseSuggestionsAdapter!!.notifyItemChanged(position)

    if (suggestion.type != null) {
      when (suggestion.type) {
        "BRAND" -> {
          isBrand = true
          brandId = suggestion.id
          productGridViewModel.productQuery.withFilter("b" + suggestion.id)
        }

        "COLOR" -> {
          productGridViewModel.productQuery.withFilter("c" + suggestion.id)
        }

        "CATEGORY" -> {
          if (!productGridViewModel.productQuery.categoryId.isNullOrEmpty()) {
            productGridViewModel.productQuery.previousCategoryId =
              productGridViewModel.productQuery.categoryId
          }
          productGridViewModel.productQuery.categoryId = suggestion.id
        }

        "KEYWORD" -> {
          // Keywords are appended with a space between them. For example, "shoes" plus "red" gives
          // "shoes red".
          var textSearch: String? = ""
          if (!productGridViewModel.productQuery.textSearch.isNullOrEmpty()) {
            textSearch = productGridViewModel.productQuery.textSearch + " "
          }
          textSearch += suggestion.id
          productGridViewModel.productQuery.textSearch = textSearch
        }

        else -> {}
      }
    }

    // Keep only the selected suggestions: drop the unselected ones before the clicked one and everything after it
    val suggestionSize = selectedSuggestions.size
    // For example, with one suggestion already selected at index 0 and six shown, tapping index 3
    // makes the size 2. Indices 1 to 2 are removed, leaving four, and then everything from index 2
    // on is cut, leaving [s0, s3].
    val lastIndex = suggestionSize - 1

    if (position > (suggestionSize - 2)) {
      browseSuggestions.subList(lastIndex, position).clear()
      browseSuggestionsAdapter!!.notifyItemRangeRemoved(lastIndex, position - lastIndex)
    }

    if (browseSuggestions.size > suggestionSize) {
      val itemsToClear = browseSuggestions.size - suggestionSize
      browseSuggestions.subList(suggestionSize, browseSuggestions.size).clear()
      browseSuggestionsAdapter!!.notifyItemRangeRemoved(suggestionSize, itemsToClear)
    }

    // The view model reloads directly, so the grid is not emptied first and no progress overlay is
    // shown.
    productGridViewModel.reloadProductData()
  }

  /**
   * The suggestion's query change is undone by type. A category goes back to previousCategoryId,
   * so only one earlier category is remembered. A keyword's text is cut out and double spaces are
   * collapsed, so "shoes red blue" without "red" becomes "shoes blue".
   */
  override fun browseSuggestionUnclick(v: View, position: Int) {
    val suggestion = browseSuggestions[position]
    selectedSuggestions.remove(suggestion)

    suggestion.name = suggestion.name!!.replace("   X", "")
    suggestion.isSelected = false

    if (suggestion.type != null) {
      when (suggestion.type) {
        "BRAND" -> {
          productGridViewModel.productQuery.removeFilter("b" + suggestion.id)
        }

        "COLOR" -> {
          productGridViewModel.productQuery.removeFilter("c" + suggestion.id)
        }

        "CATEGORY" -> {
          productGridViewModel.productQuery.categoryId =
            productGridViewModel.productQuery.previousCategoryId
        }

        "KEYWORD" -> {
          if (!productGridViewModel.productQuery.textSearch.isNullOrEmpty()) {
            productGridViewModel.productQuery.textSearch = productGridViewModel.productQuery
              .textSearch.replace(suggestion.id, "").replace("  ", " ")
          }
        }

        else -> {}
      }
    }

    // Only the still-selected suggestions remain in the shown list after an unclick.
    browseSuggestions.clear()
    browseSuggestions.addAll(selectedSuggestions)

    browseSuggestionsAdapter!!.notifyDataSetChanged()
    productGridViewModel.reloadProductData()
  }

  override fun onClick(v: View?) {
    // The backup is taken before the filter screen gets a serialized copy of the query. The result
    // comes back under request code 12.
    productGridViewModel.productQuery.createInstanceBackup()
    Tracking.logUserEvent("Interaction", null, hashMapOf("type" to "showFilters"))
    val filterActivityIntent = Intent(this, FilterActivity::class.java)
    filterActivityIntent.putExtra(
      "query",
      productGridViewModel.productQuery as Serializable
    )
    startActivityForResult(filterActivityIntent, 12)
  }

  @Deprecated("Deprecated in Java")
  public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // On success the returned query replaces the current one if it is a ProductQuery, and the grid
    // reloads either way. Other request codes go only to super.
    if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
      if (data != null && data.getSerializableExtra("query") is ProductQuery) {
        productGridViewModel.productQuery =
          data.getSerializableExtra("query") as ProductQuery
      }

      reloadProductData()
    } else if (requestCode == 6001 && resultCode == Activity.RESULT_OK) {
      menuItem!!.setIcon(ContextCompat.getDrawable(applicationContext, R.drawable.ic_alert_gray))
    }
    super.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * The grid is emptied and the progress overlay shown before the reload. A null sort is used by
   * the on-sale toggle and the filter result.
   */
  private fun reloadProductData(sort: ProductSort? = null) {
    productViewHeaderAdapter!!.updateProductList(emptyList())
    changeVisibilityofProgressBar(true)
    productGridViewModel.reloadProductData(sort)
  }

  /**
   * Called from the scroll listener; it fetches more products with false passed to getProducts.
   */
  override fun onScrollPositionChanged() {
    productGridViewModel.getProducts(false)
  }

  override fun onBackPressed() {
    // The cached list is cleared before the activity finishes.
    productGridViewModel.clearCachedProductList()
    super.onBackPressed()
  }

  /**
   * The launcher is registered in a property initializer, before the activity starts. After
   * onboarding, a successful result with a user who is no longer anonymous replays the saved
   * favorite, which now passes the gate.
   */
  private val resultLauncher =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
      val facade =
        IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "ProductGridActivity") as IAuthenticationFacade
      val user = facade.userResponse?.user ?: return@registerForActivityResult
      if (result.resultCode == Activity.RESULT_OK && !user.isAnonymous) {
        onProductFavorited(favoriteFlag, favoritePos)
      }
    }

  private val productViewPagerLauncher =
    registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
    ) {
      // Only cells whose cached favorite state is ADDED or REMOVED are refreshed, each by its
      // index in productList.
      if (productList.isEmpty()) return@registerForActivityResult
      productList
        .mapIndexedNotNull { index, product ->
          val favoriteState = FaveUtils.getCachedProductState(product.id)
          if (favoriteState == FaveCacheType.REMOVED ||
            favoriteState == FaveCacheType.ADDED
          ) {
            index
          } else {
            null
          }
        }
        .forEach {
          productViewHeaderAdapter!!.notifyItemChanged(it)
        }
    }

  companion object {
    /**
     * The action string for a Google voice search, compared with the intent's action.
     */
    const val VOICE_INTENT = "com.google.android.gms.actions.SEARCH_ACTION"
  }
}
