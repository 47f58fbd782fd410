/*
 * Shows the products of one favourite list in a paged grid, loads pages from the favourite service
 * and lets the user unfavourite items, edit the list and refine it with filters. Requests are sent
 * with TAG as their purpose, and their results come back through onCallResponse, which keeps only
 * TAG responses and hands product pages to updateUi and prepareData. The next request comes from
 * the response metadata and is held in pageRequest. favoriteList is shared by reference with the
 * adapter and a shared object pool. Filter state is kept in static fields of other classes and in
 * the ProductQuery singleton; tablets follow query changes through update(), while phones get them
 * back from RefineActivity.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.gms.analytics.HitBuilders;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.activity.AddToListActivity;
import com.ixletix.activity.RefineActivity;
import com.ixletix.adapter.ProductViewAdapter;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.model.FavoriteList;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.util.CustomArrayList;
import com.ixletix.core.util.Tracking;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.BadgeView;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.ScrollListener;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.otto.events.UserLoggedInEvent;
import com.slidinglayer.SlidingLayer;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class FavoritesListItemsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, Observer,
        ScrollListener {

    /**
     * Request code that onActivityResult matches to pick out the result of RefineActivity.
     */
    private static final int REQUEST_FOR_REFINE_ACTIVITY = 4001;
    /**
     * Page size for every request; the first page always starts at offset 0, and later pages come
     * from the next page request in the response metadata.
     */
    private static final int ITEMS_PER_PAGE = 36;

    /**
     * The list the adapter was built with in onCreate, so clearing or adding here and then calling
     * notifyDataSetChanged is what changes the grid.
     */
    private ArrayList<Product> favoriteList;
    /**
     * Set only when a pull or resume flushes pending removals; the next EmptyResponse then reloads
     * the list once and resets the flag.
     */
    private boolean isRefreshed;
    /**
     * Products waiting to be unfavourited; while it holds items, prepareData filters incoming
     * pages against it, and removeUnfavoriteItem sends the removals and empties it.
     */
    private ArrayList<Product> removeFavoriteList;
    /**
     * Count taken from the arguments and shown as the subtitle; each unfavourite lowers it by one,
     * but never below zero.
     */
    private int listCount;
    /**
     * Medium image URL of the first product in the latest page, passed to the edit dialog as the
     * list image.
     */
    private String prodListImage = "";
    /**
     * Used as the purpose for container lookups and service requests; onCallResponse drops
     * responses whose purpose differs.
     */
    private String TAG = "FavoritesListItemsFragment";

    @BindView(R.id.gridview_swipe_refresh_layout)
    SwipeRefreshLayout gridview_swipe_refresh_layout;
    @BindView(R.id.clearFilters)
    CheckBox clearFilters;
    @BindView(R.id.refineSlidingLayer)
    SlidingLayer refineSlidingLayer;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.productCount)
    TextView productCount;
    @BindView(R.id.refineText)
    CheckBox refineText;
    /**
     * Set by setBadgeCount; when true, getFavoriteList queries with ProductQuery instead of by
     * listId.
     */
    private boolean isFilterApplied;
    private BadgeView badgeView;
    private String listName;
    private String listId;
    private IFavoriteFacade favoriteFacade = null;
    private ProductViewAdapter adapter = null;
    private PageRequest pageRequest;
    private CallbackInterface callbackInterface;
    private IApplicationFacade applicationFacade;
    private boolean isFromCache;
    /**
     * Taken from whether the application facade has a user response, in onCreateView and again in
     * onResume; it decides whether reloads, paging, the refine button and the edit menu are
     * active.
     */
    private boolean isUserLogin;

    /**
     * Opens the product pager with this list's id, a from-favourites flag and the tapped grid
     * position.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent productViewPagerIntent =
                IxleTixUtils.getProductViewPagerIntent(activityContext);
            productViewPagerIntent.putExtra("listId", listId);
            productViewPagerIntent.putExtra("comingfrFav", true);
            productViewPagerIntent.putExtra("product_position", position);
            startActivity(productViewPagerIntent);
        }
    };

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		favoriteList = new ArrayList<Product>();
		// The adapter gets favoriteList itself, so the two always share the same contents.
		adapter = new ProductViewAdapter(activityContext, favoriteList, true, listener);
		adapter.setProductFavoriteListener(this);
		// Registers this fragment as the adapter's ScrollListener; onScrollPositionChanged then
		// loads the next page.
		adapter.setListener(this);

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_favorite_grid, container, false);
        ButterKnife.bind(this, rootView);
        // Must be set before initiView runs below, because initiView uses it to show or hide the
        // refine button.
        isUserLogin = getApplicationFacade().getUserResponse() != null;
        calledAfterViewInjection();
        setPullToRefreshCallBack();
        initiView();
        getFavoriteList();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The host activity must implement CallbackInterface, or this cast throws
        // ClassCastException.
        callbackInterface = (CallbackInterface) getActivity();

    }

    private void calledAfterViewInjection() {
	    Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Clears any old subtitle first, so a fragment started without arguments shows none.
        callbackInterface.setActionBarSubTitle(null);
        if (getArguments() != null) {
            listId = getArguments().getString("listId");
            listName = getArguments().getString("listName");
            listCount = getArguments().getInt("listCount");
            if (callbackInterface != null) {
                callbackInterface.setActionBarTitle(listName);
                callbackInterface.setActionBarSubTitle(listCount);
            }
        }

        // Bottom padding of four toolbar heights; with clipping to padding turned off, grid items
        // still draw into that padding while scrolling.
        gridView.setPadding(0, 0, 0, toolbar.getHeight() * 4);
	    gridView.setClipToPadding(false);

        gridView.setNumColumns(getResources().getInteger(R.integer.no_columns_product_grid));
        gridView.setOnItemClickListener(listener);
        gridView.setEmptyView(LayoutInflater.from(activityContext).inflate(R.layout.fragment_favorite_empty_grid, null, false));
        gridView.setAdapter(adapter);

        refineText.setOnCheckedChangeListener(this);
        // On tablets the layer cannot be swiped and is opened only through the refine checkbox;
        // clear filters stays disabled until update() sees filter changes.
        if (AndroidUtils.isTablet()) {
            refineSlidingLayer.setSlidingEnabled(false);
            clearFilters.setEnabled(false);
        }

    }

    private void setPullToRefreshCallBack() {

        gridview_swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                clearAndInit();
            }
        });

    }

    /**
     * Resets the grid and paging when the user is logged in, then either sends pending removals or
     * fetches the first page. The swipe spinner is stopped whether or not anything was loaded.
     */
    private void clearAndInit() {

        if (isUserLogin) {
            initiView();
            isFromCache = false;
            // When removals are pending they go first, and isRefreshed makes the removal's
            // EmptyResponse start the reload, so the new first page is fetched after the deletes
            // were sent.
            if (removeFavoriteList != null && removeFavoriteList.size() > 0) {
                isRefreshed = true;
                removeUnfavoriteItem();
            } else {
                getFavoriteList();
            }
        }
        if (gridview_swipe_refresh_layout != null) {
            gridview_swipe_refresh_layout.setRefreshing(false);
        }

    }

    @Override
    public void onScrollPositionChanged() {

        // pageRequest becomes null after a response without metadata, which stops scroll paging
        // once no further page exists.
        if (isUserLogin && pageRequest != null) {
            callbackInterface.toggleActionBarProgressBar(true);
            getFavoriteList();
        }

    }

    @Override
    public void onResume() {

        super.onResume();
        // Paired with the unregister in onPause, so the @Subscribe methods get events only while
        // the fragment is resumed.
        BusProvider.getInstance().register(this);
        if (AndroidUtils.isTablet()) {
            // On tablets, query changes reach update(), which reloads the grid; onPause removes
            // the observer again.
            ProductQuery.getInstance().addObserver(this);
        }
        isUserLogin = getApplicationFacade().getUserResponse() != null;
        if (isAdded()) {
            // Rebuilds the menu because isUserLogin may have changed while the fragment was
            // paused.
            getActivity().invalidateOptionsMenu();
        }
        clearAndInit();

    }

    /**
     * Looks up the application facade once and keeps it for later calls.
     */
    private IApplicationFacade getApplicationFacade() {

        if (applicationFacade == null) {
            applicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(
                IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
        }
        return applicationFacade;
    }

    @Override
    public void onPause() {

        super.onPause();
        BusProvider.getInstance().unregister(this);
        if (AndroidUtils.isTablet()) {
            ProductQuery.getInstance().deleteObserver(this);
        }

    }

    /**
     * Shows the refine button only to logged-in users, shows the progress bar, resets paging to
     * offset 0 and empties the grid before a fresh load.
     */
    private void initiView() {

        if (!isUserLogin) {
            refineText.setVisibility(View.GONE);

        } else {
            refineText.setVisibility(View.VISIBLE);

        }
        if (callbackInterface != null) {
            callbackInterface.changeVisibilityofProgressBar(true);
        }
        instantiatePageRequest();
        favoriteList.clear();
        adapter.notifyDataSetChanged();

    }

    /**
     * Fetches the facade again on each call and stores it in favoriteFacade, which the unfavourite
     * and removal code also uses, so this must run before them. With filters on, it queries with
     * ProductQuery; otherwise it needs a non-empty listId. If neither applies, nothing is
     * requested, and the result arrives later in onCallResponse.
     */
    private void getFavoriteList() {

        favoriteFacade =
            (IFavoriteFacade) iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE,
                TAG);
        if (isFilterApplied) {
            if (pageRequest != null) {
                favoriteFacade.getFavoritesUsingQuery(pageRequest, ProductQuery.getInstance());
            }

        } else if (listId != null && !listId.isEmpty()) {
            if (pageRequest != null) {
                favoriteFacade.getFavoritesForList(pageRequest, listId);
            }
        }

    }

    /**
     * A favourited product is unfavourited on the server under its own favourite list id, dropped
     * from the grid, and the subtitle count goes down, e.g. 5 becomes 4. A product that was not
     * favourited is only marked favourited locally and added at the end if it is missing; no
     * service call is made.
     */
    private void favoriteOrUnfavoriteProduct(Product product) {

        // indexOf depends on Product.equals; -1 means the product is not in the grid, and then
        // nothing is removed or a new entry is added.
        int index = favoriteList.indexOf(product);
        if (product.isFavorited()) {
            product.setFavorited(false);
            favoriteFacade.removeFavorite(product, product.getFavoriteListId());
            Tracking.logUserEvent("Unfavorite", product.getId());

            if (index != -1) {
                favoriteList.remove(index);
            }
            if (listCount > 0) {
                listCount = listCount - 1;
                if (callbackInterface != null) {
                    callbackInterface.setActionBarSubTitle(listCount);
                }
            }

        } else {
            product.setFavorited(true);
            if (index == -1) {
                favoriteList.add(product);
            }
        }
        adapter.notifyDataSetChanged();
        // Brings the cached brand data in line with the product's new favourite state.
        IxleTixUtils.updateCachedBrandResponse(product);

    }

    @Override
    public void onCallResponse(Object responseObj, String purpose) {

        // ignore responses to requests made by others
        if (!purpose.equals(TAG)) {
            return;
        }
        if (callbackInterface != null) {
            callbackInterface.toggleActionBarProgressBar(false);
            callbackInterface.changeVisibilityofProgressBar(false);
        }
        gridview_swipe_refresh_layout.setRefreshing(false);
        // Product pages fill the grid, a FavoriteList response updates the title, and an
        // EmptyResponse triggers a reload only right after a refresh removal.
        if (responseObj instanceof ProductSearchResponse) {
            ProductSearchResponse productResponse = (ProductSearchResponse) responseObj;

            // A page with no product list is ignored and the grid stays as it is.
            if (productResponse.getProducts() != null) {
                updateUi(productResponse);
            }

        } else if (responseObj instanceof FavoriteList) {
            // Update actionbar title on response
            FavoriteList favoriteListResponse = (FavoriteList) responseObj;

            listName = favoriteListResponse.getTitle();
            if (TextUtils.isEmpty(listName)) {
                // An empty list title makes the fragment leave by popping the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                if (callbackInterface != null) {
                    callbackInterface.setActionBarTitle(listName);
                }

            }
        } else if (isRefreshed && responseObj instanceof EmptyResponse) {

            // The flag is cleared before reloading, so any later EmptyResponse does not start
            // another load.
            isRefreshed = false;
            if (callbackInterface != null) {
                callbackInterface.changeVisibilityofProgressBar(true);
            }
            getFavoriteList();
        }
    }

    private void setHeaderSubTitle(ProductSearchResponse productResponse) {

        int size = 0;
        if (productResponse.getMetadata() == null) {
            if (productResponse.getProducts() != null) {
                size = productResponse.getProducts().size();
            }
        } else {
            size = productResponse.getMetadata().getTotal();
        }
        if (callbackInterface != null) {
            callbackInterface.setActionBarSubTitle(size);
        }

    }

    /**
     * A first page replaces the grid contents and a later page is appended to them. A first page
     * whose metadata names a different list leaves the grid cleared and pageRequest unchanged.
     */
    private void updateUi(ProductSearchResponse searchResponse) {

        // A response without metadata, or one at offset 0, replaces the grid; any other offset
        // appends to it.
        if (searchResponse.getMetadata() == null || searchResponse.getMetadata().getOffset() == 0) {
            favoriteList.clear();
        }
        CustomArrayList<Product> products = searchResponse.getProducts();
        // Compares listId with the metadata list id as text, e.g. listId "42" matches a metadata
        // id of 42; the page is added and its next page request is kept for scrolling.
        if (searchResponse.getMetadata() != null
                && listId.equals("" + searchResponse.getMetadata().getListId())) {
	        prepareData(products);
	        pageRequest = searchResponse.getMetadata().getNextPageRequest();
        } else if (searchResponse.getMetadata() == null) {
	        prepareData(products);
	        // Without metadata there is no next page, so pageRequest is set to null and scroll
	        // loading stops.
	        pageRequest = null;
	    }

        if (adapter != null) {
            adapter.setLoading(false);
        }
    }

    /**
     * Adds one page to the grid while skipping products that are waiting to be unfavourited,
     * publishes the list, then sends those removals.
     */
    private void prepareData(CustomArrayList<Product> products) {

        if (products != null) {
	        // An image lookup that throws only logs the stack trace; the page is still added.
	        try {
		        if (!products.isEmpty()){
                    prodListImage = products.get(0).getImage().getMediumUrl();
                }
	        } catch (Exception e) {
		        e.printStackTrace();
	        }
            // Trace with pending {A}: page product A still marked favourited leaves pending,
            // pending is empty, and A is added. Page product B is added because its id differs
            // from A's. A product A not marked favourited stays pending and is skipped, since its
            // id matches.
            if (removeFavoriteList != null && removeFavoriteList.size() > 0) {
                for (Product product : products) {
                    if (removeFavoriteList.contains(product)) {
                        if (product.isFavorited()) {
                            removeFavoriteList.remove(product);
                        }
                    }
                    if (removeFavoriteList.size() > 0) {
                        for (Product removedProduct : removeFavoriteList)
                            if (!(product.getId() == removedProduct.getId())) {
                                if (!favoriteList.contains(product)) {
                                    favoriteList.add(product);
                                }
                            }
                    } else {
                        // Once pending is empty, the rest of the page is appended without a
                        // duplicate check.
                        favoriteList.add(product);
                    }
                }
            } else {
                // With nothing pending, the whole page is appended as it is, with no duplicate
                // check.
                favoriteList.addAll(products);
            }
            adapter.notifyDataSetChanged();
            // Puts this same list instance into the shared pool under this key, so later changes
            // to favoriteList show through it.
            ApplicationObjectsCollectionPool.getInstance().put("FavoritesListItemsFragment",
                favoriteList);
            removeUnfavoriteItem();
        }
    }

    /**
     * Sends each pending removal under this screen's listId, logs it and updates the cached brand
     * data, then empties the pending list so the removals are not sent again.
     */
    private void removeUnfavoriteItem() {

        if (removeFavoriteList != null) {
            for (Product product : removeFavoriteList) {
                favoriteFacade.removeFavorite(product, listId);
                // event tracking
                Tracking.logUserEvent("Unfavorite", product.getId());
                // brand dashboard synchronization
                IxleTixUtils.updateCachedBrandResponse(product);
            }
	        removeFavoriteList.clear();
        }

    }

    @Override
    public void onErrorResponse(Throwable t, String error_code, String message) {

        // Hides the full-screen progress bar before the base class handles the error.
        if (callbackInterface != null) {
            callbackInterface.changeVisibilityofProgressBar(false);
        }
        super.onErrorResponse(t, error_code, message);

    }

    @OnClick(R.id.clearFilters)
    @Optional
    public void onClearFilterClicked() {
        clearFilters.setEnabled(false);
        FilterOptionsFragment.sessionDataList = new ArrayList<>();
        FilterOptionsFragment.sessionKeyword = null;
        FilterOptionsFragment.sessionCategory = null;
        ProductQuery.getInstance().rollBack();
        CoreUtils.testFilterArrayList.clear();
        BusProvider.getInstance().post(true);
    }

    @Override
    public void onDestroy() {
        // Drops callbackInterface first, so later null-guarded callbacks do nothing, then clears
        // the static filter state.
        onBackPressedCall();
        clearAll();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        if (callbackInterface != null) {
            // Clears the subtitle while the callback is still set, since onDestroyView comes
            // before onDestroy.
            callbackInterface.setActionBarSubTitle(null);
        }

    }

    @Override
    public void onBackPressedCall() {
        super.onBackPressedCall();
        callbackInterface = null;

    }

    /**
     * Empties the static filter state held by FilterOptionsFragment, RefineActivity and CoreUtils,
     * so the next filtered screen starts with no filters.
     */
    private void clearAll() {

	    if (FilterOptionsFragment.filterOptionList != null) {
		    FilterOptionsFragment.filterOptionList.clear();
	    }
	    FilterOptionsFragment.sessionKeyword = null;
	    FilterOptionsFragment.sessionCategory = null;
	    if (FilterOptionsFragment.sessionDataList != null) {
		    FilterOptionsFragment.sessionDataList.clear();
	    }
	    RefineActivity.lastSessionCategory = null;
	    RefineActivity.lastSessionKeyword = null;
	    RefineActivity.lastSessionData = null;
	    CoreUtils.testFilterArrayList.clear();

    }

    /**
     * Adapter callback by grid position; a position past the end of the list is ignored.
     */
    @Override
    public void onProductFavorited(boolean isFavorited, int position) {

        if (favoriteList != null && position < favoriteList.size()) {
            Product product = favoriteList.get(position);
            favoriteOrUnfavoriteProduct(product);
        }

    }

    /**
     * Bus subscriber for Integer events. The position picks a filter option whose tag is parsed as
     * an integer, and that filter screen opens in the right panel. Tags 1, 2, 3, 10 and 12 get
     * favourite-specific screens; other tags keep the fragment from AndroidUtils.getFragment. A
     * non-numeric tag throws NumberFormatException.
     */
    @Subscribe
    public void switchFragment(Integer position) {

        Integer fragmentName =
            Integer.parseInt(FilterOptionsFragment.filterOptionList.get(position)
                .getFragmentTag());
        BaseFragment fragment = AndroidUtils.getFragment(fragmentName);
        // favourite-specific filter screens replace the generic ones
        switch (fragmentName) {
        case 1:
            fragment = new FavoriteKeywordsFilterFragment();
            break;
        case 10:
            fragment = new FavoriteStoreFilterFragment();
            break;
        case 12:
            fragment = new FavoriteColorFilterFragment();
            break;

        case 2:
            fragment = new FavoriteCategoryFilterFragment();
            break;
        case 3:
            fragment = new FavoriteBrandFilterFragment();
            break;
        }
        switchFragment(fragment, false, R.id.rightPanel, false);
    }

    /**
     * Every check change resets the session data list, and only the refine checkbox is handled. On
     * tablets the filter options open in the left panel and the sliding layer follows the check
     * state. On phones RefineActivity starts with the current item count, and its result comes
     * back in onActivityResult.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        int sourceButtonId = buttonView.getId();
        FilterOptionsFragment.sessionDataList = new ArrayList<>();
        switch (sourceButtonId) {
        case R.id.refineText:
            ((ApplicationClass) getActivity().getApplicationContext()).getTracker().send(
                new HitBuilders.EventBuilder().setCategory("Favorite Tab").setAction("Refine")
                    .setLabel("Favorite List Items Refine Click").build());

            if (AndroidUtils.isTablet()) {
                FilterOptionsFragment filterOptionsFragment = new FilterOptionsFragment();
                Bundle extra = new Bundle();
                extra.putBoolean("isFavorite", true);
                filterOptionsFragment.setArguments(extra);

                switchFragment(filterOptionsFragment, false, R.id.leftPanel, false);
                // setChecked gets the state the checkbox already has, so CompoundButton does not
                // notify this listener again and no loop occurs.
                toggleRefineSlidingLayer(isChecked);
            } else {
                Intent intent = new Intent(getActivity(), RefineActivity.class);
                if (favoriteList != null) {
                    intent.putExtra("productCount", favoriteList.size());
                }

                intent.putExtra("isFavorite", true);
                startActivityForResult(intent, REQUEST_FOR_REFINE_ACTIVITY);

            }
        }
    }

    /**
     * Opens AddToListActivity for this product from the favourites screen; Product must implement
     * Parcelable, or the cast throws.
     */
    public void onMoveToList(Product product) {

        Intent intent = new Intent(getActivity(), AddToListActivity.class);
        intent.putExtra("product", (Parcelable) product);
        intent.putExtra("isFavoriteScreen", true);
        intent.putExtra("listId", listId);
        startActivity(intent);
    }

    private void toggleRefineSlidingLayer(boolean checkedBoolean) {

        if (checkedBoolean) {
            refineText.setChecked(true);
            refineSlidingLayer.openLayer(true);
        } else {
            refineText.setChecked(false);
            refineSlidingLayer.closeLayer(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_FOR_REFINE_ACTIVITY:
            if (resultCode == Activity.RESULT_OK) {
                Bundle extra = data.getExtras();
                // getBoolean returns false when the extra is missing, so in that case no reload
                // happens.
                Boolean isRefreshRequired = extra.getBoolean("number_of_changes");
                // Sets the badge and isFilterApplied before the reload below, so getFavoriteList
                // already uses the new filter mode.
                setBadgeCount(data.getIntExtra("number_of_filters", 0));
                if (isRefreshRequired) {
                    isFromCache = false;
                    initiView();
                    getFavoriteList();

                }
            }
            break;
        default:
            break;
        }

    }

    /**
     * Shows the filter count on the refine button and turns filter mode on or off, e.g. 3 shows a
     * badge of 3 and queries by ProductQuery, while 0 detaches the badge and goes back to loading
     * by listId.
     */
    private void setBadgeCount(int noOfFilters) {

        if (badgeView == null) {
            badgeView = new BadgeView(getActivity());
        }
        badgeView.setTargetView(refineText);
        if (noOfFilters > 0) {
            badgeView.setBadgeCount(noOfFilters);
            badgeView.setBackground(5, ContextCompat.getColor(activityContext, R.color.fab_badge));
            badgeView.setBadgeGravity(Gravity.END | Gravity.TOP);

            isFilterApplied = true;
        } else {
            isFilterApplied = false;

            badgeView.setTargetView(null);
        }

    }

    /**
     * Shows the progress bar and empties the grid, but leaves pageRequest alone, unlike initiView.
     */
    private void updateUi() {

        if (callbackInterface != null) {
            callbackInterface.changeVisibilityofProgressBar(true);
        }
        favoriteList.clear();
        adapter.notifyDataSetChanged();

    }

    /**
     * Starts paging again with a request of ITEMS_PER_PAGE items at offset 0.
     */
    private void instantiatePageRequest() {

        pageRequest =
            new PageRequest(ITEMS_PER_PAGE);
        pageRequest.withOffset(0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {

        super.onCreateOptionsMenu(menu, inflator);
        // Menu items added earlier are removed first; the edit menu comes back only for a
        // logged-in user whose list name differs, ignoring case, from the string
        // txt_things_i_like.
        menu.clear();
        if (isUserLogin) {
            if (listName != null && getActivity() != null) {
                if (!listName.equalsIgnoreCase(getActivity().getString(
                    R.string.txt_things_i_like))) {
                    inflator.inflate(R.menu.favorite_list, menu);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.action_edit:
            openEditFragment();

            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs only when the fragment has arguments; it logs the interaction and opens the edit dialog
     * with the current list name, id and first product image.
     */
    protected void openEditFragment() {

        if (getArguments() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "editFavoriteListDialog");
            Tracking.logUserEvent("Interaction", null, params);
            FavoriteListCreateEditDialogFragment createDialog = FavoriteListCreateEditDialogFragment.Companion.newInstance(false, TAG);
            createDialog.setPrevListName(listName);
            createDialog.setPrevListId(listId);
            createDialog.setPrevListImage(prodListImage);
            createDialog.show(getChildFragmentManager(), "editListDialog");
        }
    }

    /**
     * On tablets a change to ProductQuery resets paging, empties the grid and requests the first
     * filtered page with its own new PageRequest. The reply arrives through onCallResponse because
     * the purpose is TAG. Clear filters is enabled only when the query reports changes, and the
     * badge count also sets filter mode for the following pages.
     */
    @Override
    public void update(Observable observable, Object data) {

        if (AndroidUtils.isTablet()) {
            ProductQuery productQuery = ProductQuery.getInstance();
            instantiatePageRequest();
            updateUi();

            ((IFavoriteFacade) iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG)).getFavoritesUsingQuery(
                new PageRequest(ITEMS_PER_PAGE)
                    .withOffset(0), productQuery);
            int noOfChangesDone = productQuery.noOfChangesDone();
            if (noOfChangesDone <= 0) {
                clearFilters.setEnabled(false);
            } else {
                clearFilters.setEnabled(true);
            }
            setBadgeCount(noOfChangesDone);
        }

    }
	/**
	 * After a login event the fragment leaves by popping the back stack; favoriteList is set in
	 * onCreate, so this happens for any event after creation.
	 */
	@Subscribe
	public void onUserLoggedIn(UserLoggedInEvent loggedInEvent) {
		if (favoriteList != null) {
			getActivity().getFragmentManager().popBackStack();
		}
	}

}
