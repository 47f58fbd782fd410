/*
 * Shows a category refinement list for a product query and keeps the shared ProductQuery, the
 * session selection and the filter-options screen in step with it. onResume requests the category
 * tree. That response sets rootNode and requests a category histogram, and the histogram response
 * builds the rows in setView. The rows are a path of parent categories kept in the shared
 * CoreUtils.testFilterArrayList, followed by the children of the current category. A top row is
 * put at position 0: a synthetic "All products" row, or the histogram's root category when a
 * department is set. Clicking a row rewrites the query's category, may drop size filters, and
 * posts FilterOptionUpdateEvent on the bus; a Boolean bus event reloads everything.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.ixletix.R;
import com.ixletix.adapter.CategoryFilterAdapter;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.category.ICategoryFacade;
import com.ixletix.core.category.model.CategoryListResponse;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.filter.model.CategoryHistogram;
import com.ixletix.core.filter.model.CategoryHistogramMetaData;
import com.ixletix.core.model.Category;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FilterCategoryFragment extends BaseFragment {

    /**
     * Rows handed to the adapter. Index 0 holds the top row, and onItemClick treats a click on
     * position 0 as clearing the category choice.
     */
    public ArrayList<Category> list = null;
    /**
     * Children of each parent id, built in setView from the category tree with
     * CoreUtils.getParentIds. It stays null until a tree with root metadata arrives, and while it
     * is null getInputlist returns null.
     */
    protected HashMap<String, ArrayList<Category>> map;
    /**
     * Top of the category tree: the department's category id when a department is set, otherwise
     * the root id from the category response. A query category equal to it counts as having no
     * narrower category chosen.
     */
    protected String rootNode;
    protected CategoryListResponse categoryListResponse;
    protected String TAG = "FilterCategoryFragment";
    ProductQuery productQuery;
    @BindView(R.id.categoryListView)
    ListView listView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private CategoryHistogram categoryHistogram;
    /**
     * Position of the category option in FilterOptionsFragment.filterOptionList; every posted
     * event carries it so the options screen updates that row. It is -1 if indexOf finds no match.
     */
    private int index;
    private CategoryFilterAdapter adapter;
    private CallbackInterface refineActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement CallbackInterface, or this cast throws
        // ClassCastException.
        refineActivity = (CallbackInterface) activity;
    }

    @Override
    public void setProductZoomImage(String imageUrl, ImageView zoomImageView) {

    }

    @Override
    public void setActionBarSubTitle(String count) {

    }

    public void onMoveToList(Product product) {

    }

    @Override
    public void switchtoFragment(int layout_id, boolean addToBackStack, int tag, boolean animated, Bundle bundle) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refine_category, container, false);
        ButterKnife.bind(this, view);
        calledAfterViewInjections();
        index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_category)));
        return view;
    }


    private void calledAfterViewInjections() {
        productQuery = ProductQuery.getInstance();
        this.adapter = new CategoryFilterAdapter(getActivity(), new ArrayList<Category>());
        listView.setAdapter(adapter);
    }

    /**
     * Both service calls pass TAG, so responses tagged for other fragments are dropped here. The
     * category tree response triggers the histogram request, and the histogram response then
     * builds the view.
     */
    @Override
    public void onCallResponse(Object responseObject, String tag) {
        if (!tag.equals(TAG)) {
            return;
        }
        if (responseObject instanceof CategoryListResponse) {
            CategoryListResponse categoryListResponse = (CategoryListResponse) responseObject;
            if (FilterOptionsFragment.department != null) {
                rootNode = FilterOptionsFragment.department.getCategoryId();
            } else {
                rootNode = categoryListResponse.getMetaData().getCategory().getId();
            }
            getCategoryHistogram();
            this.categoryListResponse = categoryListResponse;

        } else if (responseObject instanceof CategoryHistogram) {
            categoryHistogram = (CategoryHistogram) responseObject;
            setView();
            toggleVisibility(true);

        }
    }

    protected void getCategoryHistogram() {
        ((IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG)).getCategoriesHistogram(productQuery);
    }


    /**
     * Rebuilds list from scratch. With a saved sessionCategory, backupmethod redraws around that
     * category. Otherwise the rows are the path to the query's category, then the children chosen
     * by getInputlist, then the top row prepended as selected.
     */
    protected void setView() {
        if (categoryListResponse != null && categoryListResponse.getCategories() != null &&
                categoryListResponse.getMetaData() != null) {

            Category rootCategory = categoryListResponse.getMetaData().getCategory();
            if (rootCategory != null && rootCategory.getId() != null) {
                map = CoreUtils.getParentIds(categoryListResponse.getCategories(), rootCategory.getId());
            }
        }
        list = new ArrayList<>();

        if (FilterOptionsFragment.sessionCategory != null) {
            // testFilterArrayList is shared static state that holds the path, so it is emptied
            // before backupmethod appends to it.
            CoreUtils.testFilterArrayList.clear();
            backupmethod(FilterOptionsFragment.sessionCategory);
        } else {
            ArrayList<Category> inputlist = getInputlist();
            String queryCategory = productQuery.getCategoryId();
            // Only a query category below the root gets a path; an empty category, or one equal to
            // the root, shows just the root's children.
            if (queryCategory != null && !queryCategory.isEmpty() && !rootNode.equals(queryCategory)) {
                CoreUtils.testFilterArrayList.clear();
                CoreUtils.searchforParentIds(categoryListResponse.getCategories(), rootNode, queryCategory);
                if (CoreUtils.testFilterArrayList.size() > 0) {
                    // The first collected path entry is dropped before display;
                    // addAllCategoryObject puts the top row at the front instead.
                    CoreUtils.testFilterArrayList.remove(0);
                }
                list.addAll(CoreUtils.testFilterArrayList);
            }
            if (inputlist != null) {
                list.addAll(inputlist);
            }
            // The top row is marked selected here, so the posted event reports the category filter
            // as off.
            addAllCategoryObject(true, categoryHistogram.getMetaData());

        }
        updateNotifyList();
        toggleVisibility(true);
    }


    /**
     * Prepends the top row to both the display list and the shared path list. Its count is the
     * histogram total: a total of 250 shows 250 on the row. With a department, the histogram's
     * root category is used and nothing is added if it is absent. The event is posted even when
     * list is null, and it carries filterState = !isAllSelected.
     */
    protected void addAllCategoryObject(boolean isAllSelected, CategoryHistogramMetaData metaData) {
        if (list != null) {
            if (FilterOptionsFragment.department == null) {
                Category itemCategory = new Category();
                itemCategory.setName(getString(R.string.txt_all_products));
                itemCategory.setShortName(getString(R.string.txt_all_products));
                itemCategory.setSelected(isAllSelected);
                itemCategory.setCount(metaData.getTotal());

                //for backup to parent use this list
                CoreUtils.testFilterArrayList.add(0, itemCategory);

                //for display
                list.add(0, itemCategory);
            } else {
                Category rootCategory = metaData.getCategories();
                if (rootCategory != null) {
                    rootCategory.setSelected(isAllSelected);
                    rootCategory.setCount(metaData.getTotal());

                    CoreUtils.testFilterArrayList.add(0, rootCategory);
                    list.add(0, rootCategory);
                }
            }
        }
        postEventonBus(!isAllSelected);
    }

    private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean addFilter) {
        FilterOptionUpdateEvent eventDetails = new FilterOptionUpdateEvent();
        eventDetails.position = index;
        eventDetails.filterState = addFilter;
        return eventDetails;
    }

    protected void updateNotifyList() {
        if (list != null && adapter != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Picks the parent whose children are listed. That is the query's category if it is set and
     * differs from the root; otherwise the histogram root when a department is set; otherwise the
     * root from the category response.
     */
    protected ArrayList<Category> getInputlist() {

        if (map != null) {
            String queryCategory = productQuery.getCategoryId();
            String parent = null;
            if (queryCategory != null && !queryCategory.isEmpty() && !rootNode.equals(queryCategory)) {
                parent = queryCategory;
            } else if (FilterOptionsFragment.department != null && categoryHistogram != null &&
                    categoryHistogram.getMetaData() != null && categoryHistogram.getMetaData().getCategories() != null) {
                parent = categoryHistogram.getMetaData().getCategories().getId();
            } else {
                if (categoryListResponse != null && categoryListResponse.getMetaData() != null &&
                        categoryListResponse.getMetaData().getCategory() != null) {
                    parent = categoryListResponse.getMetaData().getCategory().getId();
                }
            }
            return getChildforDisplay(parent);
        } else {
            return null;
        }

    }


    protected void postEventonBus(boolean addFilter) {
        FilterOptionUpdateEvent eventDetails = getFilterOptionUpdateEvent(addFilter);
        BusProvider.getInstance().post(eventDetails);
    }


    /*Gets child of particular parent*/
    protected ArrayList<Category> getChildforDisplay(String value) {
        // Copies counts from the histogram onto the cached children of value and marks each
        // matched child unselected. Ids match ignoring case, so a histogram entry "abc" with count
        // 12 sets 12 on child "ABC". Children absent from the histogram keep their earlier count.
        // The returned list is the one stored in map, so the changes persist; null comes back when
        // value has no entry.
        boolean flagSelected = false;

        ArrayList<Category> templist = map.get(value);
        ArrayList<Category> histoGramCategoriesList = categoryHistogram.getCategories();


        if (histoGramCategoriesList != null && templist != null) {
            for (Category histogramCategory : histoGramCategoriesList) {
                for (Category cats : templist) {
                    if (cats.getId().equalsIgnoreCase(histogramCategory.getId())) {
                        int count = histogramCategory.getCount();
                        cats.setCount(count);
                        cats.setSelected(flagSelected);
                        break;
                    }
                }
            }
        }

        return templist;

    }

    /**
     * A click on the row that is already selected is ignored. Every row is deselected and its id
     * removed from sessionDataList before the new choice is applied.
     */
    @OnItemClick(R.id.categoryListView)
    public void onItemClick(int position) {

        Category category = list.get(position);

        if (category.isSelected())
            return;

        // Only the top row turns the query's category-filter flag off; any other row turns it on.
        if (position != 0) {
            productQuery.setIsCategoryFilterEnable(true);
        } else {
            productQuery.setIsCategoryFilterEnable(false);
        }
        CoreUtils.testFilterArrayList.clear();
        Iterator<Category> iterable = list.iterator();
        while (iterable.hasNext()) {
            Category tempcategory = iterable.next();
            tempcategory.setSelected(false);
            FilterOptionsFragment.sessionDataList.remove(tempcategory.getId());
        }

        /**
         * Remove size filters if the chosen category has none
         */
        updateSizeFilter(category);

        // The action bar subtitle shows the clicked row's product count.
        refineActivity.setActionBarSubTitle(category.getCount());
        // Position 0 resets the query to the department root, or to an empty category, and
        // rebuilds through setView. Any other row becomes both the session category and the query
        // category.
        if (position == 0) {
            FilterOptionsFragment.sessionCategory = null;
            if (FilterOptionsFragment.department != null) {
                productQuery.withCategory(rootNode);
            } else {
                productQuery.withCategory("");
            }
            setView();
        } else {

            category.setSelected(true);
            FilterOptionsFragment.sessionCategory = category.getId();
            productQuery.withCategory(category.getId());

            backupmethod(category.getId());

        }

    }

    private void removeFromSelectedList(String filterId) {
        productQuery.removeFilter(filterId);
        FilterOptionsFragment.sessionDataList.remove(filterId);
    }

    /**
     * Does nothing when the chosen category has size filters. Otherwise, if the options screen has
     * a size option, each query filter matching the size pattern is removed from the query and
     * from the session list. An event with filterState false then clears that option's mark.
     */
    private void updateSizeFilter(Category category) {
        if (category.isHasSizeFilter()) return;
        int position = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_size)));

        if (position != -1) {
            List<String> filters = productQuery.getFilter();

            for (String currentFilter : filters) {
                if (currentFilter.matches(FilterName.SIZE.getFilterOptions())) {
                    removeFromSelectedList(currentFilter);
                }
            }

            FilterOptionUpdateEvent eventDetails = new FilterOptionUpdateEvent();
            eventDetails.position = position;
            eventDetails.filterState = false;
            BusProvider.getInstance().post(eventDetails);
        }
    }

    /**
     * Redraws around the category item. The path to it from rootNode is collected into
     * testFilterArrayList and its children are appended, and that list replaces the rows. Only the
     * row whose id equals item, ignoring case, stays selected. The top row is then prepended
     * unselected, which posts filterState true. This needs categoryListResponse and rootNode from
     * an earlier tree response.
     */
    protected void backupmethod(String item) {
        CoreUtils.searchforParentIds(categoryListResponse.getCategories(), rootNode, item);
        if (getChildforDisplay(item) != null) {
            CoreUtils.testFilterArrayList.addAll(getChildforDisplay(item));
        }
        list.clear();
        list.addAll(CoreUtils.testFilterArrayList);
        for (Category cat : list) {
            if (!cat.getId().equalsIgnoreCase(item)) {
                cat.setSelected(false);
            } else {
                cat.setSelected(true);
            }
        }
        if (categoryHistogram != null) {
            addAllCategoryObject(false, categoryHistogram.getMetaData());
        } else {
            addAllCategoryObject(false, null);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // With a department, the query's category is reset to the department on every resume,
        // before the fetch.
        if (FilterOptionsFragment.department != null) {
            productQuery.setCategoryId(FilterOptionsFragment.department.getCategoryId());
        }
        // Registers on the bus and reattaches the adapter that onPause detached. It then refetches
        // the tree, so the rows are rebuilt on each resume.
        BusProvider.getInstance().register(this);
        if (listView != null) {
            listView.setAdapter(adapter);
        }

        callApi();


    }

    protected void callApi() {
        toggleVisibility(false);
        ((ICategoryFacade) iocContainer.getObject(IOCContainer.ObjectName.CATEGORY_SERVICE, TAG)).fetchCategory();
    }

    /**
     * Any Boolean posted on the bus while this fragment is registered triggers a reload; the value
     * itself is ignored.
     */
    @Subscribe
    public void updateFragment(Boolean b /*not used*/) {
        onUpdateFragment();
    }


    /**
     * Empties the rows at once, so stale categories vanish while the progress bar shows, then
     * refetches the tree.
     */
    @Override
    public void onUpdateFragment() {
        super.onUpdateFragment();
        if (list != null) {
            list.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listView != null) {
            listView.setFastScrollEnabled(true);
        }
        callApi();
    }

    /**
     * Undoes onResume: it detaches the adapter and unregisters, so no bus events are handled while
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (listView != null) {
            listView.setAdapter(null);
        }
        BusProvider.getInstance().unregister(this);
    }

    /**
     * true hides the progress bar and false shows it.
     */
    protected void toggleVisibility(boolean isEnable) {
        progressBar.setVisibility(isEnable ? View.GONE : View.VISIBLE);
    }

}
