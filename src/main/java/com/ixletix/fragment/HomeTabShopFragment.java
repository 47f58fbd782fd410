/*
 * Shows the home shop tab: a list of brands, each with a row of products, plus a department header
 * grid and a search box in the activity's app bar. Each onResume clears the brand list and picks a
 * brand source: cached user brands, the shopping profile's sorted brands, or suggested top brands.
 * All results come back through onCallResponse, which dispatches on the response type. Each
 * brand's products are requested one by one, and a brand with too few products gets one retry
 * limited to its best top-level category. Only when every listed brand has an entry in
 * brandsProducts does checkResultsAndUpdateUi refresh the list, stop the progress indicators,
 * request the departments and release the fetch guard.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.AppBarLayout;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.activity.AddToListActivity;
import com.ixletix.activity.AddToSalesAlertListActivity;
import com.ixletix.activity.BrowseActivity;
import com.ixletix.activity.HomeActivity;
import com.ixletix.activity.ProductGridActivity;
import com.ixletix.adapter.BrandItemRecyclerAdapter;
import com.ixletix.adapter.BrandProductsRecyclerAdapter;
import com.ixletix.adapter.ShopHeaderMenuAdapter;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.brand.IBrandFacade;
import com.ixletix.core.department.IDepartmentNavigationFacade;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.filter.model.CategoryHistogram;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.Category;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.DepartmentsNavResponse;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.ProductSort;
import com.ixletix.core.model.Shop;
import com.ixletix.core.model.SponsorListResponse;
import com.ixletix.core.model.SuggestedBrand;
import com.ixletix.core.model.SuggestedBrandsResponse;
import com.ixletix.core.mybrands.IMyBrandsFacade;
import com.ixletix.core.mybrands.model.Brands;
import com.ixletix.core.mybrands.model.MyBrandsResponse;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.shop.IShopFacade;
import com.ixletix.core.sponsors.ISponsorFacade;
import com.ixletix.core.suggestion.ISuggestionFacade;
import com.ixletix.core.suggestion.model.SuggestionResponse;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.helper.BrandRetriever;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.helper.Tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class HomeTabShopFragment extends BaseFragment implements TextWatcher, BrandRetriever,
		BrandProductsRecyclerAdapter.ProductsAdapterListener, View.OnTouchListener
{
	/**
	 * Added in front of a brand id in a synthetic ProductSearchResponse when the histogram retry
	 * finds no usable category; onCallResponse strips it and stores an empty list for that brand,
	 * so "ERR42" becomes key "42".
	 */
	public static final String HISTOGRAM_ERROR_PREFIX = "ERR";
	/**
	 * Used as the log tag and passed to every IOCContainer lookup; onCallResponse drops any
	 * response whose id is not equal to it.
	 */
	final public String TAG = "HomeTabShopFragment";
	/**
	 * This grid sits in the activity's app bar, not in this fragment's layout; it shows one column
	 * until setHeaderView sets one column per department.
	 */
	private GridView headerGirdView;
	/**
	 * Set from onCallResponse; setHeaderView builds the grid from it, and attachBrowseFragment
	 * maps a clicked grid position back to its department.
	 */
	private DepartmentsNavResponse mDepartmentNavResponse;
	private BrandItemRecyclerAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * The brands being loaded or shown. It is the same list instance handed to the adapter, is
	 * cleared on every resume, and is refilled only through fetchProductsForBrandLists.
	 */
	private ArrayList<Brand> brandList;
	/**
	 * Fifty items per page from offset 0; used only for the shopping-profile brand request in
	 * getBrands.
	 */
	private PageRequest pageRequest;
	private ProductSort productSort;
	/**
	 * Starts as ProductQuery.getInstance() and is reassigned on each brand fetch; the search and
	 * browse flows reset its filters before starting other activities, and its return id is
	 * cleared once all brands are loaded.
	 */
	private ProductQuery productQuery;
	private CallbackInterface callbackInterface;
	private SearchView mSearchView;
	/**
	 * Latest suggestion list; suggestionListener maps a clicked row index back to its text through
	 * it.
	 */
	private SuggestionResponse suggestionResponse;
	private Unbinder unbinder;

	/**
	 * Part of the activity's app bar: shown in onCreateView and hidden in onDestroyView.
	 */
	RelativeLayout myBrandContainer;

	AppBarLayout appBarLayout;
	boolean isResponseAvailable = false;

	@BindView(R.id.recyclerView)
	RecyclerView mRecyclerView;
	public int responses = 0;
	private int numBrands = 0;
	/**
	 * Brand products keyed by the brand id as a decimal string. A key being present means the
	 * brand is finished, even with an empty list. Nothing clears this map, so brands loaded
	 * earlier are not fetched again on a later resume.
	 */
	private HashMap<String, ArrayList<Product>> brandsProducts = new HashMap<String, ArrayList<Product>>();
	/**
	 * Set by getBrands and cleared on completion or in onPause; while true, further getBrands
	 * calls return at once.
	 */
	private boolean isFetching = false;
	IApplicationFacade applicationFacade;
	/**
	 * Ids of brands that already had their histogram retry, so each brand gets at most one retry
	 * per load; cleared when the load completes.
	 */
	private HashSet<String> retryBrandList = new HashSet<String>();
	/**
	 * The first fetch must return more than 10 products, while a histogram category needs at least
	 * 10: a brand with exactly 10 products is retried, and a category counting 10 is accepted.
	 */
	private static final int MIN_PRODUCT_THRESHOLD = 10;

	/**
	 * brandList is created here, before onCreateView hands it to the adapter, so the fragment and
	 * the adapter share one list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		brandList = new ArrayList<Brand>();
		productQuery = ProductQuery.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The host activity must implement CallbackInterface or this cast throws; onDestroyView
		// nulls the field, which is why later uses check it.
		callbackInterface = (CallbackInterface) getActivity();
		View v = inflater.inflate(R.layout.fragment_shop, container, false);
		unbinder = ButterKnife.bind(this, v);
		// The app bar belongs to the host activity, so this needs an attached activity whose
		// layout contains R.id.appbar and, inside it, the header grid and brand container.
		appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appbar);
		headerGirdView = (GridView) appBarLayout.findViewById(R.id.shopHeaderGridView);
		headerGirdView.setVisibility(View.VISIBLE);
		headerGirdView.setNumColumns(1);
		myBrandContainer = (RelativeLayout) appBarLayout.findViewById(R.id.myBrandContainer);
		myBrandContainer.setVisibility(View.VISIBLE);
		// The fragment implements BrandRetriever, so the adapter can read products through
		// getProductsForBrand and category queries through getProductQueryForBrand, and it also
		// receives the fragment's product and favorite callbacks.
		adapter = new BrandItemRecyclerAdapter(activityContext, brandList, this);
		adapter.setProductsAdapterListener(this);
		adapter.setProductFavoriteListener(this);
		layoutManager = new LinearLayoutManager(activityContext);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(adapter);
		if (callbackInterface != null)
		{
			callbackInterface.setActionBarTitle(getString(R.string.app_name));
			callbackInterface.setActionBarSubTitle(null);
		}
		// Needs resources, so it runs here, while the fragment is attached, rather than in a
		// constructor.
		setupQueryParameters();
		return v;
	}

	private void setupQueryParameters()
	{
		// Builds the request settings for the shopping-profile brand request.
		pageRequest = new PageRequest(50);
		pageRequest.withOffset(0);
		productSort = new ProductSort();
		// The label and parameter arrays are indexed in parallel, so entry 0 of each gives the
		// default brand sort.
		productSort.setLabel(getResources().getStringArray(R.array.filter_sort_options_brand)[0]);
		productSort.setParameter(getResources().getStringArray(R.array.filter_sort_parameter_brand)[0]);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Looked up again on every resume; onCallResponse also re-fetches it if it is still null
		// when brands arrive.
		applicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
		// A global context flag: "Personalization" here, and callwithSearch switches it to
		// "Search".
		IxleTixUtils.shoppingContext = "Personalization";
		// The list is emptied before the new load; onPause has already cleared isFetching, so this
		// getBrands call is not blocked by an earlier load.
		brandList.clear();
		Log.d(TAG, "onResume: Trying to get brands next");
		getBrands();
		getBanner();
		// Paired with the unregister in onPause, so bus events reach the fragment only while it is
		// resumed.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Releasing the guard here lets the next onResume start a new load even if the last one
		// never finished.
		isFetching = false;
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onDestroyView()
	{
		// The container belongs to the activity's app bar, so without this it would stay visible
		// after this fragment's view is gone.
		myBrandContainer.setVisibility(View.GONE);
		// Unbinding clears the ButterKnife-bound mRecyclerView, which is why later callbacks check
		// it for null.
		unbinder.unbind();
		callbackInterface = null;
		super.onDestroyView();
	}

	/**
	 * Single entry point for all facade results: it branches on the runtime type, and several
	 * branches start further requests whose answers come back here.
	 */
	@Override
	public void onCallResponse(Object object, String id)
	{
		if (!id.equals(TAG))
			return;

		if (object instanceof DepartmentsNavResponse)
		{
			mDepartmentNavResponse = (DepartmentsNavResponse) object;
			setHeaderView();
		}
		else if (object instanceof SponsorListResponse)
		{
			SponsorListResponse response = (SponsorListResponse) object;
			// Only the first sponsor is pooled under "BANNER", and only adapter item 0 is re-bound
			// afterwards; an empty or null list changes nothing.
			if (response.getSponsors() != null && response.getSponsors().size() > 0)
			{
				ApplicationObjectsCollectionPool.getInstance().put("BANNER", response.getSponsors().get(0));
				if (adapter != null)
				{
					adapter.notifyItemChanged(0);
				}
			}
		}
		else if (object instanceof ProductSearchResponse)
		{

			ProductSearchResponse pbp = (ProductSearchResponse) object;
			// A response with an empty return id skips all bookkeeping but still reaches
			// checkResultsAndUpdateUi below.
			if (!TextUtils.isEmpty(pbp.getReturnId()))
			{

				// Get Products response and process

				if (pbp.getReturnId().startsWith(HISTOGRAM_ERROR_PREFIX))
				{
					// Worst case scenario - no products from this brand
					Log.d(TAG, "onCallResponse: EMPTY for brand: " + pbp.getReturnId());
					// Stripping the prefix gives back the plain brand id, and the empty list marks
					// that brand as finished.
					brandsProducts.put(pbp.getReturnId().substring(HISTOGRAM_ERROR_PREFIX.length()), new ArrayList<>(0));
				}
				else if (!brandsProducts.containsKey(pbp.getReturnId()))
				{
					// Too few products: retry once via the category histogram
					if (pbp.getProducts() != null && pbp.getProducts().size() > MIN_PRODUCT_THRESHOLD)
					{
						Log.d(TAG, "onCallResponse: Got products for " + pbp.getReturnId());
						ArrayList<Product> products = new ArrayList<Product>(pbp.getProducts());
						brandsProducts.put(pbp.getReturnId(), products);
						// This is the main code path for successfully getting brand products
					}
					else if (!retryBrandList.contains(pbp.getReturnId()))
					{
						Log.d(TAG, "onCallResponse: RETRY for brand: " + pbp.getReturnId());
						getCategoryHistogram(pbp.getReturnId());
						retryBrandList.add(pbp.getReturnId());
						return;
					}
					else
					{
						// Retry failed, store an empty product list for this brand
						Log.d(TAG, "onCallResponse: FAIL for brand: " + pbp.getReturnId());
						// The retry also came back with 10 or fewer products, so the brand is
						// closed with an empty list.
						brandsProducts.put(pbp.getReturnId(), new ArrayList<>(0));
					}
				}
			}

			Log.d(TAG, "onCallResponse: Brand Products Counts: " + brandsProducts.size() + " of " + brandList.size());
			// Runs after every product response, but it completes only when every brand in
			// brandList has an entry.
			checkResultsAndUpdateUi();
		}
		else if (object instanceof SuggestionResponse)
		{
			suggestionResponse = (SuggestionResponse) object;
			// mSearchView exists only after onCreateOptionsMenu ran while the fragment was
			// visible; otherwise the suggestions are kept but not shown.
			if (null != mSearchView)
			{
				CursorAdapter adapter = getSuggestionCursorAdapter(suggestionResponse.getSuggestions());
				mSearchView.setSuggestionsAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		else if (object != null && object instanceof MyBrandsResponse)
		{
			Log.d(TAG, "onCallResponse: processing MyBrandsResponse");
			MyBrandsResponse response = (MyBrandsResponse) object;
			List<Brands> myBrandsList = response.getBrands();
			List<Brand> mySortedBrands  = new ArrayList<>();
			// A profile with no brands falls back to the suggested top brands, whose response
			// comes back through the SuggestedBrandsResponse branch.
			if (myBrandsList.size() == 0)
			{
				getTopBrands();
			}
			else
			{
				for (Brands brands : myBrandsList)
				{
					Brand brand = new Brand();
					String brandId = brands.getBrand().getBrandId();
					// Brand ids arrive as strings and are parsed to long here; a non-numeric id
					// throws NumberFormatException.
					brand.setId(Long.parseLong(brandId));
					brand.setName(brands.getBrand().getBrandName());
					mySortedBrands.add(brand);
				}
				if (null == applicationFacade)
				{
					applicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
				}

				// The facade's user brands are replaced with this list, so the next getBrands
				// takes the cached branch. The cast holds because the list was built as an
				// ArrayList.
				applicationFacade.resetUserBrands();
				applicationFacade.updateUserBrands((ArrayList<Brand>) mySortedBrands);
				fetchProductsForBrandLists(mySortedBrands);
			}
		}
		else if (object instanceof SuggestedBrandsResponse)
		{
			Log.d(TAG, "onCallResponse: processing SuggestedBrandsResponse");
			SuggestedBrandsResponse response = (SuggestedBrandsResponse) object;
			// With a null list no fetch starts and no completion check runs from this branch.
			if (response.getSuggestedBrands() != null)
			{
				List<Brand> brands = new ArrayList<>();
				for (SuggestedBrand brand : response.getSuggestedBrands())
				{
					brands.add(brand.getBrand());
				}
				fetchProductsForBrandLists(brands);
			}
		}
		else if (object instanceof CategoryHistogram)
		{
			CategoryHistogram categoryHistogram = (CategoryHistogram) object;
			String brandId = categoryHistogram.getReturnId();
			// Logging only: finds the brand this histogram belongs to.
			for (Brand brand : brandList)
			{
				String bid = brand.getId() + "";
				if (brandId.equals(bid))
				{
					Log.d(TAG, "onCallResponse: Checking histogram for " + brand.getId() + ", Name: " + brand.getName());
				}
			}
			// Picks the richest of the four top-level categories; other category ids are ignored,
			// and a tie keeps the first one seen because the test is strictly greater. For
			// example, women 4, men 25 and living 25 gives men.
			String theCategory = null;
			int maxProducts = -1;
			for (Category category : categoryHistogram.getCategories())
			{
				String catId = category.getId();
				if (!TextUtils.isEmpty(catId) && (catId.equals("women") || catId.equals("men") || catId.equals("kids-and-baby") ||
						catId.equals("living")))
				{
					Log.d(TAG, "onCallResponse: Brand: " + brandId + ", Cat: " + catId + ", Products: " + category.getCount());
					if (category.getCount() > maxProducts)
					{
						maxProducts = category.getCount();
						theCategory = catId;
					}
				}
			}

			// -1 means none of the four categories was present; otherwise the best count must
			// reach 10. For example, a best of women 7 fails.
			if (maxProducts == -1 || maxProducts < MIN_PRODUCT_THRESHOLD)
			{
				Log.d(TAG, "onCallResponse: Histogram found no cats meeting threshold for " + brandId);
				// Failed to find a category for this brand. Just set products to empty and avoid hanging UI.
				ProductSearchResponse errorResp = new ProductSearchResponse();
				errorResp.setReturnId(HISTOGRAM_ERROR_PREFIX + brandId);
				onCallResponse(errorResp, TAG);
			}
			else
			{
				// re-issue get brand products, this time restricted to the best category
				for (Brand brand : brandList)
				{
					String bid = brand.getId() + "";
					if (brandId.equals(bid))
					{
						Log.d(TAG, "onCallResponse: Histogram getting products..." + brand.getId() + ", Name: " + brand.getName() + ", Cat: " +
								   theCategory);
						fetchProductsForSingleBrand(brand, theCategory);
					}
				}
			}
		}
	}

	/**
	 * Works on a copy of brandList, which is also what the adapter receives. An empty brandList
	 * passes the check at once and completes immediately.
	 */
	private void checkResultsAndUpdateUi()
	{
		if (adapter != null)
		{
			ArrayList<Brand> brandListClone = new ArrayList<>(brandList);
			boolean allVisibleBrandsHaveProducts = true;
			for (Brand brand : brandListClone)
			{
				String brandId = brand.getId() + "";
				if (!brandsProducts.containsKey(brandId))
				{
					allVisibleBrandsHaveProducts = false;
				}
			}
			// Completion steps: stop progress, expand the app bar, clear the query's return id,
			// refresh the list, reset retries, request the header departments, release the fetch
			// guard and remove the touch blocker.
			if (allVisibleBrandsHaveProducts)
			{
				Log.d(TAG, "checkResultsAndUpdateUi: SUCCESS: All brands in brandList were found in brandsProducts");
				if (callbackInterface != null)
				{
					callbackInterface.toggleActionBarProgressBar(false);
					callbackInterface.changeVisibilityofProgressBar(false);
				}
				if (appBarLayout != null)
				{
					appBarLayout.setExpanded(true);
				}
				productQuery.setReturnId(null);
				adapter.updateList(brandListClone);
				retryBrandList.clear();
				// Departments are requested only after the brands have loaded, so the header grid
				// fills after the brand rows.
				getDepartmentList();
				isFetching = false;
				if (null != mRecyclerView)
				{
					mRecyclerView.setOnTouchListener(null);
				}
			}
		}
	}

	/**
	 * Replaces the shared brandList contents before issuing the requests, so the completion check
	 * counts exactly these brands.
	 */
	private void fetchProductsForBrandLists(List<Brand> mySortedBrands)
	{
		Log.d(TAG, "fetchProductsForBrandLists: clearing the Brands List");
		brandList.clear();
		brandList.addAll(mySortedBrands);

		for (Brand brand : brandList)
		{
			fetchProductsForSingleBrand(brand, null);
		}
	}

	/**
	 * Requests products only for a brand with no entry yet; a brand already recorded goes straight
	 * to the completion check.
	 */
	private void fetchProductsForSingleBrand(Brand brand, String theCategory)
	{
		String bid = brand.getId() + "";
		if (!brandsProducts.containsKey(bid))
		{
			// The return id set by the query builder is the brand id, the same key onCallResponse
			// reads from each response.
			productQuery = getProductQueryForBrand(brand, theCategory);
			if (!TextUtils.isEmpty(theCategory))
			{
				try
				{
					// Only category-limited retries are pooled under "BrandQueryList", keyed by
					// the long brand id, so getProductQueryForBrand can later return the narrowed
					// query. A clone is stored because productQuery keeps being modified for other
					// brands.
					LongSparseArray<ProductQuery> queries = (LongSparseArray<ProductQuery>) ApplicationObjectsCollectionPool.getInstance()
																															.get
																																	("BrandQueryList");
					if (null == queries)
					{
						queries = new LongSparseArray<ProductQuery>();
					}
					queries.put(brand.getId(), productQuery.clone());
					ApplicationObjectsCollectionPool.getInstance().put("BrandQueryList", queries);
				}
				catch (CloneNotSupportedException e)
				{
					// If cloning fails the entry is not pooled, but the product fetch below still
					// goes out.
					e.printStackTrace();
				}
			}
			// Product rows are fetched 36 at a time, independently of the 50-item brand page.
			final int PER_PAGE = 36;
			PageRequest request = new PageRequest(PER_PAGE);
			IProductFacade iProductFacade = (IProductFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, TAG);
			// Only the category-limited retry is sent as a search.
			boolean isSearch = !TextUtils.isEmpty(theCategory);
			iProductFacade.fetchProducts(productQuery, productSort, request, isSearch);
		}
		else
		{
			Log.d(TAG, "fetchProductsForSingleBrand: Brand was already in brandsProducts");
			checkResultsAndUpdateUi();
		}
	}

	private void getCategoryHistogram(String brandId)
	{
		// The histogram query uses the brand filter id ("b" + brand id)
		ProductQuery query = getProductQueryForCategoryHist(brandId);
		// The histogram result returns to onCallResponse as a CategoryHistogram carrying the brand
		// id as its return id.
		IFilterFacade filterFacade = (IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG);
		filterFacade.getCategoriesHistogram(query);
	}

	/**
	 * Returns null for a brand that has not finished yet; onMoveToList and onActivityResult
	 * iterate this result directly.
	 */
	@Override
	public ArrayList<Product> getProductsForBrand(String brandId)
	{
		return brandsProducts.get(brandId);
	}

	/**
	 * Entries exist only for brands that went through a category retry, and the pooled array
	 * itself appears only after the first such retry.
	 */
	@Override
	public ProductQuery getProductQueryForBrand(final long brandID)
	{
		LongSparseArray<ProductQuery> lsaBQ = (LongSparseArray<ProductQuery>) ApplicationObjectsCollectionPool.getInstance()
																											   .get("BrandQueryList");
		return lsaBQ.get(brandID);
	}

	/**
	 * Stops both progress indicators and removes the touch blocker before the base class handles
	 * the error.
	 */
	@Override
	public void onErrorResponse(Throwable throwable, String id)
	{
		changeVisibilityofProgressBar(false);
		toggleActionBarProgressBar(false);
		if (null != mRecyclerView)
		{
			mRecyclerView.setOnTouchListener(null);
		}
		super.onErrorResponse(throwable, id);
	}

	/**
	 * Consumes a pooled onboarding brand list once: when it is non-empty the brands are fetched
	 * and the pool entry removed. Any exception, such as a wrong pooled type, makes it return
	 * false.
	 */
	private boolean useOnBoardingBrands()
	{
		try
		{
			ArrayList<Brand> onBoardingBrands = (ArrayList<Brand>) ApplicationObjectsCollectionPool.getInstance()
																								   .get("OnBoardingBrandsList");
			if (onBoardingBrands != null && onBoardingBrands.size() > 0)
			{
				fetchProductsForBrandLists(onBoardingBrands);
				ApplicationObjectsCollectionPool.getInstance().removeObject("OnBoardingBrandsList");
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Shows one grid column per department. Clicks are ignored while the fragment is detached, are
	 * logged with their position, and open the browse screen.
	 */
	private void setHeaderView()
	{
		if (null == mDepartmentNavResponse)
		{
			return;
		}
		ArrayList<Department> listDepartments = mDepartmentNavResponse.getDepartments();
		if (null == listDepartments || headerGirdView == null)
		{
			return;
		}

		headerGirdView.setNumColumns(listDepartments.size());
		ShopHeaderMenuAdapter shopHeaderMenuAdapter = new ShopHeaderMenuAdapter(activityContext, mDepartmentNavResponse.getDepartments());
		headerGirdView.setAdapter(shopHeaderMenuAdapter);
		headerGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// fragment is not attached to an activity
				if(!isAdded())
					return;

				if (appContext != null)
				{
					appContext.getTracker().send(new HitBuilders.EventBuilder().setCategory("Shop").
							setAction("Shop Section " + Integer.toString(position)).setLabel("Shop Section " +
																																	 Integer
																																			 .toString(
																																					 position) +
																															 " Click").build());
				}

				attachBrowseFragment(position);
			}
		});
	}

	/**
	 * Resets the shared query's filters, look id and text search so browsing starts unfiltered,
	 * then passes the department at the clicked position as a Parcelable inside a bundle.
	 */
	private void attachBrowseFragment(final int position)
	{
		productQuery.clearFilters();
		productQuery.setLookid(null);
		productQuery.setTextSearch(null);

		Bundle argumentBundle = new Bundle();
		argumentBundle.putParcelable("department", (Parcelable) mDepartmentNavResponse.getDepartments().get(position));
		Intent browseIntent = new Intent(activityContext, BrowseActivity.class);
		browseIntent.putExtra("position", position);
		browseIntent.putExtra("argumentBundle", argumentBundle);
		startActivity(browseIntent);
	}

	/**
	 * The department JSON comes from app assets; the parsed result returns as a
	 * DepartmentsNavResponse.
	 */
	private void getDepartmentList()
	{
		String departmentJson = IxleTixUtils.getDepartmentStringFromAsset(activityContext);
		IDepartmentNavigationFacade iDepartmentNavigationFacade = (IDepartmentNavigationFacade) iocContainer.getObject(IOCContainer.ObjectName.DEPARTMENT_SERVICE, TAG);
		iDepartmentNavigationFacade.fetchDepartmentsNavList(departmentJson);
	}

	/**
	 * Asks the shop facade for the shop list.
	 */
	private void getShops()
	{
		IShopFacade iShopFacade = (IShopFacade) iocContainer.getObject(IOCContainer.ObjectName.SHOP_SERVICE, TAG);
		iShopFacade.fetchShops();
	}

	private void getBrands()
	{
		Log.d(TAG, "getBrands: Trying to get brands...");
		// Guard against multiple concurrent brand fetches
		if (isFetching)
		{
			Log.d(TAG, "getBrands: Brand fetching collision");
			return;
		}

		isFetching = true;
		// onTouch consumes every event, so the list ignores touches until the load completes or an
		// error arrives.
		mRecyclerView.setOnTouchListener(this);
		if (callbackInterface != null)
		{
			callbackInterface.changeVisibilityofProgressBar(true);
		}

		// Cached user brands take priority over both network sources.
		final ArrayList<Brand> userBrands = ((IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG)).getUserBrands();
		// The profile id defaults to 0, so "0" means no shopping profile has been saved.
		String shoppingProfileId = String.valueOf(SharedPreferenceHelper.get("Shopping_Profile", "sp_id", 0));

		if (userBrands.size() > 0)
		{
			Log.d(TAG, "getBrands: getting the cached user brands...");
			fetchProductsForBrandLists(userBrands);
		}
		else
		{
			Log.d(TAG, "getBrands: shopping_profile " + shoppingProfileId);
			// check for the shopping profile
			if (shoppingProfileId.equals("0"))
			{
				Log.d(TAG, "getBrands: getting Top Brands...");
				getTopBrands();
			}
			else
			{
				Log.d(TAG, "getBrands: getting brands using the shopping profile...");
				IMyBrandsFacade iMyBrandsFacade = (IMyBrandsFacade) iocContainer.getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG);
				// The profile's category, "women" by default, is set as both the previous and the
				// current category before asking for the profile's sorted brands.
				productQuery.clearFilters();
				productQuery.withFilter("t0");
				productQuery.addRetailerExclusions(IxleTixUtils.getRetailerExclusions(activityContext));
				productQuery.setPreviousCategoryId(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women"));
				productQuery.setCategoryId(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id",
																	  "women")); // getting brands based on selected category in shopping profile
				iMyBrandsFacade.getSortedBrandsForShoppingProfile(String.valueOf(SharedPreferenceHelper.get("Shopping_Profile", "sp_id", 0)),
																  productQuery, pageRequest);
			}
		}
	}

	/**
	 * Asks for suggested brands in the profile category, "women" by default; the answer arrives as
	 * a SuggestedBrandsResponse.
	 */
	private void getTopBrands()
	{
		String category = SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women");
		IBrandFacade iBrandFacade = (IBrandFacade) iocContainer.getObject(IOCContainer.ObjectName.BRAND_SERVICE, TAG);
		iBrandFacade.getSuggestedBrands(category);
	}

	/**
	 * A dismissed banner removes the pooled "BANNER" entry; otherwise a fresh banner is requested
	 * and arrives as a SponsorListResponse.
	 */
	private void getBanner()
	{
		Boolean isBannerDismissed = SharedPreferenceHelper.get("App_Tracking", "banner_dismissed", false);
		if (!isBannerDismissed)
		{
			ISponsorFacade iSponsorFacade = (ISponsorFacade) iocContainer.getObject(IOCContainer.ObjectName.SPONSER_SERVICE, TAG);
			iSponsorFacade.fetchBanner();
		}
		else
		{
			ApplicationObjectsCollectionPool.getInstance().removeObject("BANNER");
		}
	}

	/**
	 * Sets up the query to look up a shop by its id, with an empty text search.
	 */
	private ProductQuery getProductQueryForShop(Shop shop)
	{
		ProductQuery query = ProductQuery.getInstance();
		query.clearFilters();
		query.setLookid(shop.getId() + "");
		query.setTextSearch("");
		return query;
	}

	/**
	 * Prepares the query with the brand's own filter id. A category retry limits the category
	 * itself; a normal fetch only sets the profile category as the previous category.
	 */
	private ProductQuery getProductQueryForBrand(Brand brand, String theCategory)
	{
		ProductQuery query = ProductQuery.getInstance();

		prepareProductQuery(query, "" + brand.getId(), brand.getFilterId());

		if (!TextUtils.isEmpty(theCategory))
		{
			query.setCategoryId(theCategory);
		}
		else
		{
			query.setPreviousCategoryId(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women"));
		}
		return query;
	}

	/**
	 * Works on a clone and uses filter "b" plus the brand id, so brand 42 becomes "b42". If
	 * cloning fails, null is returned and still handed to the filter facade.
	 */
	private ProductQuery getProductQueryForCategoryHist(String brandId)
	{
		ProductQuery query = null;
		try
		{
			query = ProductQuery.getInstance().clone();
			prepareProductQuery(query, brandId, "b" + brandId);
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return query;
	}

	/**
	 * Filters are cleared first so the previous brand's filter is not carried over; then the brand
	 * filter, "t0", an empty text search and the retailer exclusions are applied.
	 */
	private void prepareProductQuery(ProductQuery query, String brandId, String filterId)
	{
		query.clearFilters();
		query.setReturnId(brandId);
		query.withFilter(filterId);
		query.withFilter("t0");
		query.setTextSearch("");
		query.addRetailerExclusions(IxleTixUtils.getRetailerExclusions(activityContext));
	}

	/**
	 * Answers arrive as a SuggestionResponse and are shown in the search view's dropdown.
	 */
	private void getSuggestions(String queryText)
	{
		ISuggestionFacade iSuggestionFacade = (ISuggestionFacade) iocContainer.getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG);
		iSuggestionFacade.fetchSuggestionList(null, queryText);
	}

	/**
	 * Records the submitted search text with the suggestion facade.
	 */
	private void addSuggestion(String text)
	{
		ISuggestionFacade iSuggestionFacade = (ISuggestionFacade) iocContainer.getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG);
		iSuggestionFacade.submitSuggestion(text);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Every text change sends a suggestion request.
		getSuggestions(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	/**
	 * Returning true from both callbacks tells SearchView the listener handled the event.
	 */
	final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener()
	{
		@Override
		public boolean onQueryTextChange(String newText)
		{
			getSuggestions(newText);
			return true;
		}

		@Override
		public boolean onQueryTextSubmit(String query)
		{
			// Logs the submitted query to analytics and user tracking before opening the results.
			appContext.getTracker()
					  .send(new HitBuilders.EventBuilder().setCategory("Search").setAction("Shop Search Keyboard").setLabel("Search - " +
																																query).build());
			HashMap<String, Object> components = new HashMap<String, Object>();
			components.put("type", "mobileApp.home-userSearchQuerySubmit");
			components.put("fts", query);
			Tracking.logUserEvent("Search", null, components);
			callwithSearch(query);
			return true;
		}
	};

	final SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener()
	{

		public boolean onSuggestionClick(int index)
		{

			// Rows are built from the same suggestion list, so the bounds check keeps a stale
			// index from reading past it.
			if (suggestionResponse.getSuggestions() != null &&
				index < suggestionResponse.getSuggestions().size())
			{
				appContext.getTracker().send(new HitBuilders.EventBuilder().setCategory("Search").setAction("Shop Search Suggestion")
																		   .setLabel("Search - " +
																							  suggestionResponse.getSuggestions().get(
																									  index)).build());
				HashMap<String, Object> components = new HashMap<String, Object>();
				components.put("type", "mobileApp.home-userSearchSuggestionSubmit");
				components.put("fts", suggestionResponse.getSuggestions().get(index));
				Tracking.logUserEvent("Search", null, components);
				callwithSearch(
						suggestionResponse.getSuggestions().get(index).trim());
			}

			// Returning true stops SearchView from replacing the query text with the suggestion
			// itself.
			return true;
		}

		public boolean onSuggestionSelect(int index)
		{
			return true;
		}
	};

	/**
	 * Hides the keyboard, records the query as a suggestion, turns the shared query into a text
	 * search with the profile category, and opens the product grid titled with the query.
	 */
	private void callwithSearch(String query)
	{
		hideKeyboardfromFragment();
		addSuggestion(query);
		productQuery.clearFilters();
		productQuery.setLookid(null);
		productQuery.setTextSearch(query);
		productQuery.setPreviousCategoryId(
				SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women"));  // Getting the product search list based on category selected in shopping profile
		IxleTixUtils.shoppingContext = "Search";
		Intent productListIntent = new Intent(activityContext, ProductGridActivity.class);
		productListIntent.putExtra("isSalesAlert", true);
		productListIntent.putExtra("title", query);
		startActivity(productListIntent);
	}

	/**
	 * A favorited product is unfavorited here and its cached copy set to not favorited. Otherwise
	 * AddToListActivity opens with request code 999, and onActivityResult applies its result.
	 */
	@Override
	public void onMoveToList(Product product)
	{
		super.onMoveToList(product);
		if (product == null)
			return;
		if (product.isFavorited())
		{
			IFavoriteFacade iFavoriteFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
			iFavoriteFacade.removeFavorite(product, product.getFavoriteListId());
			Tracking.logUserEvent("Unfavorite", product.getId());
			// Cached brand products are separate objects, so the matching id is updated by hand
			// before the adapter redraws.
			for (Product products : getProductsForBrand("" + product.getBrand().getId()))
			{
				if (products.getId() == product.getId())
				{
					products.setFavorited(!product.isFavorited());
					products.setFavoriteListId(product.getFavoriteListId());
				}
			}
			IxleTixUtils.updateCachedBrandResponse(product);
			adapter.notifyDataSetChanged();
		}
		else
		{
			Intent intent = new Intent(activityContext, AddToListActivity.class);
			intent.putExtra("index", product.getShopIndex());
			intent.putExtra("shopNumber", product.getShopNumber());
			intent.putExtra("product", product);
			intent.putExtra("isFavoriteScreen", true);
			startActivityForResult(intent, 999);
		}
	}

	/**
	 * Only request code 999 with RESULT_OK is handled; the returned product's favorite state and
	 * list id are copied onto the first cached product with the same id.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 999 && resultCode == Activity.RESULT_OK)
		{
			if (data == null)
				return;
			Product product = data.getParcelableExtra("product");
			if (product != null)
			{
				for (Product products : getProductsForBrand("" + product.getBrand().getId()))
				{
					if (products.getId() == product.getId())
					{
						products.setFavorited(product.isFavorited());
						products.setFavoriteListId(product.getFavoriteListId());
						break;
					}
				}
				IxleTixUtils.updateCachedBrandResponse(product);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Opens the sales alert screen after the base handling; a null product opens nothing.
	 */
	@Override
	public void onSetSalesAlert(Product product)
	{
		super.onSetSalesAlert(product);
		callForSalesAlert(product);
	}

	private void callForSalesAlert(Product product)
	{
		// apply sales alert
		Intent intent = new Intent(activityContext, AddToSalesAlertListActivity.class);
		if (product != null)
		{
			intent.putExtra("product", product);
			((ApplicationClass) activityContext.getApplicationContext()).getTracker()
																		.send(new HitBuilders.EventBuilder().setCategory("Home Brands")
																											.setAction("Sale Alert")
																											.setLabel("Sale Alert Home Brands Click")
																											.build());
			startActivity(intent);
		}
	}

	/**
	 * The flag is toggled first, and the branch follows the new state: now favorited adds a
	 * recently viewed entry and the favorite, otherwise the favorite is removed. The cached brand
	 * response is updated either way, but no adapter refresh runs here.
	 */
	@Override
	public void onProductFavorite(Product product)
	{
		IFavoriteFacade iFavoriteFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
		product.setFavorited(!product.isFavorited());
		if (product.isFavorited())
		{
			getIProductFacadeInstance().addRecentlyViewed(product);
			iFavoriteFacade.addFavorite(product.getFavoriteListId(), product);
			Tracking.logUserEvent("Favorite", product.getId());
			((ApplicationClass) activityContext.getApplicationContext()).getTracker()
																		.send(new HitBuilders.EventBuilder().setCategory("Home Brands")
																											.setAction("Favorite")
																											.setLabel(
																													"Favorite Home Brands " +
																													"Click")
																											.build());
		}
		else
		{
			((ApplicationClass) activityContext.getApplicationContext()).getTracker()
																		.send(new HitBuilders.EventBuilder().setCategory("Home Brands")
																											.setAction("Unfavorite")
																											.setLabel(
																													"Unfavorite Home Brands " +
																													"Click")
																											.build());
			iFavoriteFacade.removeFavorite(product, product.getFavoriteListId());
			Tracking.logUserEvent("Unfavorite", product.getId());
		}
		IxleTixUtils.updateCachedBrandResponse(product);
	}

	private IProductFacade getIProductFacadeInstance()
	{
		return (IProductFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, TAG);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Installed only while brands load; returning true consumes every touch on the list.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		return true;
	}

	/**
	 * The menu is cleared first. The search view is set up only while the fragment is visible, so
	 * mSearchView stays null otherwise.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
		if (!isVisible())
			return;

		MenuItem searchItem = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setQueryHint(getString(R.string.txt_search_home));
		mSearchView.setOnQueryTextListener(queryTextListener);
		mSearchView.setOnSuggestionListener(suggestionListener);
		mSearchView.setOnSearchClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HashMap<String, Object> components = new HashMap<String, Object>();
				components.put("type", "searchBar");
				Tracking.logUserEvent("Interaction", null, components);
			}
		});
		// A large maximum width in pixels keeps the expanded search view from being narrowed.
		mSearchView.setMaxWidth(4000);
	}

	/**
	 * Posts a local notification built from the bundle's id, alert or body text, and url. It needs
	 * a logged-in user; without one it shows a toast and returns.
	 */
	private void sendNotification(Bundle bundle)
	{
		UserResponse user = applicationFacade.getUserResponse();
		if (user == null)
		{
			Toast.makeText(activityContext, "You must be logged in to do that.", Toast.LENGTH_LONG).show();
			return;
		}
		bundle.toString();
		String notificationId = bundle.getString("id", "");
		String mTickerString = bundle.getString("alert", "");
		String notificationUrl = bundle.getString("url", "");
		if(TextUtils.isEmpty(mTickerString)){
			mTickerString = bundle.getString("body", "");
		}

		String mTitleString = this.getResources().getString(R.string.app_name);

		// The stored counter serves as both the notification id and the PendingIntent request
		// code, so separate notifications do not replace each other. It wraps to 0 once it reaches
		// 10000.
		int notification_count = (int) com.ixletix.core.util.SharedPreferenceHelper.get("Notification_Preference",
																						  "Notification_Count", 0);
		if (notification_count >= 10000)
			notification_count = 0;

		String notification_uri = (String) com.ixletix.core.util.SharedPreferenceHelper.get("Notification_Preference",
																							  "Notification_Uri", "");
		boolean vibrate =
				(boolean) com.ixletix.core.util.SharedPreferenceHelper.get("Notification_Preference",
																			 "Notification_Vibrate", false);

		NotificationManager mNotificationManager =
				(NotificationManager) activityContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent contentIntent = new Intent(activityContext, HomeActivity.class);
		contentIntent.putExtra("fromPushNotification", true);
		contentIntent.putExtra("pushNotificationId", notificationId);
		contentIntent.putExtra("pushNotificationUser",
							   user.user != null ? Long.toString(user.user.getId()) : null);
		// The tap starts HomeActivity in a fresh task and carries the push id, the user id and,
		// when present, the url.
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (!TextUtils.isEmpty(notificationUrl))
		{
			contentIntent.putExtra("pushNotificationUrl", notificationUrl);
		}
		PendingIntent contentPendingIntent =
				PendingIntent.getActivity(activityContext, notification_count, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(activityContext).setSmallIcon(
				R.drawable.ss_notification)
																								   .setContentTitle(
																										   mTitleString).setStyle(
						new NotificationCompat.BigTextStyle().bigText(mTickerString)).setContentText(mTickerString)
																								   .setColor(ContextCompat.getColor(
																										   activityContext,
																										   R.color.black))
																								   .setAutoCancel(true);

		if (!TextUtils.isEmpty(notification_uri))
			mNotifyBuilder.setSound(Uri.parse(notification_uri));

		// The pattern waits 1000 ms, then vibrates for 1000 ms.
		if (vibrate)
			mNotifyBuilder.setVibrate(new long[] { 1000, 1000 });

		mNotifyBuilder.setLights(0xFF999999, 500, 500);
		mNotifyBuilder.setContentIntent(contentPendingIntent);
		mNotificationManager.notify(notification_count, mNotifyBuilder.build());
		// The counter is saved only after posting: 9999 is used and 10000 stored, so the next call
		// wraps to 0.
		com.ixletix.core.util.SharedPreferenceHelper.put("Notification_Preference",
														   "Notification_Count", notification_count + 1);
	}

	/**
	 * Builds a two-column cursor, since CursorAdapter needs an "_id" column. Reusing temp for each
	 * row works because addRow copies its values, so ["red","rose"] gives rows ("0","red") and
	 * ("1","rose").
	 */
	private CursorAdapter getSuggestionCursorAdapter(ArrayList<String> items)
	{

		String[] columns = new String[] { "_id", "text" };
		Object[] temp = new Object[] { 0, "default" };

		MatrixCursor cursor = new MatrixCursor(columns);

		for (int i = 0; i < items.size(); i++)
		{
			temp[0] = Integer.toString(i);
			temp[1] = items.get(i);
			cursor.addRow(temp);
		}

		// The "text" column is shown in the text1 view of the platform one-line list item.
		String[] from = new String[] { "text" };
		int[] to = new int[] { android.R.id.text1 };

		// setup cursor adapter
		CursorAdapter cursorAdapter =
				new SimpleCursorAdapter(activityContext, android.R.layout.simple_list_item_1, cursor, from, to,
										0);

		return cursorAdapter;

	}
}
