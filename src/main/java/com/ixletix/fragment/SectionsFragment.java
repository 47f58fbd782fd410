/*
 * Base for a department screen. It picks the department by the "position" argument from the cached
 * DepartmentsNavResponse and leaves binding the list and header to subclasses. onCreateView calls
 * findViewById and then calledAfterViewInjection, which inflates a header with Categories, Brands
 * and Stores buttons, passes it to addHeaderView and resets the ProductQuery. The buttons open
 * SectionCategoryFragment or SectionListFragment for this department. Subclass item clicks call
 * callProductGridActivity, which turns the item's Query into filters and sort before opening
 * ProductGridActivity. If nothing was cached, onStart backs out.
 */
package com.ixletix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.ApplicationClass;
import com.ixletix.ProductGridActivity;
import com.ixletix.R;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.category.ICategoryFacade;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.DepartmentsNavResponse;
import com.ixletix.core.model.Item;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.ProductSort;
import com.ixletix.core.model.Query;
import com.ixletix.core.model.Section;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.model.SearchViewStateModel;
import com.ixletix.widget.RoboFontTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SectionsFragment extends BaseFragment {

    /**
     * Sections of the chosen department; subclasses pass it to their adapters, and
     * callProductGridActivity indexes it by group position.
     */
    protected ArrayList<Section> sectionList;
    private int position;
    private Department department;
    private ProductQuery productQuery;
    private SearchViewStateModel model;
    /**
     * Sort parameters from resources; a query's sort string is looked up here to set
     * SortFilterFragment.selectedPosition.
     */
    private List<String> sortFilterParameter;
    private String categoryTitle;
    public static final String TAG = "SectionsFragment";
    private CallbackInterface callbackInterface;

    RoboFontTextView btnCategories, btnBrands, btnStores;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productQuery = ProductQuery.getInstance();

        // Posted on each resume so that the search view is hidden and has an empty hint.
        model = new SearchViewStateModel();
        model.visibility = false;
        model.queryHint = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must implement CallbackInterface, or this cast throws ClassCastException.
        callbackInterface = (CallbackInterface) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_section, container, false);
        // Subclasses inject their list here, before addHeaderView needs it.
        findViewById(rootView);

        position = getArguments().getInt("position");

        String[] sortStrings = getResources().getStringArray(R.array.filter_sort_parameter);
        sortFilterParameter = Arrays.asList(sortStrings);
        // Looked up by the class's simple name; it is null when the pool holds nothing under that
        // key.
        DepartmentsNavResponse deptNavResponse = (DepartmentsNavResponse) ApplicationObjectsCollectionPool.getInstance().get(DepartmentsNavResponse.class.getSimpleName());

        if (deptNavResponse != null) {
            // position must lie inside the departments list, or get throws
            // IndexOutOfBoundsException.
            department = deptNavResponse.getDepartments().get(position);
            categoryTitle = department.getTitle();
            sectionList = department.getSections();

            calledAfterViewInjection(deptNavResponse.getImageUrlPrefix());
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // department stays null when the cache was empty, so the screen closes at once.
        if (department == null) {
            activityContext.onBackPressed();
        }
    }

    protected abstract void findViewById(View viewParent);

    protected abstract void addHeaderView(View view);

    void calledAfterViewInjection(String imageUrlPrefix) {
        // Inflated with no parent, because the subclass attaches it through addHeaderView.
        View headerView = LayoutInflater.from(appContext).inflate(R.layout.fragment_section_header, null);
        initHeaderComponent(headerView);
        addHeaderView(headerView);

        // Drops any filters, look id and text search left from earlier screens, so the department
        // starts from a plain query.
        productQuery.clearFilters();
        productQuery.setLookid(null);
        productQuery.setTextSearch(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        BusProvider.getInstance().post(model);

        // An empty title leaves the current action bar title unchanged.
        if (department != null && !TextUtils.isEmpty(department.getTitle())) {
            callbackInterface.setActionBarTitle(department.getTitle());
        }
    }

    private void initHeaderComponent(View view) {
        btnCategories = (RoboFontTextView) view.findViewById(R.id.btnCategories);
        btnCategories.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onCategoriesBtnClicked();
            }
        });

        btnBrands = (RoboFontTextView) view.findViewById(R.id.btnBrands);
        btnBrands.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBrandsBtnClicked();
            }
        });

        btnStores = (RoboFontTextView) view.findViewById(R.id.btnStores);
        btnStores.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onStoresBtnClicked();
            }
        });
    }

    public void onBrandsBtnClicked() {
        Tracker tracker = ((ApplicationClass) getActivity().getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("Department").setAction("Brand").setLabel("Department Brand Button Click").build());

        Bundle bundle = new Bundle();
        // true sends SectionListFragment down the brand flow; onStoresBtnClicked passes false for
        // stores.
        bundle.putBoolean("isBrand", true);
        bundle.putParcelable("department", department);

        SectionListFragment newFragment = new SectionListFragment();
        newFragment.setArguments(bundle);

        switchFragment(newFragment, true, R.id.content_frame, true);
    }

    public void onCategoriesBtnClicked() {
        Tracker tracker = ((ApplicationClass) getActivity().getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("Department").setAction("Category").setLabel("Department Category Button Click").build());

        Bundle bundle = new Bundle();
        bundle.putParcelable("department", department);

        SectionCategoryFragment newFragment = new SectionCategoryFragment();
        newFragment.setArguments(bundle);
        switchFragment(newFragment, true, R.id.content_frame, true);
    }

    public void onStoresBtnClicked() {
        Tracker tracker = ((ApplicationClass) getActivity().getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("Department").setAction("Store").setLabel("Department Store Button Click").build());

        Bundle bundle = new Bundle();
        bundle.putBoolean("isBrand", false);
        bundle.putParcelable("department", department);

        SectionListFragment newFragment = new SectionListFragment();
        newFragment.setArguments(bundle);
        switchFragment(newFragment, true, R.id.content_frame, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Clears the category service's cached data each time the view is torn down.
        clearCategoryCache();
    }

    private void clearCategoryCache() {
        ICategoryFacade categoryFacade = (ICategoryFacade) iocContainer.getObject(IOCContainer.ObjectName.CATEGORY_SERVICE, TAG);
        categoryFacade.clearCategory();
    }

    protected void callProductGridActivity(int position, int childPosition) {
        Intent productIntent = new Intent(activityContext, ProductGridActivity.class);
        // Stays null when the section is null, and the grid then opens with a null title.
        String title = null;
        Section section = sectionList.get(position);
        if (section != null) {
            Item clickedItem = section.getItems().get(childPosition);
            // Example: item "Sneakers" under category "Men" gives the title "Sneakers Men".
            title = clickedItem.getTitle() + " " + categoryTitle;
            Query query = clickedItem.getQuery();
            // Without a query, the filters, discount and sort already on productQuery are left as
            // they are.
            if (query != null) {
                productQuery.clearFilters();
                IxleTixUtils.setFiltersforProductQuery(productQuery, query.getFilters());
                // query.getCategory must be non-null here.
                productQuery.withCategory(query.getCategory().getId());
                productQuery.setDiscountId(null);

                String sort = query.getSort();
                if (sort != null) {
                    ProductSort productSort = new ProductSort();
                    productSort.setParameter(sort);
                    // indexOf gives -1 for a sort string that is not in filter_sort_parameter.
                    SortFilterFragment.selectedPosition = sortFilterParameter.indexOf(sort);
                    productIntent.putExtra("productSort", productSort);
                } else {
                    SortFilterFragment.selectedPosition = 0;
                }
            }
        }
        // isBrand is always true here, whatever section was tapped.
        productIntent.putExtra("isBrand", true);
        productIntent.putExtra("title", title);
        productIntent.putExtra("department", department);
        productIntent.putExtra("isSalesAlert", true);
        startActivity(productIntent);
    }
}
