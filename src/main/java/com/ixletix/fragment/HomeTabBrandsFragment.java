/*
 * Shows the signed-in user's brands as a vertical list, each brand with a row of its products. It
 * also hosts the home search box with suggestions, and it handles favorite and move-to-list taps.
 * On resume, getBrands picks where the brand list comes from: the cached user brands, then the
 * brands sorted for the shopping profile, then the suggested top brands.
 * fetchProductsForSingleBrand issues one product request per brand. Each answer comes back through
 * onCallResponse, keyed by the brand id set as the query's return id. A thin answer gets one
 * category-histogram retry, and a failed retry is marked empty through a synthetic ERR-prefixed
 * response. Only when every brand in brandList has an entry in brandsProducts does
 * checkResultsAndUpdateUi pass the brands that have products to the adapter, re-enable touch and
 * allow the next load.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixletix.activity.HomeActivity;
import com.ixletix.adapter.BrandItemRecyclerAdapter;
import com.ixletix.adapter.BrandProductsRecyclerAdapter;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.brand.IBrandFacade;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.filter.model.CategoryHistogram;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.Category;
import com.ixletix.core.model.Filter;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.ProductSort;
import com.ixletix.core.model.Shop;
import com.ixletix.core.model.SponsorListResponse;
import com.ixletix.core.mybrands.IMyBrandsFacade;
import com.ixletix.core.mybrands.model.Brands;
import com.ixletix.core.mybrands.model.MyBrandsResponse;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.sponsors.ISponsorFacade;
import com.ixletix.core.suggestion.ISuggestionFacade;
import com.ixletix.core.suggestion.model.SuggestionResponse;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.core.util.Tracking;
import com.ixletix.helper.BrandRetriever;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.ui.productgrid.ProductGridActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class HomeTabBrandsFragment extends BaseFragment implements TextWatcher,
        BrandRetriever, BrandProductsRecyclerAdapter.ProductsAdapterListener, View.OnTouchListener {
    /**
     * Also used as the return id for every service lookup; onCallResponse drops any response whose
     * returnID differs, so changing it cuts the fragment off from its own results.
     */
    public final String TAG = "HomeTabBrandsFragment";
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    private BrandItemRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<Brand> brandList;
    private ProductQuery productQuery;
    private ProductSort productSort;
    private PageRequest pageRequest;
    private CallbackInterface callbackInterface;
    AppBarLayout appBarLayout;

    private SearchView mSearchView;
    private SuggestionResponse suggestionResponse;
    private Unbinder unbinder;

    IApplicationFacade applicationFacade;

    /**
     * Marks a synthetic ProductSearchResponse: the histogram branch of onCallResponse prepends it
     * to a brand id, and the ProductSearchResponse branch strips it to record an empty product
     * list for that brand.
     */
    public static final String HISTOGRAM_ERROR_PREFIX = "ERR";
    /**
     * A brand's product list is usable only with more than this many products, so exactly 10 still
     * triggers the histogram retry; histogram categories, by contrast, pass at 10 or more.
     */
    private static final int MIN_PRODUCT_THRESHOLD = 10;

    /**
     * Keyed by brand id as a decimal string ("" + brand.getId()). Any entry, even an empty list,
     * means the brand is settled; fetchProductsForSingleBrand skips settled brands and
     * checkResultsAndUpdateUi waits for all of them. Nothing in this class removes entries, so
     * results carry over from one resume to the next.
     */
    private HashMap<String, ArrayList<Product>> brandsProducts = new HashMap<>();
    /**
     * Brand display names taken from the Brand filters of product responses, keyed like
     * brandsProducts and exposed through getNameForBrand.
     */
    private HashMap<String, String> brandsNames = new HashMap<>();
    /**
     * Brand ids that already had their one histogram retry; a second thin answer for a listed id
     * settles the brand as empty instead of retrying. Cleared only when a complete result set is
     * delivered.
     */
    private HashSet<String> retryBrandList = new HashSet<>();
    boolean isResponseAvailable = false;
    public int responses = 0;

    private int numBrands = 0;

    /**
     * Stops getBrands from starting a second load while one is pending; set when a load starts,
     * cleared when all brands are settled or the fragment pauses.
     */
    private boolean isFetching = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Created once and handed to the adapter in onCreateView; later code refills this same list
       // with clear and addAll rather than replacing it.
       brandList = new ArrayList<>();
        // This shared query object is mutated later by getBrands, checkResultsAndUpdateUi and
        // callwithSearch, and it is replaced by fetchProductsForSingleBrand.
        productQuery = ProductQuery.getInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cast to CallbackInterface, so an activity that does not implement
        // it fails here with a ClassCastException; the field is nulled in onDestroyView, which is
        // why later uses check for null.
        callbackInterface = (CallbackInterface)getActivity();
        View view = inflater.inflate(R.layout.fragment_shop,
                container, false);
        unbinder = ButterKnife.bind(this, view);
        // The app bar belongs to the activity, not to the inflated view; it is expanded again once
        // the brands have loaded.
        appBarLayout = getActivity().findViewById(R.id.appbar);
        // The fragment is both data source and listener for the adapter: it answers product, name
        // and query lookups and receives favorite and move-to-list taps.
        adapter  = new BrandItemRecyclerAdapter(activityContext, brandList, this);
        adapter.setProductsAdapterListener(this);
        adapter.setProductFavoriteListener(this);
        layoutManager = new LinearLayoutManager(activityContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        if(callbackInterface != null){
            callbackInterface.setActionBarTitle(getString(R.string.nav_brands));
            callbackInterface.setActionBarSubTitle(null);
        }

        // Must run before onResume calls getBrands, because product fetches use productSort and
        // the shopping-profile lookup uses pageRequest.
        setupQueryParameters();
        return view;
    }


    private void setupQueryParameters(){
        // First 50 results from offset 0; only the shopping-profile brand lookup uses this page
        // request, while product fetches build their own request of 36.
        pageRequest = new PageRequest(50);
        pageRequest.withOffset(0);
        productSort = new ProductSort();
        // Label and parameter both come from index 0 of two parallel resource arrays, so the two
        // arrays must stay in the same order.
        productSort.setLabel(getResources().getStringArray(R.array.filter_sort_options_brand)[0]);
        productSort.setParameter(getResources().getStringArray(R.array.filter_sort_parameter_brand)[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up again on every resume; onCallResponse and sendNotification read this field.
        applicationFacade = (IApplicationFacade)IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
        CoreUtils.shoppingContext = "Personalization";
        // brandList is emptied before reloading but brandsProducts is kept, so brands settled in
        // an earlier pass finish without a new request.
        brandList.clear();
        Log.d(TAG, "onResume: Trying to get brands next");
        getBrands();

        getBanner();
        // Registered here and unregistered in onPause, so bus events reach the fragment only
        // between those two calls.
        BusProvider.getInstance().register(this);

    }


    @Override
    public void onPause() {
        super.onPause();
        // Resetting the flag lets the next onResume start a fresh load even if the previous one
        // still had responses outstanding.
        isFetching = false;
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // After unbinding, the bound RecyclerView field is released, so later callbacks test
        // mRecyclerView for null before touching it.
        unbinder.unbind();
        callbackInterface = null;
        super.onDestroyView();
    }


    @Override
    public void onCallResponse(Object _response, String returnID) {
        if (!returnID.equals(TAG)) {
            return;
        }
        if(_response instanceof SponsorListResponse){
            SponsorListResponse sponsorListResponse = (SponsorListResponse) _response;
            if(sponsorListResponse.getSponsors() != null && sponsorListResponse.getSponsors().size() > 0){
                // Only the first sponsor is kept, under the shared "BANNER" key that getBanner
                // removes once the banner has been dismissed.
                ApplicationObjectsCollectionPool.getInstance().put("BANNER",sponsorListResponse.getSponsors().get(0));
                //This will automatically update the Adapter
                if(adapter != null)
                adapter.notifyItemChanged(0);
            }

            return;
        }

        if (_response instanceof ProductSearchResponse) {
            ProductSearchResponse productSearchResponse = (ProductSearchResponse) _response;
            // A response without a return id skips the bookkeeping but still reaches
            // checkResultsAndUpdateUi.
            if(!TextUtils.isEmpty(productSearchResponse.getReturnId())){

                // The return id will start with the error prefix if our call to fetch products resulted in an error or an empty list
                if (productSearchResponse.getReturnId().startsWith(HISTOGRAM_ERROR_PREFIX)) {
                    // Example: the return id "ERR123" stores an empty list under "123", which
                    // settles that brand so the pass can complete, and the brand is then left out
                    // of the list.
                    Log.d(TAG, "onCallResponse: EMPTY for brand: " + productSearchResponse.getReturnId());
                    // trim the prefix and add an empty array (to show that we've already tried and failed)
                    brandsProducts.put(productSearchResponse.getReturnId().substring(HISTOGRAM_ERROR_PREFIX.length()), new ArrayList<Product>(0));

                    // make sure that we haven't already added the brand we're processing
                }else if (!brandsProducts.containsKey(productSearchResponse.getReturnId())) {

                    // find the brand name using the filter list
                    for (Filter filter : productSearchResponse.getMetadata().getFilters()) {
                        // Brand ids are compared as strings; only a Brand-type filter whose id
                        // equals the return id supplies the name.
                        if (filter.getType().equals("Brand")) {
                            if (filter.getId().equals(productSearchResponse.getReturnId())) {
                                brandsNames.put(productSearchResponse.getReturnId(), filter.getName());
                            }
                        }
                    }

                    // only process the products if we got a decent list
                    if (productSearchResponse.getProducts() != null && productSearchResponse.getProducts().size() > MIN_PRODUCT_THRESHOLD) {
                        Log.d(TAG, "onCallResponse: Got products for " + productSearchResponse.getReturnId());

                        // With 11 products the list is copied and stored; with 10 or fewer, or a
                        // null list, the brand goes to the retry branch below.
                        ArrayList<Product> products = new ArrayList<Product>(productSearchResponse.getProducts());
                        brandsProducts.put(productSearchResponse.getReturnId(), products);

                    } else {
                        // we haven't already retried this brand, so fetch a category histogram
                        if (!retryBrandList.contains(productSearchResponse.getReturnId())) {
                            // First thin answer for this brand: a histogram request is issued and
                            // the id is recorded before returning.
                            Log.d(TAG, "onCallResponse: RETRY for brand: " + productSearchResponse.getReturnId());
                            getCategoryHistogram(productSearchResponse.getReturnId());
                            retryBrandList.add(productSearchResponse.getReturnId());
                            // Returns without a completion check, since the brand stays unsettled
                            // until the histogram answer arrives.
                            return;
                        } else {
                            Log.d(TAG, "onCallResponse: FAIL for brand: " + productSearchResponse.getReturnId());
                            // Second thin answer: an empty list settles the brand so the pass can
                            // finish without it.
                            brandsProducts.put(productSearchResponse.getReturnId(), new ArrayList<Product>(0));
                        }
                    }
                }
            }

            Log.d(TAG, "onCallResponse: Brand Products Counts: " + brandsProducts.size() + " of " + brandList.size());
            checkResultsAndUpdateUi();

        } else if(_response instanceof SuggestionResponse){
            // Kept in a field because suggestionListener reads the clicked entry from this
            // response by position.
            suggestionResponse = (SuggestionResponse)_response;
            // An empty suggestion list replaces the previous rows with none.
            if(mSearchView != null){
                // Rows are built fresh on every response, so the search view always shows the
                // latest suggestion list.
                CursorAdapter cursorAdapter = getSuggestionCursorAdapter(suggestionResponse.getSuggestions());
                mSearchView.setSuggestionsAdapter(cursorAdapter);
                cursorAdapter.notifyDataSetChanged();
            }

        } else if(_response != null  && _response instanceof MyBrandsResponse) {
            Log.d(TAG, "onCallResponse: processing MyBrandsResponse");

            // A profile with no brands falls back to the configured top brands of its category,
            // capped at three; otherwise the profile brands are stored and fetched.
            MyBrandsResponse brandsResponse = (MyBrandsResponse) _response;
            List<Brands> brands = brandsResponse.getBrands();
            ArrayList<Brand> mBrandList = new ArrayList<>();

            if (brands.size() == 0) {
                Long[] longs = null;
                // Category ids other than women, men and living leave longs null and the list
                // empty, which fetchProductsForBrandLists turns into an immediate completion with
                // no brands.
                String womenCategory = brandsResponse.getMetadata().getCategory().getId();

                // No brands in the profile: fall back to the configured top brands of its category
                if (CoreUtils.appConfig != null) {
                    if (womenCategory.equals("women")) {
                        longs = CoreUtils.appConfig.getWomenTopBrandIds();
                    } else if (womenCategory.equals("men")) {
                        longs = CoreUtils.appConfig.getMenTopBrandIds();
                    } else if (womenCategory.equals("living")) {
                        longs = CoreUtils.appConfig.getHomeTopBrandIds();
                    }
                }
                if(longs != null) {
                    // Fallback brands carry only an id, with no name set here.
                    for (Long letter : longs) {
                        Brand brand = new Brand();
                        brand.setId(letter);
                        mBrandList.add(brand);
                        // Example: a config list of five ids yields only the first three brands.
                        if (mBrandList.size() == 3) {
                            break;
                        }
                    }
                }
                fetchProductsForBrandLists(mBrandList);
            } else {
                for (Brands newBrand : brands) {
                    Brand brand = new Brand();
                    // The brand id arrives as a string and is parsed to a long; a non-numeric id
                    // throws NumberFormatException.
                    brand.setId(Long.parseLong(newBrand.getBrand().getBrandId()));
                    brand.setName(newBrand.getBrand().getBrandName());
                    mBrandList.add(brand);
                }
                // Normally assigned in onResume; looked up again here in case it is still null
                // when this response arrives.
                if(applicationFacade == null){
                    applicationFacade = (IApplicationFacade)
                            IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
                }
                // Reset, then update, in that order; getBrands asks the application service for
                // the user brands first on later resumes.
                applicationFacade.resetUserBrands();
                applicationFacade.updateUserBrands(mBrandList);
                fetchProductsForBrandLists(mBrandList);

            }

        }
        else if (_response instanceof CategoryHistogram) {
            CategoryHistogram categoryHistogram = (CategoryHistogram) _response;

            // The histogram's return id is the brand id string that getProductQueryForCategoryHist
            // set through prepareProductQuery.
            String brandId = categoryHistogram.getReturnId();

            // This loop only logs the brand being checked; it changes no state.
            for (Brand brand : brandList) {
                if (brandId.equals("" + brand.getId())) {
                    Log.d(TAG, "onCallResponse: Checking histogram for " + brand.getId() + ", Name: " + brand.getName());
                }
            }

            // A count of -1 means no eligible category has been seen yet.
            String bestCategory = null;
            int bestProductCount = -1;
            for (Category category : categoryHistogram.getCategories()) {
                String categoryId = category.getId();
                // Only these four top-level category ids are candidates; because the comparison is
                // strict, a tie keeps the first category seen.
                if (!TextUtils.isEmpty(categoryId) && (categoryId.equals("women") || categoryId.equals("men") || categoryId.equals("kids-and-baby") || categoryId.equals("living"))) {
                    Log.d(TAG, "onCallResponse: Brand: " + brandId + ", Cat: " + categoryId + ", Products: " + category.getCount());
                    if (category.getCount() > bestProductCount) {
                        bestProductCount = category.getCount();
                        bestCategory = categoryId;
                    }
                }
            }

            // Example: women 4, men 12 picks men and refetches the brand in that category; women
            // 4, men 7 fails the threshold and settles the brand as empty.
            if (bestProductCount == -1 || bestProductCount < MIN_PRODUCT_THRESHOLD) {
                Log.d(TAG, "onCallResponse: Histogram found no cats meeting threshold for " + brandId);
                ProductSearchResponse errorResponse = new ProductSearchResponse();
                errorResponse.setReturnId(HISTOGRAM_ERROR_PREFIX + brandId);
                // Re-enters onCallResponse through the ERR path, which stores the empty list and
                // runs the completion check.
                onCallResponse(errorResponse, TAG);
            } else {
                for (Brand brand : brandList) {
                    if (brandId.equals("" + brand.getId())) {
                        Log.d(TAG, "onCallResponse: Histogram getting products..." + brand.getId() + ", Name: " + brand.getName() + ", Cat: " + bestCategory);
                        // Fetches again with the chosen category; that fetch also stores a clone
                        // of the query under "BrandQueryList".
                        fetchProductsForSingleBrand(brand, bestCategory);
                    }
                }
            }
        }
    }

    /**
     * Called after each settled response; it does nothing until every brand in brandList has an
     * entry, so the last response to arrive triggers the UI update. An empty brandList counts as
     * complete at once, which hides the progress bar and shows an empty list.
     */
    private void checkResultsAndUpdateUi() {
        if (adapter != null) {

            // Works on a snapshot of brandList.
            ArrayList<Brand> currentBrands = new ArrayList<>(brandList);

            boolean allBrandsFound = true;

            // make sure we have a responses for every brand
            for (Brand brand : currentBrands) {
                if (!brandsProducts.containsKey("" + brand.getId())) {
                    allBrandsFound = false;
                }
            }

            if (allBrandsFound) {
                Log.d(TAG, "checkResultsAndUpdateUi: SUCCESS: All brands in brandList were found in brandsProducts");

                // make sure we only show those brands with products
                ArrayList<Brand> brandsToUpdate = new ArrayList<>();
                for (Brand brand : currentBrands) {
                    // get cannot return null here, because the loop above confirmed every key;
                    // brands settled with an empty list are dropped from the display.
                    if (brandsProducts.get("" + brand.getId()).size() != 0) {
                        brandsToUpdate.add(brand);
                    } else {
                        Log.d(TAG, "checkResultsAndUpdateUi: skipping brand " + brand.getId() + " as there are no products");
                    }
                }

                if(callbackInterface != null) {
                    callbackInterface.toggleActionBarProgressBar(false);
                    callbackInterface.changeVisibilityofProgressBar(false);
                }
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true);
                }
                // Clears the brand return id that the per-brand query setup left on the shared
                // query.
                productQuery.setReturnId(null);

                adapter.updateList(brandsToUpdate);
                // Retries are cleared here, so a brand can get one histogram retry again in a
                // later pass.
                retryBrandList.clear();
                isFetching = false;
                if(mRecyclerView != null) {
                    // Removes the touch blocker installed by getBrands, so the list scrolls again.
                    mRecyclerView.setOnTouchListener(null);
                }
            }
        }
    }

    private void fetchProductsForBrandLists(List<Brand> mBrandList) {
        Log.d(TAG, "fetchProductsForBrandLists: clearing the Brands List");

        // Refilled in place rather than replaced, because the adapter was given this list object.
        brandList.clear();
        brandList.addAll(mBrandList);

        // An empty list goes straight to the completion check so the progress bar does not stay
        // up.
        if (brandList.size() > 0) {
            for (Brand brand : brandList) {
                fetchProductsForSingleBrand(brand, null);
            }
        } else {
            checkResultsAndUpdateUi();
        }
    }


    private void fetchProductsForSingleBrand(Brand brand, String category) {

        // Only unsettled brands are requested; a settled brand re-runs the completion check
        // instead, so a pass made only of settled brands still finishes.
        if (!brandsProducts.containsKey("" + brand.getId())) {
            // The productQuery field is replaced by the shared instance set up for this brand.
            productQuery = this.getProductQueryForBrand(brand, category);

            // Only a histogram retry passes a category; its query is cloned into the pooled
            // "BrandQueryList", keyed by brand id, which getProductQueryForBrand(long) reads back.
            // The clone keeps later changes to the shared query out of the stored copy.
            if (!TextUtils.isEmpty(category)) {
                try {
                    LongSparseArray<ProductQuery> productQueryList = (LongSparseArray<ProductQuery>) ApplicationObjectsCollectionPool.getInstance().get("BrandQueryList");
                    if (productQueryList == null) {
                        productQueryList = new LongSparseArray<>();
                    }
                    productQueryList.put(brand.getId(), productQuery.clone());
                    ApplicationObjectsCollectionPool.getInstance().put("BrandQueryList", productQueryList);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            // Each brand's product row asks for 36 products.
            PageRequest pageRequest = new PageRequest(36);

            IProductFacade iProductFacade =
                    (IProductFacade) IOCContainer
                            .getInstance().getObject(
                                    IOCContainer.ObjectName.PRODUCT_SERVICES, TAG);
            // The last argument is true only for a category retry.
            iProductFacade.fetchProducts(productQuery, productSort, pageRequest, !TextUtils.isEmpty(category));

        } else {
            Log.d(TAG, "fetchProductsForSingleBrand: Brand was already in brandsProducts");
            checkResultsAndUpdateUi();
        }
    }

    private void getCategoryHistogram(String brandId) {
        // Works on a clone, so the histogram request leaves the shared productQuery untouched.
        ProductQuery productQuery = getProductQueryForCategoryHist(brandId);
        IFilterFacade filterFacade = (IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG);
        filterFacade.getCategoriesHistogram(productQuery);
    }



    @Override
    public ArrayList<Product> getProductsForBrand(String brandId) {
        // Returns null for a brand not yet settled and an empty list for a brand settled with no
        // products.
        return brandsProducts.get(brandId);
    }

    @Override
    public String getNameForBrand(String brandId) {
        return brandsNames.get(brandId);
    }

    @Override
    public ProductQuery getProductQueryForBrand(long brandId) {
        // Reads the map filled by fetchProductsForSingleBrand; only brands that went through a
        // category retry have an entry.
        LongSparseArray<ProductQuery> productQueryList = (LongSparseArray<ProductQuery>) ApplicationObjectsCollectionPool.getInstance().get("BrandQueryList");
        return productQueryList.get(brandId);
    }



    @Override
    public void onErrorResponse(Throwable error, String classIndicator,
                                String returnId) {
        // Any error hides both progress indicators and re-enables touch; isFetching is left as it
        // is until onPause clears it.
        changeVisibilityofProgressBar(false);
        toggleActionBarProgressBar(false);
        if(mRecyclerView != null) {
            mRecyclerView.setOnTouchListener(null);
        }
        super.onErrorResponse(error, classIndicator, returnId);

    }

    /**
     * Uses a pooled onboarding brand list once: the entry is removed after its fetch starts, so a
     * later call returns false. Any exception, such as a failed cast, is caught and also gives
     * false.
     */
    private boolean useOnBoardingBrands() {
        try {
            ArrayList<Brand> onBoardingBrands = (ArrayList<Brand>) ApplicationObjectsCollectionPool.getInstance().get("OnBoardingBrandsList");
            if (onBoardingBrands != null && onBoardingBrands.size() > 0) {
                fetchProductsForBrandLists(onBoardingBrands);
                ApplicationObjectsCollectionPool.getInstance().removeObject("OnBoardingBrandsList");
                return true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void getBrands() {
        Log.d(TAG, "getBrands: Trying to get brands...");

        if (!isFetching) {
            isFetching = true;
            // While loading, the fragment is the list's touch listener; onTouch returns true, so
            // every touch is consumed until loading finishes or fails.
            mRecyclerView.setOnTouchListener(HomeTabBrandsFragment.this);
            if (callbackInterface != null) {
                callbackInterface.changeVisibilityofProgressBar(true);
            }
            IApplicationFacade applicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);

            ArrayList<Brand> cachedBrands = applicationFacade.getUserBrands();

            // The profile id is read as an int with default 0 and turned into a string, so "0"
            // means no shopping profile.
            String shoppingProfileId = String.valueOf(SharedPreferenceHelper.get("Shopping_Profile", "sp_id", 0));

            // Cached user brands come first, then the profile-sorted brands, then the suggested
            // top brands.
            if (cachedBrands.size() > 0) {
                Log.d(TAG, "getBrands: getting the cached user brands...");
                fetchProductsForBrandLists(cachedBrands);
            }else{
                Log.d(TAG, "getBrands: shopping_profile " + shoppingProfileId);
                if(!shoppingProfileId.equals("0")){
                    Log.d(TAG, "getBrands: getting brands using the shopping profile...");
                    IMyBrandsFacade myBrandsFacade =
                            (IMyBrandsFacade)iocContainer.getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG);

                    // The shared query is reset to the t0 filter, the retailer exclusions and the
                    // profile category, defaulting to "women", before the sorted-brands request.
                    productQuery.clearFilters();
                    productQuery.withFilter("t0");
                    productQuery.addRetailerExclusions(IxleTixUtils.getRetailerExclusions(activityContext));
                    productQuery.setPreviousCategoryId(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women"));
                    productQuery.setCategoryId(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women"));
                    // The profile id is read from preferences again here rather than reusing
                    // shoppingProfileId.
                    myBrandsFacade.getSortedBrandsForShoppingProfile(String.valueOf(SharedPreferenceHelper.get("Shopping_Profile", "sp_id", 0)), productQuery, pageRequest);
                }else {
                    Log.d(TAG, "getBrands: getting Top Brands...");
                    getTopBrands();
                }
            }
        } else {
            Log.d(TAG, "getBrands: Brand fetching collision");
        }
    }



    private void getTopBrands(){
        // Uses the profile category, defaulting to "women".
        String category = SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women");
        IBrandFacade brandFacade = (IBrandFacade)iocContainer.getObject(IOCContainer.ObjectName.BRAND_SERVICE, TAG);
        brandFacade.getSuggestedBrands(category);
    }
    private void getBanner() {
        // The preference read is banner_dismissed: while it is false a banner is requested, and
        // once it is true any stored "BANNER" is removed from the pool.
        boolean isBannerShown = SharedPreferenceHelper.get("App_Tracking", "banner_dismissed", false);
        if(!isBannerShown){
            ISponsorFacade sponsorFacade = (ISponsorFacade) iocContainer.getObject(IOCContainer.ObjectName.SPONSER_SERVICE, TAG);
            sponsorFacade.fetchBanner();
        }else{

            ApplicationObjectsCollectionPool.getInstance().removeObject("BANNER");

        }
    }


    /**
     * Returns the shared query instance, not a copy, set to search by the shop's id as the look id
     * with an empty text search.
     */
    private ProductQuery getProductQueryForShop(Shop shop){
        ProductQuery productQuery = ProductQuery.getInstance();
        productQuery.clearFilters();
        productQuery.setLookid(shop.getId()+"");
        productQuery.setTextSearch("");
        return productQuery;
    }
    /**
     * Mutates and returns the shared instance. With a category it sets the category id; without
     * one it sets only the previous category from the profile.
     */
    private ProductQuery getProductQueryForBrand(Brand brand, String category){

        ProductQuery productQuery = ProductQuery.getInstance();
        prepareProductQuery(productQuery, brand.getId() + "", brand.getFilterId());
        if (!TextUtils.isEmpty(category)) {
            productQuery.setCategoryId(category);
        } else {
            productQuery.setPreviousCategoryId(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women"));
        }
        return productQuery;

    }

    /**
     * Returns null if cloning fails, since the exception is only printed.
     */
    private ProductQuery getProductQueryForCategoryHist(String brandId){
        ProductQuery productQuery = null;
        try {
            productQuery = ProductQuery.getInstance().clone();
            prepareProductQuery(productQuery, brandId, "b" + brandId);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return productQuery;

    }

    /**
     * Filters are cleared first so that only the brand filter and "t0" remain; the return id is
     * the brand id, which ties the response back to its brand.
     */
    private void prepareProductQuery(ProductQuery productQuery, String brandId, String brandFilterId) {

        productQuery.clearFilters();
        productQuery.setReturnId(brandId);
        productQuery.withFilter(brandFilterId);
        productQuery.withFilter("t0");
        productQuery.setTextSearch("");
        productQuery.addRetailerExclusions(IxleTixUtils.getRetailerExclusions(activityContext));

    }


    /**
     * Results come back to onCallResponse as a SuggestionResponse.
     */
    private void getSuggestions(String suggetionText){
        ISuggestionFacade suggestionFacade = (ISuggestionFacade)iocContainer.getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG );
        suggestionFacade.fetchSuggestionList(null, suggetionText);

    }
    private void addSuggestion(String suggestionText){
        // Records the submitted text with the suggestion service before the search runs.
        ISuggestionFacade suggestionFacade = (ISuggestionFacade)iocContainer.getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG );
        suggestionFacade.submitSuggestion(suggestionText);
    }

    final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {

            // Every text change sends a suggestion request, with no debounce.
            getSuggestions(newText);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            // Submitting the query sends an analytics event and a user event, then opens the
            // search results.
            appContext.getTracker().send(
                    new HitBuilders.EventBuilder()
                            .setCategory("Search")
                            .setAction("Shop Search Keyboard")
                            .setLabel("Search - "+query)
                            .build());

            HashMap<String, String> extras = new HashMap<>();
            extras.put("type","mobileApp.home-userSearchQuerySubmit");
            extras.put("fts",query);
            Tracking.logUserEvent("Search",null,extras);

            callwithSearch(query);

            return true;
        }
    };

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {}

    /**
     * The TextWatcher path also requests suggestions, one request per change.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        getSuggestions(s.toString());
    }

    /**
     * Turns the shared query into a free-text search: filters and look id are cleared, the profile
     * category is set and the shopping context switches to "Search" before the product grid opens.
     */
    private void callwithSearch(String query){

        hideKeyboardfromFragment();
        addSuggestion(query);
        productQuery.clearFilters();
        productQuery.setLookid(null);
        productQuery.setTextSearch(query);
        productQuery.setPreviousCategoryId(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women"));
        CoreUtils.shoppingContext = "Search";
        Intent intent = new Intent(activityContext, ProductGridActivity.class);
        intent.putExtra("isSalesAlert",true);
        intent.putExtra("title", query);
        intent.putExtra("context", "brands");
        startActivity(intent);

    }

    /**
     * For a favorited product, the favorite is removed and each matching product in the brand's
     * list is set to the opposite of the passed product's state (true becomes false). Otherwise
     * AddToListActivity opens with request code 999, and onActivityResult applies its result.
     */
    @Override
    public void onMoveToList(Product product) {
        super.onMoveToList(product);
        if(product == null){
            return;
        }

        if(product.isFavorited()){
            IFavoriteFacade favoriteFacade =
                    (IFavoriteFacade)IOCContainer
                            .getInstance().getObject(
                                    IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
            favoriteFacade.removeFavorite(product, product.getFavoriteListId());
            Tracking.logUserEvent("Unfavorite", product.getId());
            //update the model list
            ArrayList<Product> productsForBrand = getProductsForBrand(""+product.getBrand().getId());
            for(Product oldProduct : productsForBrand){
                if(oldProduct.getId() == product.getId()) {
                    oldProduct.setFavorited(!product.isFavorited());
                    oldProduct.setFavoriteListId(product.getFavoriteListId());
                }
            }
            //update the cached modal
            IxleTixUtils.updateCachedBrandResponse(product);
            // Redraws all rows, since the changed product may be in any brand row.
            adapter.notifyDataSetChanged();
        }else {
            Intent intent = new Intent(activityContext, AddToListActivity.class);
            intent.putExtra("index", product.getShopIndex());
            intent.putExtra("shopNumber", product.getShopNumber());
            intent.putExtra("product", product);
            intent.putExtra("isFavoriteScreen", true);
            startActivityForResult(intent, 999);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 matches the request code used by onMoveToList.
        if(requestCode == 999 && resultCode == Activity.RESULT_OK){
            if(data == null){
                return;
            }
            Product updatedProduct = data.getParcelableExtra("product");
            if(updatedProduct != null){
                //update the model list
                ArrayList<Product> productsForBrand = getProductsForBrand(""+updatedProduct.getBrand().getId());
                // Applies the returned favorite state to the first matching product only, then
                // updates the cache and redraws.
                for(Product oldProduct : productsForBrand){
                    if(oldProduct.getId() == updatedProduct.getId()) {
                        oldProduct.setFavorited(updatedProduct.isFavorited());
                        oldProduct.setFavoriteListId(updatedProduct.getFavoriteListId());
                        break;
                    }
                }
                //update the cached modal
                IxleTixUtils.updateCachedBrandResponse(updatedProduct);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onProductFavorite(Product product) {
        IFavoriteFacade favoriteFacade =
                (IFavoriteFacade)IOCContainer
                        .getInstance().getObject(
                                IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
        // The state is toggled first, and the branch below acts on the new state: true adds a
        // favorite, false removes it.
        product.setFavorited(!product.isFavorited());
        if(product.isFavorited()){
            getIProductFacadeInstance().addRecentlyViewed(product);
            favoriteFacade.addFavorite(product.getFavoriteListId(), product);
            Tracking.logUserEvent("Favorite", product.getId());
            ApplicationClass appClass = ((ApplicationClass)activityContext.getApplicationContext());
            appClass.getTracker().send(
                    new HitBuilders.EventBuilder()
                            .setCategory("Home Brands")
                            .setAction("Favorite")
                            .setLabel("Favorite Home Brands Click")
                            .build());
        }else {
            ApplicationClass appClass = ((ApplicationClass)activityContext.getApplicationContext());
            appClass.getTracker().send(
                    new HitBuilders.EventBuilder()
                            .setCategory("Home Brands")
                            .setAction("Unfavorite")
                            .setLabel("Unfavorite Home Brands Click")
                            .build());

            favoriteFacade.removeFavorite(product, product.getFavoriteListId());
            Tracking.logUserEvent("Unfavorite", product.getId());
        }
        // Runs after both branches so the cached brand response matches the new state.
        IxleTixUtils.updateCachedBrandResponse(product);
    }

    private IProductFacade getIProductFacadeInstance(){
        IProductFacade iProductFacade =
                (IProductFacade) IOCContainer
                        .getInstance().getObject(
                                IOCContainer.ObjectName.PRODUCT_SERVICES, TAG);
        return iProductFacade;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared and rebuilt by super; a fragment that is not visible returns
        // afterwards without touching the search view.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);

        // Only the visible fragment sets up the search view
        if (!isVisible()) {
            return;
        }

        // Wires the search view to this fragment's query, suggestion and click listeners.
        mSearchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        mSearchView.setQueryHint(getString(R.string.txt_search_home));
        mSearchView.setOnQueryTextListener(queryTextListener);
        mSearchView.setOnSuggestionListener(suggestionListener);
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> extras = new HashMap<>();
                extras.put("type","searchBar");
                Tracking.logUserEvent("Interaction",null,extras);
            }
        });

        // A large max width lets the expanded search view use the full toolbar width.
        mSearchView.setMaxWidth(4000);
    }

    private void sendNotification(Bundle extras) {

        // Requires a logged-in user; without one a toast is shown and no notification is posted.
        UserResponse userResponse = applicationFacade.getUserResponse();
        if(userResponse == null){
            Toast.makeText(activityContext,"You must be logged in to do that.",Toast.LENGTH_LONG).show();
            return;
        }

        String extraMessage = extras.toString();
        String pushId = extras.getString("id","");
        String bodyText = extras.getString("alert","");
        String url = extras.getString("url","");
        if(TextUtils.isEmpty(bodyText)){
            // When "alert" is missing or empty, the "body" extra is used as the text.
            bodyText = extras.getString("body","");
        }
        String appName = getResources().getString(R.string.app_name);

        // The stored counter is both the notification id and the PendingIntent request code; it
        // wraps at 10000, so ids stay in 0 to 9999. Example: after 9999 is used, 10000 is stored
        // and the next call resets it to 0.
        int notificationCount = SharedPreferenceHelper.get("Notification_Preference", "Notification_Count",0);
        if(notificationCount >= 10000){
            notificationCount = 0;
        }
        String ringToneUri = SharedPreferenceHelper.get("Notification_Preference","Notification_Uri","");
        boolean shouldVibrate = SharedPreferenceHelper.get("Notification_Preference","Notification_Vibrate", false);

        NotificationManager mNotificationManager =
                (NotificationManager) activityContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mainIntent = new Intent(activityContext, HomeActivity.class);
        mainIntent.putExtra("fromPushNotification",true);
        mainIntent.putExtra("pushNotificationId",pushId);
        mainIntent.putExtra("pushNotificationUser",userResponse.user != null ? Long.toString(userResponse.user.getId()) : null);
        // NEW_TASK with CLEAR_TASK starts HomeActivity in a fresh task when the notification is
        // tapped.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if(!TextUtils.isEmpty(url)){
            mainIntent.putExtra("pushNotificationUrl",url);
        }

        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(activityContext, notificationCount,
                mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(activityContext)
                        .setSmallIcon(R.drawable.ss_notification)
                        .setContentTitle(appName)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(bodyText))
                        .setContentText(bodyText).setColor(ContextCompat.getColor(activityContext,R.color.black)).setAutoCancel(true);

        if(!TextUtils.isEmpty(ringToneUri)){
            mBuilder.setSound(Uri.parse(ringToneUri));
        }
        if(shouldVibrate){
            // The pattern waits 1000 ms, then vibrates for 1000 ms.
            long[] vibrator = new long[2];
            vibrator[0] = 1000;
            vibrator[1] = 1000;
            mBuilder.setVibrate(vibrator);
        }

        // Gray light that blinks 500 ms on and 500 ms off.
        mBuilder.setLights(0xff999999, 500, 500);


        mBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(notificationCount, mBuilder.build());

        // The counter is incremented only after notify, so the next call gets the next id.
        notificationCount++;
        SharedPreferenceHelper.put("Notification_Preference", "Notification_Count",notificationCount);

    }

    final SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {

        @Override
        public boolean onSuggestionSelect(int position) {
            return true;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            // The bounds check relies on cursor rows being added in list order, so a row's
            // position is also its index in the suggestion list.
            if(suggestionResponse.getSuggestions() != null && position < suggestionResponse.getSuggestions().size()) {
                appContext.getTracker().send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Search")
                                .setAction("Shop Search Suggestion")
                                .setLabel("Search - " + suggestionResponse.getSuggestions().get(position))
                                .build());

                HashMap<String, String> extras = new HashMap<>();
                extras.put("type", "mobileApp.home-userSearchSuggestionSubmit");
                extras.put("fts", suggestionResponse.getSuggestions().get(position));
                Tracking.logUserEvent("Search", null, extras);


                // The suggestion is trimmed before the search runs, while the analytics events
                // above log it untrimmed.
                callwithSearch(suggestionResponse.getSuggestions().get(position).trim());
            }
            return true;
        }
    };

    private CursorAdapter getSuggestionCursorAdapter(ArrayList<String> suggestions) {
        // CursorAdapter requires an "_id" column; ids count up from 0 in row order.
        String[] columns = new String[]{
                "_id",
                "text"};
        MatrixCursor cursor = new MatrixCursor(columns);

        // The same array is reused for every row, since addRow copies its values into the cursor.
        String[] temp = new String[2];
        int id = 0;
        for (String item : suggestions) {
            temp[0] = Integer.toString(id++);
            temp[1] = item;
            cursor.addRow(temp);
        }

        String[] from = new String[]{
                "text"};
        int[] to = new int[]{android.R.id.text1};

        // Flags of 0 turn off auto-requery, and each suggestion response builds a new adapter over
        // a new cursor.
        SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(
                activityContext,
                android.R.layout.simple_list_item_1,
                cursor,
                from,
                to,
                0
        );
        return cursorAdapter;
    }


}
