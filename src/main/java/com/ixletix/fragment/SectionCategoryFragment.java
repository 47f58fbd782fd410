/*
 * Lists the child categories of the department passed in the "department" argument, so the user
 * can drill down through nested categories or open a product grid. The category tree is fetched
 * once through the category facade and kept in the static map, where looking up a category id
 * gives that category's children. Later instances build their list straight from the map. The
 * fetch result arrives in onResponse, matched by TAG. onResume points the shared ProductQuery at
 * this department and posts the search bar state on the event bus.
 */
package com.ixletix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.ApplicationClass;
import com.ixletix.ProductGridActivity;
import com.ixletix.R;
import com.ixletix.adapter.SettingFragmentListAdapter;
import com.ixletix.core.CoreUtills;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.category.ICategoryFacade;
import com.ixletix.core.category.model.CategoryListResponse;
import com.ixletix.core.model.Category;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.helper.BusProvider;
import com.ixletix.model.EntryItem;
import com.ixletix.model.Item;
import com.ixletix.model.SearchViewStateModel;
import com.ixletix.model.SectionItem;

import java.util.ArrayList;
import java.util.HashMap;

public class SectionCategoryFragment extends BaseFragment {
    private final String TAG = "SectionCategoryFragment";

    private SettingFragmentListAdapter listAdapter;
    private Department department;
    /**
     * Static, so one fetched tree serves every instance. It stays null until a response has
     * categories, metadata and a metadata category with an id.
     */
    public static HashMap<String, ArrayList<Category>> map = null;

    private ProductQuery productQuery;

    ListView listView;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_section_category_list, container, false);
        listView = (ListView) v.findViewById(R.id.listView);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(position);
            }
        });
        // Registers for facade responses here as well as in onResume; onPause unregisters, and
        // onResume registers again.
        iocContainer.publisher.registerResponseSubscribe(this);
        calledAfterViewInjections();
        return v;
    }

    private void calledAfterViewInjections() {
        // The fragment must be created with a "department" parcelable argument, as onItemClicked
        // does for child screens.
        department = getArguments().getParcelable("department");
        productQuery = ProductQuery.getInstance();
        // Only the first instance, before the map exists, triggers a network fetch; later ones
        // render at once.
        if (map == null) {
            ICategoryFacade categoryFacade = (ICategoryFacade) iocContainer.getObject(IOCContainer.ObjectName.CATEGORY_SERVICE, TAG);
            categoryFacade.fetchCategory();
        } else
            setView();
    }

    @Override
    public void onResponse(Object response, String tag) {
        super.onResponse(response, tag);
        if (tag.equals(TAG) && response != null && response instanceof CategoryListResponse) {
            CategoryListResponse categoryListResponse = (CategoryListResponse) response;
            if (categoryListResponse.getCategories() != null && categoryListResponse.getMetaData() != null) {
                Category category = categoryListResponse.getMetaData().getCategory();
                if (category != null && category.getId() != null) {
                    map = CoreUtills.getParentIds(categoryListResponse.getCategories(), category.getId());
                }
            }
            // setView runs even when the map could not be built; then the list stays empty and
            // only the progress bar is hidden.
            setView();
        }
    }

    private void setView() {
        if (isAdded()) {
            String          title    = department.getTitle(),sections;
            ArrayList<Category>        list = map != null ? map.get(department.getCategoryId()) : null;
            ArrayList<Item> dataList = new ArrayList<>();
            // A blank section header takes position 0, so the "all" entry is always at position 1,
            // which onItemClicked relies on.
            SectionItem sectionItem = new SectionItem(" ");
            dataList.add(sectionItem);

            EntryItem entryItem ;
            if (list != null && list.size() > 0) {
                // The "all" row is built from the txt_all string and the department title, with a
                // null id, because position 1 is handled by using the department itself.
                sections = getString(R.string.txt_all) + " " + title;
                entryItem = new EntryItem(sections,false);
                entryItem.setId(null);
                dataList.add(entryItem);
                for (Category categoryItem : list) {
                    entryItem = new EntryItem(categoryItem.getShortName(),false);
                    entryItem.setId(categoryItem.getId());
                    dataList.add(entryItem);
                }
                // The adapter is created only when the department has children; with none, no
                // adapter is set.
                listAdapter = new SettingFragmentListAdapter(activityContext, dataList, "");
                listView.setAdapter(listAdapter);
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any ButterKnife view bindings held for this fragment.
        ButterKnife.reset(this);
    }

    @Override
    public void onErrorResponse(Exception error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(department != null) {
            // Scopes product searches from this screen to the department's category and clears any
            // earlier text search.
            productQuery.withCategory(department.getCategoryId());// set the query category
            productQuery.setTextSearch(null);
            SearchViewStateModel model = new SearchViewStateModel();
            model.visibility = true;
            // The search hint reads as the search text followed by " in " and the department
            // title.
            model.queryHint = getString(R.string.txt_search)+" in "+department.getTitle();
            BusProvider.getInstance().post(model);
        }
        iocContainer.publisher.registerResponseSubscribe(this);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        iocContainer.publisher.unregisterResponseSubscribe(this);
        BusProvider.getInstance().unregister(this);
    }

    public void onItemClicked(int position) {
        // Position 1 is the "all" row, so it opens the grid for the whole department with
        // hasNoChildnodes false.
        if(position==1)
        {
            callProductGridActivity(department,false);
        }
        else {
            EntryItem item = (EntryItem) listAdapter.getItem(position);
            // A fresh Department is built from the tapped row and passed on, and it hides the
            // field of the same name inside this method.
            Department department = new Department();
            department.setTitle(item.title);
            department.setCategoryId(item.getId());
            if (map == null)
                callProductGridActivity(department,true);
            ArrayList<Category> array = map.get(item.getId());
            // A category with children opens another instance of this fragment one level deeper; a
            // leaf category opens the product grid.
            if (array != null && array.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("department", department);
                SectionCategoryFragment sectionCategoryFragment = new SectionCategoryFragment();
                sectionCategoryFragment.setArguments(bundle);
                moveToNextSectionCategory(sectionCategoryFragment, R.id.content_frame);
            } else {
                callProductGridActivity(department,true);
            }
        }
    }

    public void moveToNextSectionCategory(SectionCategoryFragment sectionCategoryFragment, int fragmentContainer) {
        switchFragment(sectionCategoryFragment, true, fragmentContainer, true);
    }

    private void callProductGridActivity(Department dept, boolean hasNoChildnodes) {
        // Filters are cleared before the category is set, so the grid starts from an unfiltered
        // query for this category.
        productQuery.clearFilters();
        productQuery.withCategory(dept.getCategoryId());
        Intent productGridIntent = new Intent(activityContext, ProductGridActivity.class);
        String title = dept.getTitle();
        Tracker mTracker = ((ApplicationClass) getActivity().getApplication()).getTracker();
        // Records an analytics event whose label ends with the clicked category's title.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Department").setAction("Department Category").setLabel("Department Category Click - " + title).build());
        productGridIntent.putExtra("department", dept);
        productGridIntent.putExtra("hasNoChildNodes", hasNoChildnodes);
        productGridIntent.putExtra("title", title);
        // isSalesAlert is always sent as true from this screen.
        productGridIntent.putExtra("isSalesAlert", true);
        startActivity(productGridIntent);
    }
}
