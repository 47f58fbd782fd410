/*
 * Hosts the refine screen, with a left panel of filter options, a right panel for the chosen
 * option's detail fragment, and apply and clear buttons. State is kept in static fields shared
 * with FilterOptionsFragment. The last applied selection lives here and the in-progress one lives
 * there; the first is copied in at start and the second is saved back on apply. While resumed, the
 * activity observes the shared ProductQuery and requests a count or a favorites list on each
 * change. It also listens on the bus for option switches and changed-option lists. Backing out
 * with unapplied changes asks for confirmation and, on OK, restores the last applied state and
 * finishes.
 */
package com.ixletix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import com.ixletix.R;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.favorite.model.FavoritesResponse;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.filter.model.ProductCountMetadata;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.databinding.ActivityRefineBinding;
import com.ixletix.fragment.BaseFragment;
import com.ixletix.fragment.FilterOptionsFragment;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.ConfirmationDialog;
import com.ixletix.model.FilterOption;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RefineActivity extends BaseActivity implements ConfirmationDialog.ButtonClickListener, Observer {

    /**
     * Last applied selection, kept static so it outlives this activity and seeds the next refine
     * session; null until assigned, which this class does only in setResultAndFinish.
     */
    public static ArrayList<String> lastSessionData;
    public static String lastSessionCategory;
    public static String lastSessionKeyword;
    public static String lastSessionShipping;
    public final String TAG = "RefineActivity";
    public ProductQuery productQuery;
    ActionBar mActionbar;
    /**
     * Index that addFragment last handled: -1 before any call, and -2 once the options panel is
     * added, values no list index takes.
     */
    private int currentPos = -1;
    private String singularProduct;
    private String pluralProducts;
    private ActivityRefineBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so these and the transitions
        // come before setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

        // Slides in and out from the right; excluding the system bar backgrounds keeps them from
        // sliding with the content.
        Slide slide = new Slide(Gravity.RIGHT);
        slide.excludeTarget(android.R.id.statusBarBackground, true);
        slide.excludeTarget(android.R.id.navigationBarBackground, true);

        getWindow().setEnterTransition(slide);
        getWindow().setExitTransition(slide);

        super.onCreate(savedInstanceState);

        binding = ActivityRefineBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        mActionbar = getSupportActionBar();
        if (mActionbar != null) {
            mActionbar.setTitle(R.string.txt_refine);
            mActionbar.setDisplayHomeAsUpEnabled(true);
        }
        // Must run after the binding exists, since it wires listeners on binding views.
        calledAfterViewInjections();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for facade responses, bus events and query changes only while resumed; onPause
        // undoes all three, so these callbacks stop while paused.
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
        BusProvider.getInstance().register(this);
        productQuery.addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
        BusProvider.getInstance().unregister(this);
        productQuery.deleteObserver(this);
    }

    public void calledAfterViewInjections() {
        productQuery = ProductQuery.getInstance();
        enableActionBarasUpIndicator(false);
        setActionBarTitle(getResources().getString(R.string.txt_refine));
        singularProduct = getString(R.string.product);
        pluralProducts = getString(R.string.products);

        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        binding.applyFilters.setOnClickListener(v -> setResultAndFinish());

        binding.clearFilters.setOnClickListener(v -> onClearFilterClicked());

        // Replaces the static list with a copy of the last applied one.
        if (lastSessionData != null) {
            // Copying keeps later edits to the fragment's list from changing lastSessionData,
            // which isChangeFilter and restorePreviousFilterState compare against.
            FilterOptionsFragment.sessionDataList = new ArrayList<>(lastSessionData);
        }
        FilterOptionsFragment.sessionCategory = lastSessionCategory;
        FilterOptionsFragment.sessionKeyword = lastSessionKeyword;
        FilterOptionsFragment.sessionShipping = lastSessionShipping;

        // Clear starts enabled if any part of the last applied selection exists; for example, a
        // keyword alone with no list entries enables it.
        if (lastSessionData != null && lastSessionData.size() > 0 || lastSessionCategory != null || lastSessionKeyword != null || lastSessionShipping != null) {
            binding.clearFilters.setEnabled(true);
        } else {
            binding.clearFilters.setEnabled(false);
        }
        // -2 marks the options panel in currentPos.
        addFragment(-2, R.id.leftPanel);
    }

    @Subscribe
    public void switchFragment(Integer pos) {
        if (currentPos == pos)
            return;
        // Bus event carrying the tapped option's index; the option's fragment tag string is parsed
        // as an integer to pick the detail fragment, so a non-numeric tag throws
        // NumberFormatException.
        int value = Integer.parseInt(FilterOptionsFragment.filterOptionList.get(pos).getFragmentTag());

        // Favorites use their own set of filter fragments
        if (getIntent() != null && getIntent().getBooleanExtra("isFavorite", false)) {
            // For favorites, tags 1, 2, 3, 10 and 12 map to 4, 8, 5, 6 and 7; any other tag passes
            // through unchanged.
            switch (value) {
                case 1:
                    value = 4;
                    break;
                case 2:
                    value = 8;
                    break;
                case 3:
                    value = 5;
                    break;
                case 10:
                    value = 6;
                    break;
                case 12:
                    value = 7;
                    break;
            }
        }
        switchtoFragment(value, false, R.id.rightPanel, false);
    }

    /**
     * Builds the options fragment with the caller intent's boolean flags, each defaulting to
     * false, plus its department parcelable, then shows it in layout_id; a repeat call with the
     * same pos does nothing.
     */
    public void addFragment(int pos, int layout_id) {
        if (currentPos == pos)
            return;
        currentPos = pos;
        BaseFragment frag;
        Bundle b = new Bundle();
        b.putBoolean("isSection", getIntent().getBooleanExtra("isSection", false));
        b.putBoolean("hasNoChildNodes", getIntent().getBooleanExtra("hasNoChildNodes", false));
        b.putBoolean("isBrand", getIntent().getBooleanExtra("isBrand", false));
        b.putBoolean("isStore", getIntent().getBooleanExtra("isStore", false));
        b.putBoolean("isShop", getIntent().getBooleanExtra("isShop", false));
        b.putBoolean("isColorFilterVisible", getIntent().getBooleanExtra("isColorFilterVisible", false));
        b.putBoolean("isSizeFilterVisible", getIntent().getBooleanExtra("isSizeFilterVisible", false));
        if (getIntent().getExtras() != null) {
            b.putParcelable("department", getIntent().getExtras().getParcelable("department"));
        }
        b.putBoolean("isFavorite", getIntent().getBooleanExtra("isFavorite", false));
        frag = new FilterOptionsFragment();
        frag.setArguments(b);
        switchFragment(frag, false, layout_id, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes directly, without the isChangeFilter check that the toolbar's
            // navigation click gets through onBackPressed.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setResultAndFinish() {
        // Both values are taken before the last-session fields are overwritten, because
        // isChangeFilter compares last against current; after the overwrite it would report no
        // change.
        int numberOfFiltersChange = calculateAppliedFilterSize();
        boolean isChangeFilter = isChangeFilter();
        Intent mIntent = new Intent();
        // number_of_changes carries the boolean change flag, while number_of_filters carries the
        // count from ProductQuery.noOfChangesDone.
        mIntent.putExtra("number_of_changes", isChangeFilter);
        mIntent.putExtra("number_of_filters", numberOfFiltersChange);
        setResult(RESULT_OK, mIntent);
        // Stores the fragment's list itself, not a copy; the next calledAfterViewInjections copies
        // it back out.
        lastSessionData = FilterOptionsFragment.sessionDataList;
        lastSessionCategory = FilterOptionsFragment.sessionCategory;
        lastSessionKeyword = FilterOptionsFragment.sessionKeyword;
        lastSessionShipping = FilterOptionsFragment.sessionShipping;
        finish();
    }

    private boolean isChangeFilter() {
        boolean returnVal = false;
        // doFiltersMatch returns true when its two values differ, so this is true if shipping,
        // category or keyword changed.
        returnVal = doFiltersMatch(lastSessionShipping, FilterOptionsFragment.sessionShipping)
                || doFiltersMatch(lastSessionCategory, FilterOptionsFragment.sessionCategory)
                || doFiltersMatch(lastSessionKeyword, FilterOptionsFragment.sessionKeyword);
        if (returnVal) {
            return true;
        }

        // No saved list yet, so any current entry counts as a change.
        if (lastSessionData == null && FilterOptionsFragment.sessionDataList.size() != 0) {
            return true;
        }

        if (FilterOptionsFragment.sessionDataList.size() == 0) {
            if (lastSessionData != null && lastSessionData.size() != 0) {
                // When the current list is empty but the last one is not, this counts as a change
                // only if the clear button is disabled, as it is after onClearFilterClicked.
                return !binding.clearFilters.isEnabled();
            }
        } else if (FilterOptionsFragment.sessionDataList.size() != lastSessionData.size()) {
            return true;
        } else {
            // Equal sizes: a change only if some last entry is missing from the current list; last
            // [a, b] with current [b, a] gives false, and with current [a, c] gives true.
            for (String key : lastSessionData) {
                boolean exists = false;
                for (String sessionDataList : FilterOptionsFragment.sessionDataList) {
                    if (sessionDataList.equals(key)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists)
                    return true;
            }
        }
        return returnVal;
    }

    /**
     * True when the values differ, treating null as a value: (null, null) and ("x", "x") give
     * false, while ("x", null) and (null, "x") give true.
     */
    private boolean doFiltersMatch(String lastSession, String currentSession) {
        boolean returnVal = false;
        if (lastSession != null) {
            if (currentSession != null) {
                if (!lastSession.equals(currentSession))
                    returnVal = true;
            } else {
                returnVal = true;
            }
        } else {
            if (currentSession != null)
                returnVal = true;
        }
        return returnVal;
    }

    public void onClearFilterClicked() {
        // Resets the fragment's session statics and rolls the query back; the Boolean true posted
        // last lets bus subscribers of that type react to the reset.
        binding.clearFilters.setEnabled(false);
        FilterOptionsFragment.sessionDataList = new ArrayList<>();
        FilterOptionsFragment.sessionCategory = null;
        FilterOptionsFragment.sessionKeyword = null;
        FilterOptionsFragment.sessionShipping = null;
        productQuery.rollBack();
        CoreUtils.testFilterArrayList.clear();
        BusProvider.getInstance().post(true);
    }

    private int calculateAppliedFilterSize() {
        return productQuery.noOfChangesDone();
    }

    private void restorePreviousFilterState() {
        // Removes this session's entries from the query's filter list, re-adds the last applied
        // ones without duplicates, and resets keyword, category and shipping; setResultAndFinish
        // then saves those same values back as the last session.
        List<String> filter = productQuery.getFilter();
        filter.removeAll(FilterOptionsFragment.sessionDataList);

        FilterOptionsFragment.sessionDataList = new ArrayList<>();

        if (lastSessionData != null) {
            for (String range : lastSessionData) {
                if (!filter.contains(range)) {
                    filter.add(range);
                }
            }

            FilterOptionsFragment.sessionDataList.addAll(lastSessionData);
        }
        productQuery.setSearchText(lastSessionKeyword);
        productQuery.setCategoryId(lastSessionCategory);
        productQuery.setShippingId(lastSessionShipping);
        FilterOptionsFragment.sessionCategory = lastSessionCategory;
        FilterOptionsFragment.sessionKeyword = lastSessionKeyword;
        FilterOptionsFragment.sessionShipping = lastSessionShipping;
        setResultAndFinish();
    }

    /**
     * Empty overrides, so title and subtitle calls made from this class, including the totals in
     * onCallResponse, have no effect here.
     */
    @Override
    public void setActionBarTitle(String title) {
    }

    @Override
    public void setActionBarSubTitle(int subTitle) {
    }

    private void showAlertDialog() {
        ConfirmationDialog dialog = ConfirmationDialog.newInstance(getString(R.string.filter_changed_confirmation_msg));
        dialog.setOkButtonListener(this);
        dialog.show(getSupportFragmentManager(), "fragment_alert");
    }

    @Override
    public void onButtonClicked(int id) {
        // Only the positive button restores and finishes; any other button leaves the screen open
        // with the current edits.
        if (id == DialogInterface.BUTTON_POSITIVE) {
            restorePreviousFilterState();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves directly when nothing differs from the last applied state; otherwise the
        // confirmation dialog decides.
        if (isChangeFilter()) {
            showAlertDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCallResponse(Object object, String tag) {
        // Responses with another tag are ignored; update passes TAG when it fetches the facades.
        if (!tag.equals(TAG)) {
            return;
        }
        if (object instanceof ProductSearchResponse) {
            setActionBarSubTitle(((ProductSearchResponse) object).getMetadata().getTotal());
        } else if (object instanceof ProductCountMetadata) {
            setActionBarSubTitle(((ProductCountMetadata) object).getMetadata().getTotal());
        } else if (object instanceof FavoritesResponse) {
            setActionBarSubTitle(((FavoritesResponse) object).getMetadata().getTotal());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        IOCContainer iocContainer = IOCContainer.getInstance();
        // A null intent falls through to the favorites branch.
        if (getIntent() != null && !getIntent().getBooleanExtra("isFavorite", false)) {
            IFilterFacade filterFacade = (IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG);
            filterFacade.getProductCount(productQuery);
        } else {
            IFavoriteFacade favoriteFacade = (IFavoriteFacade) iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
            favoriteFacade.getFavoritesUsingQuery(new PageRequest(36).withOffset(0), productQuery);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ArrayList<FilterOption> filterOptionsList) {
        boolean isClickEnable = false;
        for (FilterOption option : filterOptionsList) {
            if (option.isChanged()) {
                isClickEnable = true;
            }
        }
        binding.clearFilters.setEnabled(isClickEnable);
    }
}
