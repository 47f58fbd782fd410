/*
 * Hosts the favorites screen as three pages (all, on sale, lists) in a ViewPager whose tabs live
 * in the activity's app bar TabLayout. onCreateView fills and shows those tabs, and keeps a "get
 * notified" button only when notifications are off and the user has at least one favorite. The
 * button opens NotifyMeActivity, and its result removes the button. onDestroyView re-expands the
 * app bar and hides the tabs, and results from the request-code path are forwarded to every child
 * page.
 */
package com.ixletix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;
import com.ixletix.activity.NotifyMeActivity;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.notifications.INotificationFacade;
import com.ixletix.helper.UserUtils;

import java.util.List;

public class HomeTabFavoritePagerFragment extends BaseFragment implements ActivityResultCallback<ActivityResult> {
    @BindView(R.id.viewPager)
    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;
    FavoritePageAdapter favoritePageAdapter;
    @BindView(R.id.get_notified)
    protected Button mGetNotified;
    private AppBarLayout appBarLayout;

    /**
     * Registered at construction because the Activity Result API requires registration before the
     * fragment is created; results come back in onActivityResult(ActivityResult).
     */
    private ActivityResultLauncher<Intent> mSetNotification =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Views already in the container are dropped before this fragment's view is inflated for
        // it.
        if (container != null) {
            container.removeAllViews();
        }

        View view = inflater.inflate(R.layout.fragment_favorite_pager, container, false);

        ButterKnife.bind(this, view);

        // The TabLayout belongs to the activity's app bar, so earlier tabs are removed;
        // setupWithViewPager then makes one tab per page title.
        appBarLayout = getActivity().findViewById(R.id.appbar);
        mTabLayout = appBarLayout.findViewById(R.id.navTabs);
        mTabLayout.removeAllTabs();
        mTabLayout.setVisibility(View.VISIBLE);

        favoritePageAdapter = new FavoritePageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(favoritePageAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change records "Favorites" as the shopping context in CoreUtils.
                CoreUtils.shoppingContext = "Favorites";
                Log.d("FAVORITE Page", "[" + position + "]");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The banner stays only when notifications are off and the user has at least one favorite;
        // otherwise it is detached from its parent right away.
        if (!((INotificationFacade) iocContainer.getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, getTag())).areNotificationsEnabled() && UserUtils.favoriteCount() >= 1) {
            mGetNotified.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent getNotifiedIntent = new Intent(HomeTabFavoritePagerFragment.this.getContext(), NotifyMeActivity.class);
                    getNotifiedIntent.putExtra("source", "favoritesBanner");
                    mSetNotification.launch(getNotifiedIntent);
                }
            });
        } else {
            //Notifications already enabled or no favorites, so remove the banner
            ((ViewManager) mGetNotified.getParent()).removeView(mGetNotified);
        }

        return view;

    }

    /**
     * Any return from NotifyMeActivity removes the banner, whatever the result code; the parent
     * check covers a banner already removed.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        //Button was clicked, now destroy it
        ViewManager parent = (ViewManager) mGetNotified.getParent();
        if (parent != null) {
            parent.removeView(mGetNotified);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The app bar and tab layout outlive this view, so the app bar is expanded fully again and
        // the tabs hidden.
        expandToolbar(appBarLayout);
        mTabLayout.setVisibility(View.GONE);


    }

    private void expandToolbar(AppBarLayout appBar) {
        CoordinatorLayout coordinatorLayout = getActivity().findViewById(R.id.coordinator_layout);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0); //reset the offset so the app bar is fully expanded
            behavior.onNestedPreScroll(coordinatorLayout, appBar, null, 0, 1, new int[2], 0);
        }
    }


    /**
     * Results from the request-code path are passed unchanged to each child page fragment, so a
     * page that started an activity receives its result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //delegating the results to the fragments
        List<Fragment> childFrags = getChildFragmentManager().getFragments();
        if (childFrags != null) {
            for (Fragment f : childFrags) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private class FavoritePageAdapter extends FragmentPagerAdapter {

        public FavoritePageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions outside 0..2 fall to the "all" page like position 0; FragmentPagerAdapter
         * calls this only when it holds no fragment for a position, so each call builds a new one.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                default:
                    return getAllFavoriteFragment();
                case 1:
                    return getOnSaleFragment();
                case 2:
                    return getFavoriteListFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same position mapping as getItem, since setupWithViewPager names each tab
            // from these titles.
            switch (position) {
                case 0:
                default:
                    return activityContext.getString(R.string.txt_all);

                case 1:
                    return activityContext.getString(R.string.txt_on_sale);

                case 2:
                    return activityContext.getString(R.string.lists);
            }
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem and getPageTitle.
            return 3;
        }

        public Fragment getAllFavoriteFragment() {
            return new FavoritesAllTabFragment();
        }

        public Fragment getOnSaleFragment() {
            return new FavoritesOnSaleTabFragment();
        }

        public Fragment getFavoriteListFragment() {
            return new FavoritesListsTabFragment();
        }


    }


}
