/*
 * Shows the products of one favorite list in a pull-to-refresh grid with endless paging, and lets
 * the user unfavorite items, filter them, edit the list and open product details. onResume resets
 * the page request and calls getFavoriteList, which asks the favorite facade; results come back
 * through onResponse, matched by TAG, and updateUi and prepareData merge them into the list the
 * adapter shows. Unfavorited products are only queued in removeFavoriteList and are sent to the
 * facade after a page load, on pull-to-refresh, or when leaving. Filters arrive from
 * RefineActivity on phones or from the ProductQuery observer on tablets, and isFilterApplyed then
 * switches loading to query-based requests.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jauker.widget.BadgeView;
import com.ixletix.AddToListActivity;
import com.ixletix.AddToSalesAlertListActivity;
import com.ixletix.FavoriteCreateOrEditListActivity;
import com.ixletix.LoginActivity;
import com.ixletix.ProductViewPagerActivity;
import com.ixletix.R;
import com.ixletix.RefineActivity;
import com.ixletix.adapter.ProductViewAdapter;
import com.ixletix.core.CoreUtills;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.favourite.IFavoriteFacade;
import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.util.CustomArrayList;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.EndlessScrollListener;
import com.ixletix.otto.events.UserLoggedInEvent;
import com.ixletix.widget.RoboFontCheckBox;
import com.ixletix.widget.RoboFontTextView;
import com.slidinglayer.SlidingLayer;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * This class will display the favorite product list based on list id with pull to refresh and pagination
 *
 */
public class FavoriteFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, Observer {

    /**
     * Recomputed in each onResume from whether the application facade holds a user response; it
     * gates paging, pull-to-refresh, refine visibility and the options menu.
     */
    private boolean isUserLogin;

    /**
     * List of Product 
     */
    private ArrayList<Product> favoriteList;
    
    /**
     * List of Product whom favorite state changed 
     */
    private ArrayList<Product> removeFavoriteList;
    
    /**
     * adapter to display the list of product
     */
    private ProductViewAdapter adapter = null;

    /**
     * current page request of grid
     */
    private PageRequest pageRequest;

    /**
     * grid view
     */
    @InjectView(R.id.gridView)
    PullToRefreshGridView gridView;

    /**
     * Favorite facade to call the api
     */
    private IFavoriteFacade favoriteFacade = null;

    /**
     * Optional, so it stays null when the layout lacks it.
     */
    @InjectView(R.id.productCount)
    @Optional
    RoboFontTextView productCount;

    /**
     * listId holds the string form of the int "listId" argument, and updateUi compares it with the
     * list id in the response metadata.
     */
    private String listId, listName;

    /**
     * Optional, but on tablets calledAfterViewInjection, update and onClearFilterClicked call
     * setEnabled on it, so tablet layouts need this view.
     */
    @InjectView(R.id.clearFilters)
    @Optional
    RoboFontCheckBox clearFilters;

    @InjectView(R.id.refineText)
    RoboFontCheckBox refineText;

    /**
     * Set in onAttach from the host activity and set to null in onBackPressedCall.
     */
    private CallbackInterface callbackInterface;
    /**
     * Resolved lazily and cached by getAppliactionFacade.
     */
    private IApplicationFacade applicationFacade;
    /**
     * Optional; it is only opened, closed or configured on tablets.
     */
    @InjectView(R.id.refineSlidingLayer)
    @Optional
    SlidingLayer refineSlidingLayer;

    /**
     * Set when a pull-to-refresh must first send queued removals; onResponse then reloads on the
     * next EmptyResponse instead of at once.
     */
    private boolean isRefresed;

    /**
     * Set after RefineActivity reports changes, so the next getFavoriteList reads the facade's
     * last cached response once instead of issuing a new request.
     */
    private boolean isFromCache;

    /**
     * Set by setBadgeCount when more than zero filters are active; it makes getFavoriteList send
     * ProductQuery-based requests and is passed to the product pager as "isFromCache".
     */
    private boolean isFilterApplyed;

    /**
     * Passed as the request tag to the facades and matched in onResponse, so responses meant for
     * other screens are ignored.
     */
    private String TAG = "FavoriteFragment";

    /**
     * Created on the first setBadgeCount and reused afterwards.
     */
    private BadgeView badgeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu can add the edit button.
        setHasOptionsMenu(true);
        favoriteList = new ArrayList<Product>();
        // The adapter is given the same favoriteList instance, so clearing or filling that list
        // and then calling notifyDataSetChanged updates the grid; the field is never reassigned.
        adapter = new ProductViewAdapter(activityContext, favoriteList, true);
        // The adapter reports favorite toggles back through onProductFavorited.
        adapter.setProductFavoriteListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_favorite_grid, container, false);
        // Injection must run before calledAfterViewInjection, which uses gridView, refineText and
        // the optional views.
        ButterKnife.inject(this, layout);
        calledAfterViewInjection();
        setPullToRefreshCallBack();
        return layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CallbackInterface; otherwise this cast throws
        // ClassCastException.
        callbackInterface = (CallbackInterface)getActivity();
    }
    
    private void calledAfterViewInjection() {

        // The subtitle stays empty until a response supplies the product total.
        callbackInterface.setActionBarSubTitle(null);
        if (getArguments() != null) {
            // The argument is read as an int, so a missing key yields 0 and listId becomes "0".
            listId = String.valueOf(getArguments().getInt("listId"));
            listName = getArguments().getString("listName");
            callbackInterface.setActionBarTitle(listName);
        }
        
        GridView mGridView = gridView.getRefreshableView();
        // The next page loads only while logged in and while pageRequest is non-null; updateUi
        // sets it to null for responses without metadata, which ends paging.
        mGridView.setOnScrollListener(new EndlessScrollListener() {
            
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (isUserLogin) {
                    if (pageRequest != null) {
                        callbackInterface.toggleActionBarProgressBar(true);
                        getFavoriteList();
                    }
                }
            }
        });
        
        mGridView.setNumColumns(getResources().getInteger(R.integer.no_columns_product_grid));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The grid is emptied before the pager opens because the pager gets the list id,
                // the filter flag and the position rather than products; onResume reloads from the
                // first page on return.
                favoriteList.clear();
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(activityContext, ProductViewPagerActivity.class);
                intent.putExtra("listId", listId);
                intent.putExtra("comingfrFav", true);
                // The key "isFromCache" carries the filter flag, not the isFromCache field.
                intent.putExtra("isFromCache", isFilterApplyed);
                intent.putExtra("product_position", position);
                startActivity(intent);
            };
        });
        // setting empty layout
        mGridView.setEmptyView(LayoutInflater.from(activityContext).inflate(R.layout.fragment_favorite_empty_grid, null, false));
        mGridView.setAdapter(adapter);
        refineText.setOnCheckedChangeListener(this);
        setPullToRefreshCallBack();

        // On tablets the refine panel follows the checkbox, so gesture sliding is off, and clear
        // filters stays disabled until update sees changes.
        if (AndroidUtils.isTablet()) {
            refineSlidingLayer.setSlidingEnabled(false);
            clearFilters.setEnabled(false);
        }
       
    }

    /**
     * Pull to refresh call back
     */
    private void setPullToRefreshCallBack() {
        // Pull-down clears the facade cache for this list and resets to the first page; if
        // removals are queued it sends them first and sets isRefresed, so onResponse reloads after
        // an EmptyResponse, otherwise it reloads at once.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (isUserLogin) {
                    favoriteFacade.clearFavoriteCache(listId);
                    favoriteList.clear();
                    adapter.notifyDataSetChanged();
                    initiView();
                    isFromCache = false;
                    if(removeFavoriteList != null && removeFavoriteList.size() >0) {
                        isRefresed = true;
                        removeUnfavoriteItem();
                    }else {
                        getFavoriteList();
                    }
                }
                // The refresh indicator is closed at once, even when not logged in; onResponse
                // closes it again when data arrives.
                gridView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {}
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the bus subscribers switchFragment,
        // onAddToList and onUserLoggedIn active only while the fragment is resumed.
        BusProvider.getInstance().register(this);
        if (AndroidUtils.isTablet()) {
            ProductQuery productQuery = ProductQuery.getInstance();
            productQuery.addObserver(this);
        }
        // Recomputed on each resume so a login made while paused takes effect.
        isUserLogin = getAppliactionFacade().getUserResponse() != null;
        if(isAdded()) { // check if this fragment in added in activity
            getActivity().invalidateOptionsMenu();
        }
        // Each resume starts again from the first page with an empty grid.
        initiView();
        getFavoriteList();
    }

    /**
     * Resolves the application facade from the IOC container on first use and caches it in the
     * field.
     */
    private IApplicationFacade getAppliactionFacade() {
        if (applicationFacade == null) {
            applicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
        }
        return applicationFacade;
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        if (AndroidUtils.isTablet()) {
            ProductQuery productQuery = ProductQuery.getInstance();
            productQuery.deleteObserver(this);
        }
    }

    /**
     * Shows refine only to logged-in users, turns on the progress bar, resets the page request to
     * offset 0 and empties the grid.
     */
    private void initiView() {
        if (!isUserLogin) {
            refineText.setVisibility(View.GONE);
        } else {
            refineText.setVisibility(View.VISIBLE);
        }
        callbackInterface.changeVisibilityofProgressBar(true);
        instantiatePageRequest();
        favoriteList.clear();
        adapter.notifyDataSetChanged(); 
    }

    private void getFavoriteList() {

        // The facade is looked up again on every load; favoriteFacade stays null until the first
        // load, which pull-to-refresh and the removal calls rely on having happened.
        favoriteFacade = (IFavoriteFacade) iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
        // After a refine with changes, isFromCache is true, so this call reads the cached response
        // and clears the flag; the next page then goes to getFavorites with the query when filters
        // are active, or to getFavorite with the list id otherwise.
        if (isFromCache) {
            isFromCache = false;
            favoriteFacade.getLastCacheFavoriteResponse();
        } else {
            if (isFilterApplyed) {
                if (pageRequest != null) {
                    favoriteFacade.getFavorites(pageRequest, ProductQuery.getInstance());
                }
            } else if (listId != null && !listId.isEmpty()) {
                if (pageRequest != null) {
                    favoriteFacade.getFavorite(pageRequest, listId);
                }
            }
        }

    }
    
    /**
     * Toggles only local state and sends nothing: unfavoriting a product with count 5 sets 4 and
     * queues it, and toggling it back sets 5 and removes it from the queue.
     */
    private void favoriteOrUnfavoriteProduct(Product favorite) {
        if (favorite.isFavorited()) {
            favorite.setFavorited(false);
            if (removeFavoriteList == null) {
                removeFavoriteList = new ArrayList<Product>();
            }
            favorite.setFavoriteCount(favorite.getFavoriteCount() - 1);
            removeFavoriteList.add(favorite);
         }
        else {
            favorite.setFavorited(true);
            if( removeFavoriteList != null && removeFavoriteList.contains(favorite)) {
                removeFavoriteList.remove(favorite);
            }
            favorite.setFavoriteCount(favorite.getFavoriteCount() + 1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(Object response, String tag) {
        // Responses tagged for other requesters are ignored.
        if (tag.equals(TAG)) {
            callbackInterface.toggleActionBarProgressBar(false);
            callbackInterface.changeVisibilityofProgressBar(false);
            gridView.onRefreshComplete();
            if (response instanceof ProductSearchResponse) {
                // update the data
                ProductSearchResponse favoriteListResponse = (ProductSearchResponse)response;
                // A response with null products leaves the grid and the page request unchanged.
                if (favoriteListResponse.getProducts() != null) {
                    setHeaderSubTitle(favoriteListResponse);
                    updateUi(favoriteListResponse);
                }
            } else {
                // While a refresh is sending removals, the first EmptyResponse clears isRefresed
                // and reloads, so any later EmptyResponse from the remaining removals is ignored.
                if (isRefresed) {
                    if (response instanceof EmptyResponse) {
                        isRefresed = false;
                        callbackInterface.changeVisibilityofProgressBar(true);
                        getFavoriteList();
                    }
                }
            }
        }
    }

    /**
     * Uses the metadata total when metadata is present; otherwise it counts this response's
     * products, so 12 products without metadata give a subtitle of 12.
     */
    private void setHeaderSubTitle(ProductSearchResponse favoriteListResponse) {
        // update the subheader count only if needed
        int total = 0;
        if (favoriteListResponse.getMetadata() == null) {
            if (favoriteListResponse.getProducts() != null) {
                total = favoriteListResponse.getProducts().size();
            }
        } else {
            total = favoriteListResponse.getMetadata().getTotal();
        }
        callbackInterface.setActionBarSubTitle(total);
    }

    private void updateUi(ProductSearchResponse favoriteListResponse) {
        // The list is emptied first, so the grid holds only the products of this response.
        favoriteList.clear();
        CustomArrayList<Product> products = favoriteListResponse.getProducts();
        // With metadata, the page is used only if its list id matches listId, and the next page
        // request comes from the metadata; without metadata the products are shown and paging
        // stops.
        if (favoriteListResponse.getMetadata() != null && listId.equals("" + favoriteListResponse.getMetadata().getListId())) {
            prepareData(products);
            pageRequest = favoriteListResponse.getMetadata().getNextPageRequest();
         } else if (favoriteListResponse.getMetadata() == null) {
            prepareData(products);
            pageRequest = null;
         }
    }

    /**
     * Merges products while hiding those queued for removal. A queued product that the response
     * still marks as favorited is dropped from the queue and shown. For example, if product 7
     * stays queued and the response holds 7 and 8, only 8 is added.
     */
    private void prepareData(CustomArrayList<Product> products) {
        if (products != null) {
            if (removeFavoriteList != null && removeFavoriteList.size() > 0) {
                for (Product product : products) {
                    if (removeFavoriteList.contains(product) && product.isFavorited()) {
                        removeFavoriteList.remove(product);
                     }
                    
                    if (removeFavoriteList.size() > 0) {
                        boolean isQueued = false;
                        for (Product temp : removeFavoriteList) {
                            // Products are matched by id here, so a queued copy hides a product
                            // with the same id even when it is a different instance.
                            if (product.getId() == temp.getId()) {
                                isQueued = true;
                            }
                        }
                        if (!isQueued && !favoriteList.contains(product)) {
                            favoriteList.add(product);
                        }
                     } else {
                        favoriteList.add(product);
                     }
                 }
                } else {
                    favoriteList.addAll(products);
             }
            adapter.notifyDataSetChanged();
            // Whatever is still queued after the merge is sent to the facade.
            removeUnfavoriteItem();
        }
    }

    /**
     * Remove from favorite list if any unfavorite item exist
     */
    private void removeUnfavoriteItem() {
        // Each queued product is sent with the current listId, and the queue is then emptied so it
        // is not sent twice.
        if (removeFavoriteList != null) {
            for (Product favorite : removeFavoriteList) {
                favoriteFacade.removeFavorite(favorite, listId);
             }
            removeFavoriteList.clear();
        }
     }

    @Override
    public void onErrorResponse(Exception error) {
        callbackInterface.changeVisibilityofProgressBar(false);
        super.onErrorResponse(error);

    }

    @OnClick(R.id.clearFilters)
    @Optional
    public void onClearFilterClicked() {
        // Stays disabled until update sees filter changes again.
        clearFilters.setEnabled(false);
        // reset the filter objects and also inform the observer
        FilterOptionsFragment.sessionDataList = new ArrayList<>();
        FilterOptionsFragment.sessionCategory = null;
        FilterOptionsFragment.sessionKeyword = null;
        ProductQuery productQuery = ProductQuery.getInstance();
        productQuery.rollBack();// clears the query
        CoreUtills.testFilterArrayList.clear();
        BusProvider.getInstance().post(true); // updated the FilterOptionFragment
                                              // brands list
    }

    @Override
    public void onDestroy() {
        // Queued removals are sent before the static filter state is cleared.
        onBackPressedCall();
        clearAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressedCall() {
        super.onBackPressedCall();
        // Queued removals are sent when leaving the screen; the queue itself is not emptied here.
        if(removeFavoriteList != null) {
            for (Product favorite : removeFavoriteList) {
                favoriteFacade.removeFavorite(favorite, listId);
             }  
        } 
        callbackInterface = null;
        if(favoriteFacade !=null) {
            // Drops the facade's cached response so a later screen does not read it.
            favoriteFacade.clearLastCacheFavoriteResponse();
        }
    }

    /**
     * Method to clear all selected values one final productsearch call is
     * complete
     */
    private void clearAll() {
        // Resets the static filter state shared with FilterOptionsFragment, RefineActivity and
        // CoreUtills so the next screen starts unfiltered.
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
        CoreUtills.testFilterArrayList.clear();
    }

    @Override
    public void onProductFavorited(boolean flag, int position) {
        // The position indexes favoriteList, which is the list the adapter displays.
        favoriteOrUnfavoriteProduct(favoriteList.get(position));
    }

    /**
     * Bus event carrying an index into FilterOptionsFragment.filterOptionList. Tags 1, 2, 3, 10
     * and 12 are replaced by favorite-specific filter fragments; any other tag keeps the fragment
     * from AndroidUtils.getFragment. The result is shown in the right panel.
     */
    @Subscribe
    public void switchFragment(Integer i) {
        // Refine activity calls to switch Filter
        // Fragment
        Integer fragmentTag = FilterOptionsFragment.filterOptionList.get(i).getFragmentTag();
        BaseFragment fragment = AndroidUtils.getFragment(fragmentTag);
        switch (fragmentTag) {
            case 1:
                fragment = new FavoriteKeywordsFilterFragment();
                break;
            case 2:
                fragment = new FavoriteCategoryFilterFragment();
                break;
            case 3:
                fragment = new FavoriteBrandFilterFragment();
                break;
            case 10:
                fragment = new FavoriteStoreFilterFragment();
                break;
            case 12:
                fragment = new FavoriteColorFilterFragment();
                break;

            default:
                break;
        }
        switchFragment(fragment, false, R.id.rightPanel, false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FilterOptionsFragment.sessionDataList = new ArrayList<>(); // to
                                                                   // be
                                                                   // reset
                                                                   // everytime
                                                                   // filter
                                                                   // is
                                                                   // pressed
        if (buttonView.getId() == R.id.refineText) {
            // On tablets the filter options open in the left panel and the sliding layer follows
            // the checkbox; on phones RefineActivity opens with request code 4001, which
            // onActivityResult handles.
            if (AndroidUtils.isTablet()) { // call the filter options from here
                FilterOptionsFragment filterOptionsFragment = new FilterOptionsFragment();
                Bundle intent = new Bundle();
                intent.putBoolean("isFavorite", true);
                filterOptionsFragment.setArguments(intent);
                switchFragment(filterOptionsFragment, false, R.id.leftPanel, false);
                toggleRefineSlidingLayer(isChecked);
            } else {
                Intent intent = new Intent(getActivity(), RefineActivity.class);
                if (favoriteList != null) {
                    intent.putExtra("productCount", favoriteList.size());
                }
                intent.putExtra("isFavorite", true);
                startActivityForResult(intent, 4001);
            }
        }
    }

    /**
     * When the AddToList option is clicked then call the Favorite List Alert
     * activity with the selected product
     */
    @Subscribe
    public void onAddToList(Product product) {
        Intent intent = new Intent(getActivity(), AddToListActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("isFavoriteScreen", true);
        intent.putExtra("listId", listId);
        startActivity(intent);
    }

    /**
     * Left panel of productgrid will be a sliding menu only for tablets
     * 
     */
    private void toggleRefineSlidingLayer(boolean open) {
        if (open) {
            // setChecked with the current state fires no change event, so calling it from
            // onCheckedChanged does not loop.
            refineText.setChecked(true); // To enable the refine check box
            refineSlidingLayer.openLayer(true);
        } else {
            refineText.setChecked(false);// To disable the refine check box
            refineSlidingLayer.closeLayer(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With changes, the grid is reset to the first page and isFromCache is set; onResume runs
        // after this callback, so its getFavoriteList reads the cached filtered response. The
        // badge then shows number_of_filters, defaulting to 0.
        if (requestCode == 4001 && resultCode == Activity.RESULT_OK) {
            Boolean changes = data.getExtras().getBoolean("number_of_changes");
            if (changes) {
                instantiatePageRequest();
                updateUi();
                isFromCache = true; // After the product search call from other
                                    // Refine Sub Fragment . . then no need to
                                    // call that api again in Product
                                    // Gird
            }
            int no_of_filters_applied = data.getIntExtra("number_of_filters", 0);
            setBadgeCount(no_of_filters_applied);
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                listName = data.getExtras().getString("listName");
                if(listName == null) {
                    getActivity().getFragmentManager().popBackStack();
                }else {
                    callbackInterface.setActionBarTitle(listName);
                }
            }else {
                getActivity().getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * A count of 3 shows a pink "3" badge at the top end of refine and marks filters as applied; 0
     * or less detaches the badge and clears the flag.
     */
    private void setBadgeCount(int count) {
        // badge count
        if (badgeView == null) {
            badgeView = new BadgeView(getActivity());
        }
        badgeView.setTargetView(refineText);
        if (count > 0) {
            badgeView.setBadgeCount(count);
            badgeView.setBackground(5, getResources().getColor(R.color.pink));
            badgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
            isFilterApplyed = true;
        } else { // remove the filter badge count
            isFilterApplyed = false;
            badgeView.setTargetView(null);
        }
    }

    /**
     * Shows the progress bar and empties the grid without requesting data.
     */
    private void updateUi() {
        // from the search fragment call with the new pagerequest object
        callbackInterface.changeVisibilityofProgressBar(true);
        favoriteList.clear();
        adapter.notifyDataSetChanged();  
    }

    private void instantiatePageRequest() {
        // A new request built from 36, starting at offset 0.
        pageRequest = new PageRequest(36);
        pageRequest.withOffset(0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The edit button appears only for logged-in users, and not on the list whose name matches
        // the txt_things_i_like string, compared case-insensitively.
        if (isUserLogin) {
            if (listName != null && getActivity() != null && !listName.equalsIgnoreCase(getActivity().getString(R.string.txt_things_i_like))) {
                inflater.inflate(R.menu.favorite_list, menu);
                MenuItem item = menu.findItem(R.id.action_edit);
                Button createBtn = (Button)MenuItemCompat.getActionView(item).findViewById(R.id.logInBtn);
                createBtn.setText(getActivity().getString(R.string.txt_edit));
                createBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openEditFragment();
                     }
                });
             }
        }
     }

    /**
     * Open the edit option
     */
    protected void openEditFragment() {
        // Editing requires fragment arguments; the result returns with request code 1001.
        if (getArguments() != null) {
            Intent intent = new Intent(activityContext, FavoriteCreateOrEditListActivity.class);
            intent.putExtra("list_id", listId);
            intent.putExtra("listName", listName);
            startActivityForResult(intent, 1001);
        }
        
     }

    /**
     * On tablets, ProductQuery notifies this observer when filters change. It resets the grid,
     * requests the first filtered page through a separately resolved facade, enables clear filters
     * only when noOfChangesDone is above 0, and updates the badge and filter flag.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (AndroidUtils.isTablet()) {
            ProductQuery productQuery = ProductQuery.getInstance();
            instantiatePageRequest();
            updateUi();
            // make api call from here
            IFavoriteFacade favoriteNewFacade = (IFavoriteFacade) iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
            // The pageRequest field was reset above, so paging continues from the next page
            // request in the response.
            favoriteNewFacade.getFavorites(new PageRequest(36).withOffset(0), productQuery);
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
     * A login event pops this fragment off the back stack; favoriteList is non-null from onCreate
     * onward.
     */
    @Subscribe
    public void onUserLoggedIn(UserLoggedInEvent event) {
        if (favoriteList != null) {
            getActivity().getFragmentManager().popBackStack();
        }
    }   
   
    @Override
    public void onSetSalesAlert(Product product) {
        super.onSetSalesAlert(product);
        callForSalesAlert(product);
    }
    
    /**
     * Login is checked again here rather than read from the field: logged-in users go to the sales
     * alert screen with the product, and others go to login with tag 33.
     */
    private void callForSalesAlert(Product _product) {
        boolean isUserLogin;
        IApplicationFacade applicationFacade = (IApplicationFacade) IOCContainer.getInstance()
                .getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);

        if (applicationFacade.getUserResponse() != null) { // already logged in
            isUserLogin = true;
        } else {
            isUserLogin = false;
        }

        if (isUserLogin) {
            Intent intent = new Intent(appContext, AddToSalesAlertListActivity.class);
            intent.putExtra("product", _product);
            startActivity(intent);

        } else {
            Intent intent = new Intent(appContext, LoginActivity.class);
            intent.putExtra("tag", 33);
            startActivity(intent);
        }

    }
}
