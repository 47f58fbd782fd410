/*
 * Shows a paged grid of products for the shared ProductQuery and the current ProductSort, with an
 * action bar search box, sort and refine panels, a navigation drawer and favorite toggles. User
 * actions change the query or the sort, then call instantiatePageRequest and updateUi to start
 * again at offset zero with an empty list, then call getProducts. Results come back through
 * onResponse, which keeps only responses tagged with TAG, appends products and stores the next
 * page request for scrolling. The activity is subscribed to the Otto bus and the IOC publisher
 * only between onResume and onPause. On tablets it also observes ProductQuery, so changes made in
 * the side filter panel trigger a fresh fetch through update.
 */
package com.ixletix;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Optional;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jauker.widget.BadgeView;
import com.ixletix.adapter.ProductViewAdapter;
import com.ixletix.core.CoreUtills;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.category.ICategoryFacade;
import com.ixletix.core.category.model.CategoryListResponse;
import com.ixletix.core.favourite.IFavoriteFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Category;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.PaginatedMetadata;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.ProductSort;
import com.ixletix.core.model.Shop;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.suggestion.ISuggestionFacade;
import com.ixletix.core.suggestion.model.SuggestionResponse;
import com.ixletix.fragment.FilterOptionsFragment;
import com.ixletix.fragment.SortFilterFragment;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CircleTransformation;
import com.ixletix.helper.ScrollListener;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.HtmlLinkClickEvent;
import com.ixletix.widget.HeaderGridView;
import com.ixletix.widget.RoboFontCheckBox;
import com.ixletix.widget.RoboFontTextView;
import com.slidinglayer.SlidingLayer;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class ProductGridActivity extends BaseActivity implements
ScrollListener,CompoundButton.OnCheckedChangeListener,Observer{

    /**
     * The adapter wraps productList directly and gets this activity as both its favorite listener
     * and its scroll listener, so paging and favorite taps come back here.
     */
    private ProductViewAdapter productViewAdapter;

	@InjectView(R.id.gridView)
	HeaderGridView gridView;

	@InjectView(R.id.progressBar)
	ProgressBar progressBar;
	
	@InjectView(R.id.sortFilter)
	RoboFontCheckBox sortFilter;
	
	@InjectView(R.id.refineText)
	RoboFontCheckBox refineText;
	
	@InjectView(R.id.zeroProduct)
	RoboFontTextView zeroProduct;

	@InjectView(R.id.slidingLayer)
	SlidingLayer slidingLayer;

    @InjectView(R.id.navigation_drawer)
    ListView mDrawerList;
    
    @InjectView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

	/**
	 * When AndroidUtils.isTablet() is true, init, update and toggleRefineSlidingLayer use
	 * refineSlidingLayer and clearFilters with no null check. On that path the layout must contain
	 * both views.
	 */
	@Optional
	@InjectView(R.id.refineSlidingLayer)
	SlidingLayer refineSlidingLayer;

	@Optional
	@InjectView(R.id.clearFilters)
	RoboFontCheckBox clearFilters;
	
	@Optional
	@InjectView(R.id.productCount)
	RoboFontTextView productCount;
	

	/**
	 * The custom action bar view. setActionBarView shows it only when the query already has text
	 * search.
	 */
	private View searchView;

	private String singularProduct;

	private String pluralProducts;

	/**
	 * Holds the ProductQuery singleton. It is read again from getInstance() after refine results
	 * and tablet updates, and it is replaced by the settings clone when settings returns.
	 */
	private ProductQuery productQuery;

	/**
	 * Taken from the "productSort" extra on first launch and from the saved bundle on recreation.
	 * updateListOnSort replaces it.
	 */
	private ProductSort productSort;

	/**
	 * When set, init rolls the query back first, and onBackPressed calls finish() instead of the
	 * default back handling.
	 */
	private boolean fromPush;

	private AutoCompleteTextView searchAutoComplete;

	private ArrayList<Product> productList;

	/**
	 * Page size for every PageRequest built here, so each fetch asks for 36 products.
	 */
	private int LIMIT = 36;

	private boolean isSection;

	/**
	 * Describes the next page to fetch. onResponse replaces it with the metadata's next page
	 * request, or with null when a response has no metadata. A null value stops onResume and
	 * onScrollPositionChanged from fetching.
	 */
	private PageRequest pageRequest = new PageRequest(LIMIT);

	/**
	 * Metadata of the last product response. Its total feeds the subtitle and the count label, and
	 * its color filter flag is passed on to refine.
	 */
	private PaginatedMetadata metaData;

	private Shop shop;
	
	public final String TAG = "ProductGridActivity";

	public final String VOICE_INTENT = "com.google.android.gms.actions.SEARCH_ACTION";
	
	
	/**
	 * Created lazily by setBadgeCount and reused for every later badge update.
	 */
	private BadgeView badgeView;
	
	//Hashmap Of Category containing id and His Parent List
	
	private HashMap<String, ArrayList<Category>> map = null;
	
	//Field to be used when clone of ProductQuery become necessary
	private ProductQuery productQueryCloneObject = null;
	
	/**
	 * Categories from the last complete CategoryListResponse. getCategory(String) searches this
	 * list.
	 */
	private ArrayList<Category> categoreies;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these calls matters. ButterKnife.inject must run before init because init
		// uses the injected views. init must run before setActionBarView because it assigns the
		// productQuery that setActionBarView reads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_grid);
		ButterKnife.inject(this);
		Intent intent = getIntent();
		// A null bundle means a first launch, so the sort and shop come from the intent; otherwise
		// they are restored from the bundle.
		if (savedInstanceState == null) {
			productSort = (ProductSort) intent
					.getParcelableExtra("productSort");
			shop = (Shop) intent.getParcelableExtra("shop");
		} else {
			productSort = savedInstanceState
					.getParcelable("productSort");
			shop = savedInstanceState.getParcelable("shop");
		}
		init();
		setActionBarView();
		setCurrentOrientation();
		
		// The category result is handled in onResponse as a CategoryListResponse, which fills
		// categoreies and map for the size filter checks in onCheckedChanged.
		getCategory();
	}
	
	private void getCategory(){
		ICategoryFacade facade = (ICategoryFacade) IOCContainer
				.getInstance().getObject(
						IOCContainer.ObjectName.CATEGORY_SERVICE, TAG);
		facade.fetchCategory();
	}

	/**
	 * The search view is inflated with a null parent and centered through ActionBar.LayoutParams,
	 * then installed as the action bar's custom view.
	 */
	private void setActionBarView() {
		searchView = LayoutInflater.from(this).inflate(
				R.layout.layout_actionbar_searchview, null);
		android.app.ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				Gravity.CENTER);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setCustomView(searchView, params);
		searchAutoComplete = (AutoCompleteTextView) searchView
				.findViewById(R.id.searchView);
		updateActionBarView();

		// The search box stays visible only when the query has text. For example, null or "" hides
		// both the box and its container.
		String searchText = productQuery.getTextSearch();
		if (searchText != null && !searchText.equals("")) {
			searchAutoComplete.setText(searchText);
			searchAutoComplete.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.VISIBLE);
		} else {
			searchAutoComplete.setVisibility(View.GONE);
			searchView.setVisibility(View.GONE);
		}
	}

	private void setCurrentOrientation() {
		// Applies only on tablets: 4 columns in landscape and 3 in portrait. On phones the
		// layout's column count is kept. onConfigurationChanged applies 4 or 3 without checking
		// for a tablet.
		if (AndroidUtils.isTablet()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (gridView != null) {
					gridView.setNumColumns(4);
				}
			} else {
				if (gridView != null) {
					gridView.setNumColumns(3);
				}
			}
		}
	}

	private void init() {
		
		// Registering here lets onResponse receive the results of the fetches made below. onResume
		// registers again and onPause unregisters.
		IOCContainer.getInstance().publisher.registerResponseSubscribe(this);

		singularProduct = getString(R.string.product);
		pluralProducts = getString(R.string.products);

		Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        fromPush = intent.getBooleanExtra("fromPush",false);
        
        productQuery = ProductQuery.getInstance();
        
        if(fromPush){
        	productQuery.rollBack();
        }
		
		// A voice search or a system search starts from a query with cleared filters and the
		// "query" extra as its text, and is logged as a Search analytics event.
		if (VOICE_INTENT.equals(intent.getAction())
				|| Intent.ACTION_SEARCH.equals(intent.getAction())) {
			productQuery.clearFilters();
			// get the search intent from voice search
			productQuery.setTextSearch(intent
					.getStringExtra("query"));
			ApplicationClass application = (ApplicationClass) getApplication();
			Tracker t = application.getTracker();
			t.send(new HitBuilders.EventBuilder().setCategory("Search")
					.setAction("Voice Search")
					.setLabel("Search - " + productQuery.getTextSearch())
					.build());
		}
		productQuery.setEnableLocale(true);
		// The backup is made after the search text and the locale flag have been changed above.
		productQuery.createInstanceBackup();
		productQuery.printBackup();
		
		
		if (title != null) {
			actionBar.setTitle(title);
		}

		ignoreTouchMotion(progressBar);
		
		mDrawerLayout.setDrawerShadow(R.drawable.ic_drawer_shadow, Gravity.START);
		
		enableActionBarasUpIndicator(true);
			
		
		// Set the click listener for the list view
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener()); 
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Checks the drawer row given by the "position" extra, or row 0 when the extra is missing.
        mDrawerList.setItemChecked(getIntent().getIntExtra("position", 0), true);
        
		// With sliding disabled, the layers open and close only through toggleSlidingLayer and
		// toggleRefineSlidingLayer.
		slidingLayer.setSlidingEnabled(false);

		// On tablets the clear filters button starts disabled. update enables it once
		// noOfChangesDone() is above zero.
		if (AndroidUtils.isTablet()) {
			refineSlidingLayer.setSlidingEnabled(false);
			clearFilters.setEnabled(false);
		}
		
		productList = new ArrayList<Product>();
		productViewAdapter = new ProductViewAdapter(this, productList, false);
		productViewAdapter.setProductFavoriteListener(this);
		productViewAdapter.setListener(this);

		// Only a shop that is not a sponsor gets the header row. onItemClick subtracts the column
		// count to make up for that row.
		if (shop != null && !shop.isSponsor) {
			View header = LayoutInflater.from(this).inflate(
					R.layout.activity_product_grid_header, null, false);
			setHeaderView(header);
			gridView.addHeaderView(header);
			actionBar.setTitle(shop.getTeaser());
		}
		gridView.setAdapter(productViewAdapter);
		
		sortFilter.setOnCheckedChangeListener(this);
		refineText.setOnCheckedChangeListener(this);// for refine
		
		setNavigationItems();

		// Puts the sort options into sortFilterContainer. The sort result comes back through
		// updateListOnSort on the bus.
		switchFragment(new SortFilterFragment(), false, R.id.sortFilterContainer, false);
		
		// Drops any cached search response so the first fetch starts fresh.
		clearCachedProducts();
		isSection = intent.getBooleanExtra("isSection", false);
	
		// A count of -1 means no tablet filter refetch is pending, so onResponse simply appends
		// pages.
		pageRequest.withOffset(0);
		isfilterResponseCount=-1;
		
		// Touch handler for the grid, checked on ACTION_UP.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On ACTION_UP, an open refine layer is closed first, otherwise an open sort
				// layer, and the event is consumed. If neither layer is open, false lets normal
				// scrolling and item clicks go ahead.
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(refineSlidingLayer  !=  null && refineSlidingLayer.isOpened()){
						toggleRefineSlidingLayer(false);
					}else if(slidingLayer.isOpened()){
						toggleSlidingLayer(false);
					}else{
						return false;
					}
					return true;
				}
				return false;
			}

		});
	}

	/**
	 * Looks up the product service under TAG. onResponse ignores any response whose tag is not
	 * TAG.
	 */
	private IProductFacade getIProductFacadeInstance(){
		IProductFacade facade = (IProductFacade) IOCContainer
				.getInstance().getObject(
						IOCContainer.ObjectName.PRODUCT_SERVICES, TAG);
		return facade;
	}
	
	private void setNavigationItems(){
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
                R.layout.drawer_list_item, getNavOptions()));
		mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	
	@Override
	public void changeVisibilityofProgressBar(boolean value) {
		super.changeVisibilityofProgressBar(value);
		if (value) {
			AnimationUtils.animateAlpha(progressBar, 1);
		} else {
			AnimationUtils.animateAlpha(progressBar, 0);
		}
	}

	/**
	 * Sizes the sort layer to half the screen and the refine layer to three quarters of it.
	 * Landscape uses heightPixels and portrait uses widthPixels: with 800 pixels the layers get
	 * 400 and 600. The sort layer is placed below R.id.header.
	 */
	private void prepareSlidingLayerWidth(int orientation) {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams paramsforMainLayout = new RelativeLayout.LayoutParams(
					dm.heightPixels / 2,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			paramsforMainLayout.addRule(RelativeLayout.BELOW, R.id.header);
			slidingLayer.setLayoutParams(paramsforMainLayout);
			slidingLayer.invalidate();

			if (refineSlidingLayer != null) {
				// The refine layer keeps its existing params and only changes their width.
				RelativeLayout.LayoutParams paramsforRefineLayout = (RelativeLayout.LayoutParams) refineSlidingLayer
						.getLayoutParams();
				paramsforRefineLayout.width = dm.heightPixels * 3 / 4;
			}
		} else {
			RelativeLayout.LayoutParams paramsforMainLayout = new RelativeLayout.LayoutParams(
					dm.widthPixels / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
			paramsforMainLayout.addRule(RelativeLayout.BELOW, R.id.header);
			slidingLayer.setLayoutParams(paramsforMainLayout);
			slidingLayer.invalidate();
			if (refineSlidingLayer != null) {
				RelativeLayout.LayoutParams paramsforRefineLayout = (RelativeLayout.LayoutParams) refineSlidingLayer
						.getLayoutParams();
				paramsforRefineLayout.width = dm.widthPixels * 3 / 4;
				refineSlidingLayer.invalidate();
			}
		}
	}

	@Override
	protected void onResume() {
		// Each resume fetches again with the stored pageRequest, unless the last response ended
		// paging by setting it to null. Android calls onActivityResult before onResume, so a
		// request reset there to offset 0 is fetched here.
		super.onResume();
		BusProvider.getInstance().register(this);
		IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
		if (pageRequest != null) {
			getProducts();
		}
		// The observer is added only on tablets, and onPause removes it only on tablets, so the
		// two stay paired.
		if (AndroidUtils.isTablet()){ 
			productQuery.addObserver(this);
		}
		try {
			productViewAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * The listeners are attached only when the query already has text. Choosing a suggestion or
	 * pressing the keyboard search key runs callwithSearch, and each text change asks for new
	 * suggestions.
	 */
	private void updateActionBarView() {
		String textSearch = productQuery.getTextSearch();
		searchView.clearFocus();

		if (textSearch != null && !textSearch.isEmpty()) {
			
			searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					String str = (String) searchAutoComplete.getAdapter().getItem(
							position);
					callwithSearch(str);
				}
			});

			searchAutoComplete.addTextChangedListener(new TextWatcher(){

				
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
				
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					    getSuggestions(s.toString());
				}
			});
			
			
			searchAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView textView, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						callwithSearch(textView.getText().toString());
						handled = true;
					}
					return handled;
				}
			});
		}
	}

	/**
	 * Non-empty text requests suggestions, which come back as a SuggestionResponse in onResponse.
	 * Empty text instead clears the text search on the singleton.
	 */
	protected void getSuggestions(String query) {
		
		if(query.length()>0){
			ISuggestionFacade facade = (ISuggestionFacade) IOCContainer
					.getInstance().getObject(
							IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG);
			facade.fetchSuggestionList(null, query);
			
		}else{
			//clear the text search
			ProductQuery.getInstance().setTextSearch(null);
		}
	}

	/**
	 * A null query is ignored. Otherwise the steps run in order: record the suggestion, reset to
	 * page 0, set the text, clear the list and cache, then fetch.
	 */
	protected void callwithSearch(String query) {
		if (query != null) {
			hideKeyboardfromFragment();
			addSuggestion(query);
			instantiatePageRequest();
			productQuery.setSearchText(query);
			updateUi();
			getProducts();
		}
	}

	private void addSuggestion(String query) {
		ISuggestionFacade facade = (ISuggestionFacade) IOCContainer
				.getInstance().getObject(
						IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG);
		facade.submitSuggestion(query);
	}

	/**
	 * Builds a fresh request at offset 0 with LIMIT items. It replaces a null pageRequest left
	 * when paging ended, so fetching can start again.
	 */
	private void instantiatePageRequest() {
		pageRequest = new PageRequest(LIMIT);
		pageRequest.withOffset(0);
	}

	/**
	 * Every fetch sends the current query, sort and page request together.
	 */
	private void getProducts() {
		getIProductFacadeInstance().fetchProducts(productQuery,
				productSort, pageRequest);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
		IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
		if (AndroidUtils.isTablet()) {
			productQuery.deleteObserver(this);
		}
	}

	/**
	 * Called through ScrollListener. It fetches the page that the last response left in
	 * pageRequest and shows the action bar spinner until onResponse or onErrorResponse hides it.
	 */
	@Override
	public void onScrollPositionChanged() {
		if (pageRequest != null) {
			toggleActionBarProgressBar(true);
			getProducts();
		}
	}
	
	/**
	 * Closes both panels before opening the pager. With a shop header and 3 columns, tapping
	 * position 5 sends product_position 2, because the header fills positions 0 to 2.
	 */
	@OnItemClick(R.id.gridView)
	public void onItemClick(AdapterView<?> adapterView, View v, int i, long id) {
		if (refineSlidingLayer != null) {
			toggleRefineSlidingLayer(false);
		}
		toggleSlidingLayer(false);
		Intent intent = new Intent(this, ProductViewPagerActivity.class);
		if (shop != null && !shop.isSponsor) {
			intent.putExtra("product_position", i
					- gridView.getNumColumns());
		} else {
			intent.putExtra("product_position", i);
		}
		startActivity(intent);
	}

	@Override
	public void onResponse(Object response,String tag) {
		// Responses tagged for other screens are ignored.
		if(tag.equals(TAG)){
			if (response instanceof ProductSearchResponse) {
				ProductSearchResponse productSearchResponse = (ProductSearchResponse) response;
				if (productSearchResponse.getProducts() != null) {
					if (productSearchResponse.getMetadata() == null)
						pageRequest = null;
					else {
						// The next page comes from the response metadata. Without metadata,
						// pageRequest becomes null and scrolling no longer fetches.
						pageRequest = productSearchResponse.getMetadata()
								.getNextPageRequest();
					}
					
					// make sure to clear all response and consider just last one.
						if(isfilterResponseCount >= 0 ){
							 System.out.println("ProductGridActivity.onResponse()-->"+isfilterResponseCount);
								// On tablets each update raises the count, and only the response
								// that finds it at zero replaces the list. After two quick updates
								// the count is 1: the first response is skipped and lowers it to
								// 0, the second clears and fills the list and lowers it to -1, and
								// later pages are appended.
								if(isfilterResponseCount <=0){
									productList.clear();
									productViewAdapter.notifyDataSetChanged();
									changeVisibilityofProgressBar(false);
									productList.addAll(productSearchResponse
											.getProducts());
								}
								isfilterResponseCount = isfilterResponseCount-1;
						}else{
							// The normal paging path appends the page to what is already shown.
							changeVisibilityofProgressBar(false);
							productList.addAll(productSearchResponse
									.getProducts());
						}
						
					productViewAdapter.notifyDataSetChanged();
					metaData = productSearchResponse.getMetadata();
					// The total is shown through Utils.capNumber with the singular and plural
					// strings, in the subtitle and, where the layout has it, in productCount.
					if (metaData != null) {
					productViewAdapter.setTotalProducts(metaData.getTotal());
					actionBar.setSubtitle(Utils.capNumber(metaData.getTotal(),
							singularProduct, pluralProducts));

					if(productCount  !=  null){
						productCount.setText(Utils.capNumber(metaData.getTotal(),
								singularProduct, pluralProducts));
					}
					}
				}
				productViewAdapter.setLoading(false);
				toggleActionBarProgressBar(false);

				// The empty message is shown whenever the list is still empty after a product
				// response, including when the response carried no products.
				if (productList.size() <= 0) {
					zeroProduct.setVisibility(View.VISIBLE);
				} else {
					zeroProduct.setVisibility(View.GONE);
				}
			} else if (response instanceof SuggestionResponse) {
				SuggestionResponse suggestionResponse = (SuggestionResponse) response;
				// Suggestions replace the autocomplete adapter completely each time.
				ArrayAdapter<String> ad = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1,
						android.R.id.text1,
						suggestionResponse.getSuggestions());
				ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				searchAutoComplete.setAdapter(ad);
			}else if(response != null && response instanceof CategoryListResponse){
				CategoryListResponse categoryListResponse = (CategoryListResponse) response;
				// Nothing is stored unless the categories and the metadata are both present. map
				// is built only when the metadata category also has an id.
				if(categoryListResponse != null && categoryListResponse.getCategories() != null && categoryListResponse.getMetaData() != null){
					Category category = categoryListResponse.getMetaData().getCategory();
					categoreies = categoryListResponse.getCategories();
					if(category != null && category.getId() != null){
						map = CoreUtills.getParentIds(categoryListResponse.getCategories(), category.getId());
					}
				}
			}
		}
	}

	@Override
	public void onErrorResponse(Exception e) {
		// Both progress indicators are hidden before the base class handles the error.
		changeVisibilityofProgressBar(false);
		toggleActionBarProgressBar(false);
		super.onErrorResponse(e);
	}

	/**
	 * Fills the shop header: the shop image at 100x100, the owner image at 50x50 cropped to a
	 * circle, and the description as HTML with LinkMovementMethod so its links respond to taps.
	 */
	private void setHeaderView(View view) {
		ImageView shopImage = (ImageView) view.findViewById(R.id.shopImage);
		TextView shopTitle = (TextView) view.findViewById(R.id.shopTitle);
		final TextView shopDescription = (TextView) view.findViewById(R.id.shopDescription);
		TextView handle = (TextView) view.findViewById(R.id.handle);
		ImageView ownerImage  = (ImageView) view.findViewById(R.id.ownerImage);

		Picasso.with(this).load(shop.getImageURL()).resize(100, 100).into(shopImage);

		Shop.Owner owner = shop.getOwner();
		// The owner image and handle are set only when the shop has an owner; otherwise those
		// views keep their layout defaults.
		if (owner !=  null) {
		       Picasso.with(this).load(owner.getImage())
				.transform(new CircleTransformation(0, 0)).resize(50, 50)
				.into(ownerImage);	
		handle.setText("by " + owner.getHandle());
		}

		shopTitle.setText(shop.getTitle());
		AndroidUtils.setHTMLText(shopDescription, shop.getDescription());

        ((TextView) shopDescription).setMovementMethod(LinkMovementMethod.getInstance());

		// set animation when showing brand description
		final ImageButton toggleBtn = (ImageButton) view
				.findViewById(R.id.descriptionToggle);
		final RelativeLayout shopDescLay = (RelativeLayout) view
				.findViewById(R.id.shopDescLay);
		toggleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// VISIBLE collapses the description and rotates the button to 0, and GONE expands
				// it and rotates to -180. INVISIBLE changes nothing.
				switch (shopDescription.getVisibility()) {
				case View.VISIBLE:
					toggleHeaderDetailViewVisibility(View.GONE);
					AnimationUtils.rotateView(toggleBtn, 0);
					break;

				case View.GONE:
					toggleHeaderDetailViewVisibility(View.VISIBLE);
					AnimationUtils.rotateView(toggleBtn, -180);
					break;

				default:
					break;
				}
				
				// The adapter is refreshed so the grid lays out again around the header's new
				// height.
				productViewAdapter.notifyDataSetChanged();
			}

			// Phones hide or show the whole description block; tablets toggle only the text.
			private void toggleHeaderDetailViewVisibility(int viewStatus) {
				shopDescription.setVisibility(viewStatus);
				if (!AndroidUtils.isTablet()) {
					shopDescLay.setVisibility(viewStatus);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Clears the cached products and the static filter state before leaving, and always
		// reports RESULT_OK.
		clearCachedProducts();
		clearAll();
		setResult(RESULT_OK);
		if(fromPush){
			finish();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * This filter state is static on FilterOptionsFragment, RefineActivity and CoreUtills, so it
	 * outlives this activity. It is reset here on back and on drawer navigation.
	 */
	private void clearAll(){
		if(FilterOptionsFragment.filterOptionList != null){
			FilterOptionsFragment.filterOptionList.clear();
		}
		FilterOptionsFragment.sessionKeyword = null;
		FilterOptionsFragment.sessionCategory = null;
		if(FilterOptionsFragment.sessionDataList !=  null){
			FilterOptionsFragment.sessionDataList.clear();
		}
		RefineActivity.lastSessionCategory = null;
		RefineActivity.lastSessionKeyword = null;
		RefineActivity.lastSessionData = null;
		CoreUtills.testFilterArrayList.clear();
		productQueryCloneObject = null;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// setChecked fires this listener again only when the state really changes, so the calls
		// from toggleSlidingLayer and toggleRefineSlidingLayer end after one round.
		if(getIntent()  !=  null) {
				
			switch (buttonView.getId()) {
		
			// The sort layer opens or closes to match isChecked, and the refine layer is closed
			// first when it exists.
			case R.id.sortFilter:
				
				if (refineSlidingLayer != null) {
					toggleRefineSlidingLayer(false);
				}
				ApplicationClass application = (ApplicationClass) getApplication();
				Tracker t = application.getTracker();
				 t.send(new HitBuilders.EventBuilder()
				.setCategory("Product Grid")
				.setAction("Sort")
				.setLabel("Sort Click")
				.build());
				
				toggleSlidingLayer(isChecked);
				break;
	
	
			// Refine closes the sort layer and starts with an empty sessionDataList. The
			// department comes from the intent extras when there are any.
			case R.id.refineText:
				
				toggleSlidingLayer(false);
				FilterOptionsFragment.sessionDataList = new ArrayList<>();
				Department department = null;
				if (getIntent().getExtras() !=  null) {
					department = (Department) getIntent().getExtras().getParcelable(
							"department");
				}
				// On tablets the filter fragment goes into leftPanel inside the refine layer, and
				// only checking the button, not unchecking it, is logged.
				if (AndroidUtils.isTablet()) { 
					if(isChecked){
					application = (ApplicationClass) getApplication();
					 t = application.getTracker();
					 t.send(new HitBuilders.EventBuilder()
					.setCategory("Product Grid")
					.setAction("Refine")
					.setLabel("Refine Click Tablet")
					.build());
					}
					FilterOptionsFragment filterOptionsFragment = new FilterOptionsFragment();
					Bundle bundle = new Bundle();
					bundle.putBoolean("hasNoChildNodes", getIntent()
							.getBooleanExtra("hasNoChildNodes", false));
					bundle.putBoolean("isSection", isSection);
					bundle.putBoolean("isBrand", getIntent()
							.getBooleanExtra("isBrand", false));
					bundle.putBoolean("isStore", getIntent()
							.getBooleanExtra("isStore", false));
					bundle.putBoolean("isShop", (shop == null));
					if(metaData  !=  null){
						bundle.putBoolean("isColorFilterVisible", metaData.isShowColorFilter());
					}
					if (department != null) {
						bundle.putParcelable("department",
								department);
						// The size filter shows when the department's category has its own flag.
						// Failing that, it shows when any category reachable through map has one.
						// An unknown category leaves the flag unset here.
						Category category = getCategory(department.getCategoryId());
						if(category != null){
							if(!category.isHasSizeFilter()){
								bundle.putBoolean("isSizeFilterVisible",map != null && checkChildHasSizeFilter(map.get(department.getCategoryId())));
							}else{
								bundle.putBoolean("isSizeFilterVisible", category.isHasSizeFilter());
							}
								
						}
					}
					filterOptionsFragment.setArguments(bundle);
					switchFragment(filterOptionsFragment,
							false, R.id.leftPanel, false);
					
					toggleRefineSlidingLayer(isChecked);
				} else {
					// On phones a separate RefineActivity is started. Its result arrives in
					// onActivityResult under 5001.
					application = (ApplicationClass) getApplication();
					t = application.getTracker();
					 t.send(new HitBuilders.EventBuilder()
					.setCategory("Product Grid")
					.setAction("Refine")
					.setLabel("Refine Click")
					.build());
					
					Intent itIntent = new Intent(this, RefineActivity.class);
					if(metaData  !=  null){
						itIntent.putExtra("productCount", metaData.getTotal());
					}
					itIntent.putExtra("hasNoChildNodes", getIntent()
							.getBooleanExtra("hasNoChildNodes", false));
					itIntent.putExtra("isSection", isSection);
					itIntent.putExtra("isBrand", getIntent()
							.getBooleanExtra("isBrand", false));
					itIntent.putExtra("isStore", getIntent()
							.getBooleanExtra("isStore", false));
					if(metaData  !=  null){
						itIntent.putExtra("isColorFilterVisible", metaData.isShowColorFilter());
					}
					if (department != null) {
						itIntent.putExtra("department",
								department);
						// Same size filter rule as the tablet branch, except that an unknown
						// category sends false explicitly.
						Category category = getCategory(department.getCategoryId());
						if(category != null ){
							
							if(!category.isHasSizeFilter()){
								itIntent.putExtra("isSizeFilterVisible",map != null && checkChildHasSizeFilter(map.get(department.getCategoryId())));
							}else{
								itIntent.putExtra("isSizeFilterVisible", category.isHasSizeFilter());
							}
						}else{
							itIntent.putExtra("isSizeFilterVisible",false);
						}
					}
					itIntent.putExtra("isShop", (shop == null));
					startActivityForResult(itIntent, 5001);
				}
				break;
	
			default:
				break;
	
			}
		}
	}

	/**
	 * A linear search by id. It returns null when the list or the id is null or when nothing
	 * matches.
	 */
	private Category getCategory(String categoryId) {
		Category category = null;
		if(categoreies != null && categoryId != null){
			for(Category c : categoreies){
				if(categoryId.equals(c.getId())){
					return c;
				}
			}
		}
		return category;
	}

	/**
	 * Disables its own button until update sees changes again, resets the shared filter session
	 * and rolls the query back. It then posts true on the bus for any subscribers.
	 */
	@OnClick(R.id.clearFilters)
	@Optional
	public void onClearFilterClicked() {
		clearFilters.setEnabled(false);
		FilterOptionsFragment.sessionDataList = new ArrayList<>();
		FilterOptionsFragment.sessionCategory = null;
		FilterOptionsFragment.sessionKeyword = null;
		productQuery.rollBack();
		CoreUtills.testFilterArrayList.clear();
		BusProvider.getInstance().post(true);
	}

	/**
	 * A bus event that carries an index into FilterOptionsFragment.filterOptionList. That list
	 * must be non-null and the index in range, and the chosen fragment is shown in rightPanel.
	 */
	@Subscribe
	public void switchFragment(Integer index) {
		switchtoFragment(FilterOptionsFragment.filterOptionList.get(index)
				.getFragmentTag(), false, R.id.rightPanel, false);
	}

	/**
	 * A bus event from the sort panel. It applies the new sort, empties the grid, restarts at page
	 * 0, fetches and closes the sort layer.
	 */
	@Subscribe
	public void updateListOnSort(ProductSort sort) {
		productSort = sort;
		updateUi();
		instantiatePageRequest();
		getProducts();
		toggleSlidingLayer(false);
	}

	/**
	 * Empties the grid and the service's cached response, and shows the progress bar. It does not
	 * fetch; callers follow it with getProducts, except onActivityResult, which leaves the fetch
	 * to onResume.
	 */
	private void updateUi() {
		changeVisibilityofProgressBar(true);
		productList.clear();
		getIProductFacadeInstance().resetCachedProductSearchResponse();
		productViewAdapter.notifyDataSetChanged();
	}

	/**
	 * this method is for sort and filter
	 * 
	 * @param forceOpenState
	 */
	private void toggleSlidingLayer(boolean forceOpenState) {
		// Keeps the sortFilter check state in step with the sort layer, so the button shows
		// checked exactly while the layer is open.
		if (forceOpenState) {
			slidingLayer.openLayer(true);
			sortFilter.setChecked(true);
		} else {
			slidingLayer.closeLayer(true);
			sortFilter.setChecked(false);
		}
	}

	/**
	 * this method if for refine options
	 * 
	 * @param forceClosed
	 */
	private void toggleRefineSlidingLayer(boolean forceClosed) {
		// true checks refineText and opens the refine layer; false reverses both.
		// refineSlidingLayer must not be null.
		if (forceClosed) {
			refineText.setChecked(true);
			refineSlidingLayer.openLayer(true);
		} else {
			refineText.setChecked(false);
			refineSlidingLayer.closeLayer(true);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_landing, menu);
		// The sales alert menu is added for launches marked as sales alerts and for system or
		// voice searches.
		boolean isSalesAlert = getIntent().getBooleanExtra("isSalesAlert", false);
		if (isSalesAlert || Intent.ACTION_SEARCH.equals(getIntent().getAction()) || VOICE_INTENT.equals(getIntent().getAction())) {
			getMenuInflater().inflate(R.menu.sales_alert, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Home runs the same cleanup and result as the back button.
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_settings:
			callSettingsActivity();
			return true;

		case R.id.action_sales_alerts:
			callForSalesAlert(null);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * The user counts as logged in when the application service has a user response. A grid sales
	 * alert sends the product, while the menu sends the search keyword as the title. Users who are
	 * not logged in go to the login screen instead.
	 */
	private void callForSalesAlert(Product product) {
		IApplicationFacade facade = (IApplicationFacade) IOCContainer
				.getInstance().getObject(
						IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
		boolean isUserLogin = (facade.getUserResponse() != null);
		if (isUserLogin) {
			Intent intent = new Intent(this, AddToSalesAlertListActivity.class);
			
			if(product == null){
				String keyword = productQuery.getTextSearch();
				intent.putExtra("title", keyword);
			}else{
				intent.putExtra("product", product);
			}
			
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("tag",33);
			startActivity(intent);
		}
	}
	
	/**
	 * Clones the query before settings opens. On RESULT_OK for 9999, onActivityResult puts this
	 * clone back as productQuery.
	 */
	private void callSettingsActivity() {
		try {
			productQueryCloneObject = ProductQuery.getInstance().clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		Intent settingsActIntent = new Intent(ProductGridActivity.this, SettingsActivity.class);
		startActivityForResult(settingsActIntent, 9999);
	}
	
	private void clearCachedProducts(){
		getIProductFacadeInstance().resetCachedProductSearchResponse();
	}
	
	
	

	/**
	 * A bus event: tapped HTML links open in WebActivity.
	 */
	@Subscribe
	public void onHtmlLinkClickedEvent(HtmlLinkClickEvent event) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", event.url);
		startActivity(intent);
	}

	/**
	 * A product that is already a favorite is passed with true, so onProductFavorited removes it.
	 * Any other product opens AddToListActivity at its adapter index.
	 */
	@Subscribe
	public void onAddToList(Product product) {
		int index = productViewAdapter.getPosition(product);
		if (product.isFavorited()) {
			onProductFavorited(true, index);
		} else {
			Intent intent = new Intent(this, AddToListActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("isFavoriteScreen", false);
			startActivity(intent);
		}
	}

	@Override
	public void onProductFavorited(boolean isFavorite, int index) {
		IFavoriteFacade favoriteFacade =(IFavoriteFacade) IOCContainer
				.getInstance().getObject(
						IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
		Product pd = productList.get(index);
		// Toggling the Favorite at UI level
		pd.setFavorited(!isFavorite);
		productViewAdapter.notifyDataSetChanged();

		//check if product is added to favourite
		if(pd.isFavorited()){
			IApplicationFacade applicationFacade = (IApplicationFacade) IOCContainer
					.getInstance().getObject(
							IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
			UserResponse user = applicationFacade.getUserResponse();
			// This local productList is the cached favorites list and hides the grid's field of
			// the same name.
			ArrayList<Product> productList = favoriteFacade.getCachedFavorite(pd.getFavoriteListId());
			
			//if user is not logged in and the cached favourites count is a multiple of 5 we have to go for login screen
			if((user == null || user.loginToken == null || user.loginToken.equals("")) && (productList == null || productList.size()%5 == 0)){
				
				ApplicationClass application = (ApplicationClass) getApplication();
				Tracker t = application.getTracker();
				 t.send(new HitBuilders.EventBuilder()
				.setCategory("Product Grid")
				.setAction("Login")
				.setLabel("Login from Favorite Grid Click")
				.build());
				
				//redirecting to login when user press add to favourite after every 5 favourites
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("tag",33);
				startActivity(intent);
			}
			
						
			// Updating the Favorite count of the Product
			if (pd.isFavorited()) {
				pd.setFavoriteCount(pd.getFavoriteCount() + 1);
			} else {
				pd.setFavoriteCount(pd.getFavoriteCount() - 1);
			}
			
			getIProductFacadeInstance().addRecentlyViewed(pd);
			favoriteFacade.addFavorite(pd.getFavoriteListId(), pd);
			
			ApplicationClass application = (ApplicationClass) getApplication();
			Tracker t = application.getTracker();
				t.send(new HitBuilders.EventBuilder()
			.setCategory("Product Grid")
			.setAction("Favorite")
			.setLabel("Favorite Grid Click")
			.build());
		
		}else{
			ApplicationClass application = (ApplicationClass) getApplication();
			Tracker t = application.getTracker();
				t.send(new HitBuilders.EventBuilder()
			.setCategory("Product Grid")
			.setAction("Unfavorite")
			.setLabel("Unfavorite Grid Click")
			.build());
		
			// The unfavorite path lowers the count by one and removes the product from its
			// favorite list.
			pd.setFavoriteCount(pd.getFavoriteCount()-1);
			favoriteFacade.removeFavorite(pd, pd.getFavoriteListId());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither case fetches here. Both reset to page 0 and clear the list, and onResume, which
		// runs next, does the fetch.
		switch (requestCode) {
		case 5001:
			if(resultCode ==  RESULT_OK){
				// Reads the extra as a boolean; only true reloads the singleton and resets the
				// grid.
				Boolean numberOfChanges = data.getExtras().getBoolean("number_of_changes");
				if(numberOfChanges){
					productQuery = ProductQuery.getInstance();
					instantiatePageRequest();
					updateUi();
				}
					//show badge count on refine button
				int no_of_filters_applied = data.getIntExtra("number_of_filters", 0);
				// The badge is updated even when nothing changed, using number_of_filters with a
				// default of 0.
				setBadgeCount(no_of_filters_applied);
				
			}
			break;
		case 9999:
			if(resultCode ==  RESULT_OK){
				//restore the query saved before opening settings
				productQuery = productQueryCloneObject;
				instantiatePageRequest();
				updateUi();
			}
			
		default:
			break;
		}
		
		
	}
	
	/**
	 * Counts tablet query updates whose responses are still awaited. init sets it to -1, which
	 * means none are pending.
	 */
	private int isfilterResponseCount;
	@Override
	public void update(Observable observable, Object data) {
		if (AndroidUtils.isTablet()){
			isfilterResponseCount++;
			System.out.println("ProductGridActivity.update()-->"+isfilterResponseCount);
			productQuery = ProductQuery.getInstance();
			instantiatePageRequest();
			updateUi();
			getProducts();
			int numberOfChanges = productQuery.noOfChangesDone();
			if (numberOfChanges <= 0) {
				clearFilters.setEnabled(false);
			} else {
				clearFilters.setEnabled(true);
			}
			setBadgeCount(numberOfChanges);
		}
	}
	
	/**
	 * A positive count puts a pink badge at the top right of refineText. Zero or a negative count
	 * detaches the badge.
	 */
	private void setBadgeCount(int no_of_filters_applied) {
		if(badgeView == null){
			badgeView = new BadgeView(this);
		}
		badgeView.setTargetView(refineText);
		if(no_of_filters_applied >0){
		badgeView.setBadgeCount(no_of_filters_applied);
		badgeView.setBackground(5, getResources().getColor(R.color.pink));
		badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		}else{
			badgeView.setTargetView(null);
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (gridView != null) {
				gridView.setNumColumns(4);
			}
		} else if (gridView != null) {
			gridView.setNumColumns(3);
		}

		if (gridView != null) {
			gridView.invalidate();
		}
		prepareSlidingLayerWidth(newConfig.orientation);
	}
	
	
	/**
	 * Searches depth-first through map, starting at the given list, and stops at the first
	 * category with a size filter. Each category it visits without its own flag gets the result
	 * for its subtree, true or false. For example, A leads to B and B leads to C, which has the
	 * flag: B and A are both set to true. map must be non-null whenever a non-null list is passed.
	 */
	private boolean checkChildHasSizeFilter(ArrayList<Category> categories) {
		boolean result = false;
		if(categories != null){
			for(Category category : categories){
				if(category.isHasSizeFilter()){
					result = true;
					break;
				}else{
					boolean childHasSizeFilter = checkChildHasSizeFilter(map.get(category.getId()));
					category.setHasSizeFilter(childHasSizeFilter);
					if(childHasSizeFilter){
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public void onSetSalesAlert(Product product) {
		super.onSetSalesAlert(product);
		// After the base handling, a sales alert for a grid product goes through the same login
		// check as the menu.
		callForSalesAlert(product);
	}

	private void clearCategoryCache(){
		ICategoryFacade facade = (ICategoryFacade) IOCContainer
				.getInstance().getObject(
						IOCContainer.ObjectName.CATEGORY_SERVICE, TAG);
		facade.clearCategory();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The category cache filled by getCategory() is cleared when the activity is destroyed.
		clearCategoryCache();
	}
	
	/**
	 * A drawer tap closes the drawer and clears the static filter state. It then opens
	 * AppLandingActivity with FLAG_ACTIVITY_CLEAR_TOP, the row's fragment tag and its position,
	 * and finishes this screen.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
        	mDrawerLayout.closeDrawer(mDrawerList);
        	clearAll();
        	int mFragmentTag = getNavFragmentTag(position);
        	Intent intent = new Intent(ProductGridActivity.this,AppLandingActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	intent.putExtra("tag",mFragmentTag);
        	intent.putExtra("position", position);
        	startActivity(intent);
        	finish();
        }
    }
}
