/*
 * Hosts two pages, the user's brands and all brands, in a tabbed pager and routes the toolbar
 * search to whichever page is selected. Brand picks arrive through addOrRemoveBrand, which records
 * them in HomeActivity's static new-selection map and posts an OnBrandSelectionEvent on the bus.
 * Both static selection maps are cleared in each onCreate, so every visit starts empty. The pager
 * adapter creates both fragments up front and stores them in fields, and the page change and
 * suggestion listeners reach them through those fields and currentIndex. The activity listens to
 * the bus and the response publisher while resumed.
 */
package com.ixletix.activity;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.core.IOCContainer;
import com.ixletix.databinding.ActivityMyBrandsBinding;
import com.ixletix.fragment.MyBrandBaseFragment;
import com.ixletix.fragment.MyBrandsAllBrandsFragment;
import com.ixletix.fragment.MyBrandsFragment;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.MyBrandsListener;
import com.ixletix.model.EntryItem;
import com.ixletix.otto.events.OnBrandSelectionEvent;

import java.util.ArrayList;

public class MyBrandsActivity extends BaseActivity implements MyBrandsListener {
    private MyBrandsFragment myBrandsFragment;
    private MyBrandsAllBrandsFragment myBrandsAllBrandsFragment;
    /**
     * The selected page, 0 or 1; the suggestion listener reads it to pick the fragment.
     */
    private int currentIndex;
    private ActivityMyBrandsBinding binding;
    private SearchView mSearchView;
    public final String TAG = "MyBrandsActivity";
    protected IOCContainer iocContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomeActivity.mSelectedBrandOldMap.clear();
        HomeActivity.mSelectedBrandNewMap.clear();

        binding = ActivityMyBrandsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        iocContainer = IOCContainer.getInstance();
        // Registered again in onResume and removed in onPause.
        iocContainer.publisher.registerResponseSubscribe(this);

        setSupportActionBar(binding.toolbar);

        //Set up pages in ViewPager
        binding.viewPager.setAdapter(new MyBrandsPagerAdapter(getSupportFragmentManager()));
        binding.viewPager.addOnPageChangeListener(new MyBrandsPageChangeListener());
        // A limit of 2 with only two pages keeps both fragments attached while the user switches
        // tabs.
        binding.viewPager.setOffscreenPageLimit(2);

        //Set up Pager Tabs
        binding.navTabs.setupWithViewPager(binding.viewPager);
        binding.viewPager.setCurrentItem(0);
        binding.viewPager.setDisableScroll(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        iocContainer.publisher.registerResponseSubscribe(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_brands, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchItem.getActionView();

        //Set up options menu listener
        mSearchView.setOnSuggestionListener(suggestionListener);
        // Page 0 is selected first, so the search starts bound to MyBrandsFragment; if that
        // fragment has not yet set textListener, no query listener is attached here.
        if (myBrandsFragment != null && myBrandsFragment.textListener != null) {
            //All Brands/My Brands
            mSearchView.setOnQueryTextListener(myBrandsFragment.textListener);
        }

        return true;
    }

    class MyBrandsPageChangeListener implements ViewPager.OnPageChangeListener {
        MyBrandsPageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPx) {
            //ignored this event for now
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //ignored this event for now
        }

        /**
         * Swaps the search listener, records the page in currentIndex and sends an analytics event
         * whose label carries the page number, for example "My Brands - Select Tab 1" for All
         * Brands.
         */
        @Override
        public void onPageSelected(int position) {
            //Update the fragment query text listener as it needs to query the appropriate fragment
            updateFragmentQueryTextListener(position);

            //Update the current position
            currentIndex = position;

            // Tracking.
            ((ApplicationClass) getApplicationContext()).getTracker()
                    .send(new HitBuilders.EventBuilder().setCategory("My Brands")
                    .setAction("Select Tab")
                    .setLabel("My Brands - Select Tab " + position)
                    .build());
        }
    }

    private void updateFragmentQueryTextListener(int position) {
        //Clear query text
        if (mSearchView != null) {
            // The query is cleared without submitting it, and only then is the listener switched.
            mSearchView.setQuery("", false);

            // Any position other than 1 counts as the My Brands page; a null fragment or listener
            // leaves the previous listener in place.
            if (position != 1) { //MyBrandsFragment
                if (myBrandsFragment != null && myBrandsFragment.textListener != null) {
                    mSearchView.setOnQueryTextListener(myBrandsFragment.textListener);
                }
            } else { //myBrandsAllBrandsFragment
                if (myBrandsAllBrandsFragment != null && myBrandsAllBrandsFragment.textListener != null) {
                    mSearchView.setOnQueryTextListener(myBrandsAllBrandsFragment.textListener);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        iocContainer.publisher.unregisterResponseSubscribe(this);
    }

    @Override
    public void changeVisibilityofProgressBar(boolean doShow) {
        AnimationUtils.updateProgressBarVisibility(
                doShow,
                binding.progressBar.progressBarLayout,
                (AnimatedVectorDrawable) binding.progressBar.progressbar.getDrawable()
        );
    }

    // Nested Class.
    private class MyBrandsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Created once in the constructor and reused, so getItem never builds new fragments.
         */
        private MyBrandBaseFragment[] frags;

        public MyBrandsPagerAdapter(FragmentManager fm) {
            super(fm);
            frags = new MyBrandBaseFragment[2];

            frags[0] = MyBrandsFragment.newInstance();
            frags[1] = MyBrandsAllBrandsFragment.newInstance();

            // Exposing the instances lets the activity route search text and suggestion clicks to
            // them.
            myBrandsFragment = (MyBrandsFragment) frags[0];
            myBrandsAllBrandsFragment = (MyBrandsAllBrandsFragment) frags[1];
        }

        @Override
        public Fragment getItem(int position) {
            return frags[position];
        }

        @Override
        public int getCount() {
            return frags.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 fall back to "My Brands".
            CharSequence title = "My Brands";

            switch (position) {
                case 0:
                    title = "My Brands";
                    break;
                case 1:
                    title = "All Brands";
                    break;
                default:
                    break;
            }

            return title;
        }
    }

    @Override
    public int isItemInDataList(EntryItem item, ArrayList<EntryItem> dataList) {
        // Linear search by id that returns the first match; for example, ids [a, b, c] and item b
        // give 1, and no match gives -1. item.getId() must not be null.
        for (int i = 0; i < dataList.size(); i++) {

            EntryItem it = dataList.get(i);

            if (item.getId().equals(it.getId())) {
                return i;
            }
        }

        return -1;
    }

    final SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionSelect(int position) {
            // Returning true marks the event as handled, so SearchView does not rewrite the query
            // from the highlighted suggestion.
            return true;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            //Pass event to appropriate fragment
            MyBrandBaseFragment currentFragment = currentIndex == 1 ? myBrandsAllBrandsFragment : myBrandsFragment;
            if (currentFragment != null) {
                currentFragment.onSuggestionClick(position);
            }

            return true;
        }
    };

    @Override
    public void addOrRemoveBrand(EntryItem selectedItem, boolean isAddition, OnBrandSelectionEvent.MyBrandTab brandTabPosition) {
        if (isAddition) {
            // An id that is already present keeps its first title, and removing an absent id is
            // skipped.
            if (!HomeActivity.mSelectedBrandNewMap.containsKey(selectedItem.getId())) {
                HomeActivity.mSelectedBrandNewMap.put(selectedItem.getId(), selectedItem.title);
            }
        } else {
            if (HomeActivity.mSelectedBrandNewMap.containsKey(selectedItem.getId())) {
                HomeActivity.mSelectedBrandNewMap.remove(selectedItem.getId());
            }
        }

        OnBrandSelectionEvent event = new OnBrandSelectionEvent();
        event.item = selectedItem;
        event.isAddition = isAddition;
        event.brandTabPosition = brandTabPosition;

        // The event is posted even when the map was unchanged, so subscribers see every selection.
        BusProvider.getInstance().post(event);
    }
}
