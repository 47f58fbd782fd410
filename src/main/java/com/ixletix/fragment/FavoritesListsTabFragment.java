/*
 * Shows the user's favorite lists in a swipe-to-refresh RecyclerView and opens a list's items in a
 * FavoritesListItemsFragment when a row is tapped. onCreateView resolves the auth and favorite
 * facades from the IOC container, binds the views, registers for responses and builds the adapter.
 * It then calls resetView, which empties the list, starts a new PageRequest at offset 0 and asks
 * the favorite facade for lists. Responses arrive in onCallResponse, which filters them by tag and
 * replaces the adapter's backing list. Non-anonymous users get a Create menu item that opens a
 * list-creation dialog, and a UserFavoriteList response triggers a full reload.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.ixletix.R;
import com.ixletix.adapter.FavoriteListAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.architecture.room.entity.UserFavoriteList;
import com.ixletix.core.architecture.room.wrapper.UserFavoriteListResults;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.util.Tracking;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.EndlessRecyclerOnScrollListener;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.UserLoggedInEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritesListsTabFragment extends BaseFragment implements FavoriteListAdapter.ClickListner {

    /**
     * The adapter is built over favoriteLists itself, so the list is changed in place and each
     * change is followed by notifyDataSetChanged.
     */
    FavoriteListAdapter adapter;
    private AppBarLayout appBarLayout;
    private DrawerLayout mDrawerLayout;
    ArrayList<UserFavoriteList> favoriteLists;
    UserResponse userResponse;
    /**
     * Set only in onResume, from whether the auth facade returns a user response. It gates the
     * loads started by endless scrolling.
     */
    private boolean isUserLogin;
    private CallbackInterface callbackInterface;
    private String TAG = "FavoritesListsTabFrag";
    /**
     * Replaced by initiView on every reset. Until the first reset it is null, which keeps
     * onLoadMore from fetching.
     */
    private PageRequest pageRequest;
    private IAuthenticationFacade authFacade;
    @BindView(R.id.favoriteListView)
    RecyclerView listView;

    @BindView(R.id.gridview_swipe_refresh_layout)
    SwipeRefreshLayout gridview_swipe_refresh_layout;
    private IFavoriteFacade favoriteNewFacade;
    private IApplicationFacade applicationFacade;
    /**
     * The last items fragment opened from this tab. onResume calls its onBackPressedCall when the
     * tab comes back.
     */
    private FavoritesListItemsFragment favoritesListItemsFragment;
    /**
     * Kept so onDestroyView can remove it from the activity's drawer, which lives longer than this
     * fragment's view.
     */
    private DrawerLayout.DrawerListener drawerListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement CallbackInterface, or this cast throws
        // ClassCastException.
        callbackInterface = (CallbackInterface) getActivity();
        if (iocContainer == null) {
            iocContainer = IOCContainer.getInstance();
        }

        Log.d(TAG, "onCreateView fired");
        authFacade = (IAuthenticationFacade) iocContainer.getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
        favoriteNewFacade = (IFavoriteFacade) iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
        View view = inflater.inflate(R.layout.fragment_favorite_list, container, false);
        // The views must be bound before calledAfterViewInjection touches listView and the refresh
        // layout.
        ButterKnife.bind(this, view);
        iocContainer.publisher.registerResponseSubscribe(this);
        appBarLayout = getActivity().findViewById(R.id.appbar);
        // This creates favoriteLists and the adapter, and the resetView call below dereferences
        // both, so it must come first.
        calledAfterViewInjection();
        // addDrawerListener below has no null check, so the activity layout must contain
        // drawer_layout.
        mDrawerLayout = getActivity().findViewById(R.id.drawer_layout);

        // Set things up for the drawer listener.
        mDrawerLayout.addDrawerListener(
                drawerListener = new DrawerLayout.DrawerListener() {
                    public void onDrawerClosed(View view) {
                        // Need to invalidate the menu to force menu items re-eval.
                        if (getActivity() != null) {
                            getActivity().invalidateOptionsMenu();
                        }
                    }

                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }

                    public void onDrawerOpened(View drawerView) {

                    }

                    public void onDrawerStateChanged(int newState) {
                        // Do nothing
                    }
                });
        // Starts the first load as soon as the view is created.
        resetView();
        return view;
    }

    /**
     * Prepares a fresh fetch: it shows the progress bar, replaces pageRequest with a new one at
     * offset 0 and empties favoriteLists.
     */
    private void initiView() {

        if (callbackInterface != null) {
            callbackInterface.changeVisibilityofProgressBar(true);
        }
        pageRequest = new PageRequest(36);
        pageRequest.withOffset(0);
        if (favoriteLists != null) {
            favoriteLists.clear();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FAVORITE Lists", "onResume fired");
        if (favoritesListItemsFragment != null)
            favoritesListItemsFragment.onBackPressedCall();


        userResponse = authFacade.getUserResponse();
        // Any non-null user response counts here, including an anonymous one. The menu code
        // separately requires !isAnonymous().
        isUserLogin = userResponse != null;

        // Forces the options menu to be rebuilt, so the Create item matches the user just read.
        getActivity().invalidateOptionsMenu();

    }

    /**
     * The facade is looked up with TAG, the same tag onCallResponse accepts, and is re-resolved if
     * a visibility change ran before onCreateView.
     */
    protected void getFavoriteList() {
        if (favoriteNewFacade == null)
            favoriteNewFacade = (IFavoriteFacade) iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
        favoriteNewFacade.getFavoriteLists(pageRequest);
    }

    private void calledAfterViewInjection() {
        favoriteLists = new ArrayList<>();
        adapter = new FavoriteListAdapter(activityContext, favoriteLists);
        // The RecyclerView's own size does not depend on its contents, so it can skip relayout
        // when items change.
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnClickListner(FavoritesListsTabFragment.this);

        // When scrolling nears the end, a fetch starts only if the user is logged in and a page
        // request exists. The current pageRequest is reused unchanged.
        listView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {

            @Override

            public void onLoadMore(int current_page) {
                if (isUserLogin && pageRequest != null) {
                    callbackInterface.changeVisibilityofProgressBar(true);
                    getFavoriteList();
                }

            }

        });

        setPullToRefreshCallBack();
    }


    /**
     * Counts favoriteLists, with zero when it is null. It passes the count plus two forms of the
     * lists string, the full text and the text minus its last character. For a text like "Lists",
     * those are "List" and "Lists". The string must be non-empty, or substring throws.
     */
    private void setActionBarSubTitle() {

        int count = 0;
        if (favoriteLists != null)
            count = favoriteLists.size();

        // getResources needs the fragment to be attached, hence the getActivity check.
        if (callbackInterface != null && getActivity() != null) {
            String text = getResources().getString(R.string.lists);
            callbackInterface.setActionBarSubTitle(Utils.capNumber(count,text.substring(0, text.length() - 1),text));
        }

    }

    private void setPullToRefreshCallBack() {
        gridview_swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetView();
            }
        });
    }

    /**
     * Clears the rows and notifies the adapter before refetching, so the old rows vanish at once.
     * Both favoriteLists and adapter must already exist.
     */
    private void resetView() {
        favoriteLists.clear();
        adapter.notifyDataSetChanged();
        initiView();
        getFavoriteList();
    }

    @Override
    public void itemClick(View view, int _position) {

        UserFavoriteList list = adapter.getItem(_position);

        // Points the shared ProductQuery at this list and backs it up before the items fragment
        // opens, so that fragment finds the query set to this list.
        ProductQuery productQuery = ProductQuery.getInstance();
        productQuery.initWithListId(list.getId());
        productQuery.createInstanceBackup();

        Bundle bundle = new Bundle();
        bundle.putString("listId", list.getId());
        bundle.putString("listName", list.getTitle());
        bundle.putInt("listCount", list.getFavoriteCount());

        favoritesListItemsFragment = new FavoritesListItemsFragment();
        favoritesListItemsFragment.setArguments(bundle);
        // Replaces the contents of content_frame with the items fragment and tags the transaction
        // "FavoriteLists".
        switchFragment(favoritesListItemsFragment, true, R.id.content_frame,true, "FavoriteLists");

    }

    @Override
    public void onCallResponse(Object response, String tag) {
        Log.d("FAVORITE Lists", "onCallResponse fired " + tag + ", " + TAG);
        // Only responses for this fragment's TAG or from the create/edit dialog are handled. Any
        // other tag, including for the progress bar, is ignored.
        if (tag.equals(TAG) || tag.equals("FavoriteCreateOrEditListFragment")) {
            Log.d("FAVORITE Lists", "onCallResponse VALID " + tag);
            if (response instanceof UserFavoriteListResults) {
                UserFavoriteListResults listResults = (UserFavoriteListResults) response;
                // Clearing before addAll means each response replaces what is shown. A result
                // fetched by onLoadMore therefore does not extend the list.
                favoriteLists.clear();
                favoriteLists.addAll(listResults.getResults());
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                if (gridview_swipe_refresh_layout != null)
                    gridview_swipe_refresh_layout.setRefreshing(false);
            } else if (response instanceof UserFavoriteList) {
                if (gridview_swipe_refresh_layout != null) {
                    gridview_swipe_refresh_layout.setRefreshing(true);
                    resetView();
                }
            }
            // Reached for any accepted tag, even with an unrecognized response type, so the
            // progress bar always hides here.
            if (callbackInterface != null) {
                callbackInterface.changeVisibilityofProgressBar(false);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        // userResponse comes from onResume. Item id 1 is the case that onOptionsItemSelected
        // handles.
        if (userResponse != null && !userResponse.user.isAnonymous()) {
            menu.add(0, 1, 0, getResources().getString(R.string.txt_create)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (callbackInterface != null) {
            callbackInterface.setActionBarTitle(getResources().getString(R.string.txt_favorites));
            setActionBarSubTitle();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // 1 is the id given to the Create item in onCreateOptionsMenu and
            // onPrepareOptionsMenu.
            case 1:
                openCreateFragment();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // After 350 ms on the main thread, it re-reads the user. If the user is non-anonymous, it
        // rebuilds the menu with only the Create item. The state check keeps getResources from
        // running once the fragment has left the resumed state.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                {
                    if (isAdded() && isResumed() && !isDetached()) {
                        userResponse = authFacade.getUserResponse();
                        if (userResponse != null && !userResponse.user.isAnonymous()) {
                            // clear removes every item, including search, so the menu is left
                            // holding just Create.
                            menu.clear();
                            menu.add(0, 1, 0, getResources().getString(R.string.txt_create)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }
                }
            }

        }, 350);
        super.onPrepareOptionsMenu(menu);
    }

    protected void openCreateFragment() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "createFavoriteListDialog");
        Tracking.logUserEvent("Interaction", null, properties);

        DialogFragment mDlg = FavoriteListCreateEditDialogFragment.Companion.newInstance(true, TAG);
        // Shown through the child fragment manager, so the dialog is tied to this fragment's
        // lifecycle.
        mDlg.show(getChildFragmentManager(), "createListDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("FAVORITE Lists", "onActivityResult fired");
        // Request code 1 with RESULT_OK counts as a login. REQUESTCODE empties the list, resets
        // paging and fetches the first page again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            onUserLoggedIn(null);
        } else if (requestCode == REQUESTCODE) {
            favoriteLists.clear();
            adapter.notifyDataSetChanged();
            initiView();
            getFavoriteList();
        }
    }

    @Subscribe
    public void onUserLoggedIn(UserLoggedInEvent event) {
        // The event can arrive before onCreateView has created favoriteLists. It reloads the
        // first page.
        if (favoriteLists != null && adapter != null) {
            resetView();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The drawer belongs to the activity, so without removal it would keep calling into this
     * fragment after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDrawerLayout != null && drawerListener != null) {
            mDrawerLayout.removeDrawerListener(drawerListener);
        }
    }

    /**
     * Each time the tab becomes visible, it makes sure the list, adapter and favorite facade
     * exist, then reloads from the first page. All of this is skipped while activityContext is
     * still null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Log.d("FAVORITE Lists", "setUserVisibleHint fired");
            if (favoriteLists == null)
                favoriteLists = new ArrayList<>();
            if (activityContext != null) {
                if (adapter == null)
                    adapter = new FavoriteListAdapter(activityContext, favoriteLists);
                if (iocContainer != null)
                    favoriteNewFacade = (IFavoriteFacade) iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);

                resetView();
            }

        }
    }

}
