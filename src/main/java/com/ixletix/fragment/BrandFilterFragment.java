/*
 * Shows a brand filter list built from a product histogram response, with a search box that swaps
 * in a filtered list, and keeps brand selections in the shared ProductQuery filter list. onResume
 * calls callApi, which shows the progress bar and requests the brand histogram under TAG.
 * onResponse stores the matching response, and setView builds totalList: an "all brands" row at
 * position 0, an optional top-brands section, then letter sections from prepareData. Clicks toggle
 * brands through addToSelectionList and removeFromSelectedList, which also update
 * FilterOptionsFragment.sessionDataList. checkAvailableInQueryFilter then posts a
 * FilterOptionUpdateEvent carrying this filter's index.
 */
package com.ixletix.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.ixletix.R;
import com.ixletix.adapter.BrandFilterAdapter;
import com.ixletix.adapter.BrandSearchFilterAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.ixletix.widget.GeneralEditText;
import com.ixletix.widget.RoboFontTextView;
import com.ixletix.widget.StickyListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BrandFilterFragment extends BaseFragment implements TextWatcher {
  protected BrandFilterAdapter adapter;
  protected BrandSearchFilterAdapter searchAdapter;
  protected ArrayList<Brand> totalList, searchResults;
  protected ProductHistogramResponse productHistogramResponse;
  protected ProductQuery productQuery;
  /**
   * Position of the brand entry in FilterOptionsFragment.filterOptionList, sent as the event
   * position; indexOf gives -1 when no entry equals the temp object.
   */
  private int index;
  protected String TAG = "BrandFilterFragment";
  protected CallbackInterface callbackInterface;
  @InjectView(R.id.listView) StickyListView listView;
  @InjectView(R.id.searchListView) ListView searchListView;
  @InjectView(R.id.progressBar) ProgressBar progressBar;
  @InjectView(R.id.searchBar) GeneralEditText searchBar;
  @InjectView(R.id.no_filters) RoboFontTextView no_filters;
  /**
   * Starts false and becomes true once a histogram response has been shown; after that, selection
   * changes go through withFilter and removeFilter instead of editing the list from getFilter
   * directly.
   */
  private  boolean notifyUser;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The host activity must implement CallbackInterface, or this cast throws.
    callbackInterface = (CallbackInterface) getActivity();
    View layout = inflater.inflate(R.layout.fragment_refine_brand, container, false);
    ButterKnife.inject(this, layout);
    calledAfterViewInjections();
    index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_brand)));
    return layout;
  }

  public void calledAfterViewInjections() {
    listView.setShadowVisible(false);
    listView.setFastScrollEnabled(true);
    productQuery = ProductQuery.getInstance();
  }

  /**
   * Any Boolean posted on the bus triggers a full reload; the flag's value is ignored.
   */
  @Subscribe public void updateFragment(Boolean flag) {
    onUpdateFragment();
  }

  @Override public void onResponse(Object response, String tag) {
    super.onResponse(response, tag);
    // Responses for other tags, or of other types, are passed to the base class only.
    if (tag.equals(TAG) && response instanceof ProductHistogramResponse) {
      productHistogramResponse = (ProductHistogramResponse) response;
      setView();
      notifyUser = true;
    }
  }

  @Override public void onResume() {
    super.onResume();
    searchBar.addTextChangedListener(this);
    callApi();
    BusProvider.getInstance().register(this);
  }

  @Override public void onPause() {
    super.onPause();
    // The adapter is detached here and rebuilt by setView once the callApi started in onResume
    // returns.
    listView.setAdapter(null);
    searchBar.removeTextChangedListener(this);
    BusProvider.getInstance().unregister(this);
  }

  protected void setView() {
    boolean isTopBrands = false;
    if (productHistogramResponse != null) {
      ArrayList<Brand> inputBrandList = productHistogramResponse.getTopBrandHistogram();
      totalList = new ArrayList();
      if (inputBrandList != null && inputBrandList.size() > 0) {
        isTopBrands = true;
        Brand brandViewType = new Brand();
        // TYPE 1 marks a section header row and TYPE 0 a brand row, both in this section and in
        // prepareData.
        brandViewType.TYPE = 1;
        brandViewType.setName("" + getString(R.string.txt_my_top_brands));
        totalList.add(brandViewType);
        totalList.addAll(inputBrandList);
      }
      inputBrandList = productHistogramResponse.getBrandHistogram();
      if (inputBrandList != null) {
        // ArrayList.remove uses Brand.equals, so top brands are dropped from the full histogram
        // and are not listed twice.
        for (Brand duplicateBrand : totalList) {
          inputBrandList.remove(duplicateBrand);
        }
        // Sorting by name lets prepareData group brands by first letter. The comparison ignores
        // case.
        Collections.sort(inputBrandList, new Comparator<Brand>() {
          @Override public int compare(Brand lhs, Brand rhs) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
          }
        });
        prepareData(inputBrandList);
      }
    }
    int size = totalList.size();
    if (size > 0) {
      // Row 0 is always the "all brands" row; onBrandItemClicked treats position 0 as clear-all,
      // and checkAvailableInQueryFilter keeps its selection in sync.
      Brand allbrand = new Brand();
      allbrand.setName(getString(R.string.txt_all_brands));
      allbrand.setHeader(false);
      allbrand.setSelected(true);
      allbrand.TYPE = 0;
      totalList.add(0, allbrand);
      setTitle();
      adapter = new BrandFilterAdapter(getActivity(), totalList, isTopBrands);
      adapter.setIndexer();
      listView.setAdapter(adapter);
      // Marks brands already present in the query filter as selected and unselects the "all
      // brands" row if any are found.
      reset(false);
      toggleVisibility(true);
      no_filters.setVisibility(View.GONE);
    } else {
      // With no rows, only the no-filters message stays visible.
      no_filters.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      searchBar.setVisibility(View.GONE);
    }
  }

  protected void setTitle() {
    callbackInterface.setActionBarSubTitle(productHistogramResponse.getMetadata().getTotal());
  }

  /**
   * true means data is loaded: hide the progress bar and show the search bar; false means the
   * reverse.
   */
  protected void toggleVisibility(boolean flag) {
    progressBar.setVisibility(flag ? View.GONE : View.VISIBLE);
    searchBar.setVisibility(flag ? View.VISIBLE : View.GONE);
  }

  @Override public void afterTextChanged(Editable s) {
    // DO nothing
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // DO nothing
  }

  /**
   * Appends header and brand rows to totalList and expects list sorted by name. For example, with
   * Acme, Apex and Bolt, and A and B in ALPHABETS, Acme opens header A named with count 1 and the
   * single store string. Apex renames that header to count 2 with the plural string, then Bolt
   * opens header B with count 1.
   */
  public void prepareData(ArrayList<Brand> list) {
    char startChar = 0;
    int productCount = 1;
    int size = list.size();
    Brand brandViewType = null;
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        Brand brand = list.get(i);
        char nextChar = brand.getName().toUpperCase(Locale.getDefault()).charAt(0);
        if (!IxleTixUtils.ALPHABETS.contains("" + nextChar)) nextChar = '#';
        // A new header starts whenever the section ('#' for non-letters) changes.
        if (i == 0 || startChar != nextChar) {
          if (IxleTixUtils.ALPHABETS.contains("" + nextChar)) {
            startChar = nextChar;
          } else {
            startChar = '#';
          }
          brandViewType = new Brand();
          brandViewType.TYPE = 1;
          totalList.add(brandViewType);
          // The count is reset at each new header, so after the increment below the first brand of
          // a section is counted as 1.
          productCount = 0;
        }
        brand.TYPE = 0;
        brand.setSelected(false);
        totalList.add(brand);
        productCount++;
        // The header names need getActivity for the strings, so headers keep no name while the
        // fragment is detached.
        if (isAdded()) {
          String singleBrand = getActivity().getResources().getString(R.string.store);
          String pluralBrands = getActivity().getResources().getString(R.string.stores);
          if (productCount == 1) {
            brandViewType.setName(startChar + " (" + productCount + " " + singleBrand + ")");
          } else {
            brandViewType.setName(startChar + " (" + productCount + " " + pluralBrands + ")");
          }
        }
      }
    }
  }

  /**
   * Non-empty text shows adapter matches in the search list, or a null adapter, and so an empty
   * list, when nothing matches. Empty text restores the main list and recomputes the "all brands"
   * state.
   */
  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.length() > 0) {
      if (adapter != null) {
        searchResults = adapter.filterResults(s.toString());
        if (searchResults.size() > 0) {
          searchAdapter = new BrandSearchFilterAdapter(activityContext, searchResults);
        } else {
          searchAdapter = null;
        }
        searchListView.setAdapter(searchAdapter);
        listView.setVisibility(View.GONE);
        searchListView.setVisibility(View.VISIBLE);
      }
    } else {
      searchListView.setAdapter(null);
      searchListView.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);
      checkAvailableInQueryFilter();
      if (adapter != null) adapter.notifyDataSetChanged();
    }
  }

  @OnItemClick(R.id.listView) public void onBrandItemClicked(int position) {
    hideKeyboardfromFragment();
    // Positions map straight into totalList because the adapter was built on that same list.
    Brand brand = totalList.get(position);
    if (position == 0) {
      postEventonBus(false);
      // Posts "no brand filter", then deselects every brand that is in the query and removes it
      // from the query.
      reset(true);
    } else {
      if (brand.isSelected()) {
        removeFromSelectedList(brand);
      } else {
        addToSelectionList(brand);
      }
      checkAvailableInQueryFilter();
      adapter.notifyDataSetChanged();
    }
  }

  protected void addToSelectionList(Brand brand) {
    brand.setSelected(true);
    // The duplicate check applies only before the first response; withFilter is trusted to handle
    // repeats afterwards.
    if(notifyUser) {
      productQuery.withFilter(brand.getFilterId());
    }else if(!productQuery.getFilter().contains(brand.getFilterId())){
      productQuery.getFilter().add(brand.getFilterId());
    }
    FilterOptionsFragment.sessionDataList.add(brand.getFilterId());
  }

  protected void removeFromSelectedList(Brand brand) {
    brand.setSelected(false);
    if(notifyUser) {
      productQuery.removeFilter(brand.getFilterId());
    }else{
      productQuery.getFilter().remove(brand.getFilterId());
    }
    FilterOptionsFragment.sessionDataList.remove(brand.getFilterId());
  }

  @OnItemClick(R.id.searchListView) public void onSearchBrandItemClicked(int position) {
    hideKeyboardfromFragment();
    Brand brand = searchResults.get(position);
    if (brand.isSelected()) {
      removeFromSelectedList(brand);
    } else {
      addToSelectionList(brand);
    }
    checkAvailableInQueryFilter();
    // A click here implies the search list has a non-null adapter, because an empty result set
    // shows no rows.
    searchAdapter.notifyDataSetChanged();
  }

  /**
   * Any filter id starting with "b" counts as a brand filter. For example, filters ["b12", "c3"]
   * unselect the "all brands" row and post true; an empty list keeps it selected and posts false.
   */
  protected void checkAvailableInQueryFilter() {
    if (totalList != null && totalList.size() > 0) {
      boolean isFilterPresent = false;
      totalList.get(0).setSelected(true);
      List<String> filterList = productQuery.getFilter();
      for (String s : filterList) {
        if (s.startsWith("b")) {
          totalList.get(0).setSelected(false);
          isFilterPresent = true;
          break;
        }
      }
      postEventonBus(isFilterPresent);
    }
  }

  protected void reset(boolean clearAll) {
    totalList.get(0).setSelected(true);
    ArrayList<String> list = new ArrayList<>();
    for (int i = 1; i < totalList.size(); i++) {
      Brand temp = totalList.get(i);
      // A compareTo result of 1 against the filter list is taken to mean this brand's id is in the
      // query.
      if (temp.compareTo(productQuery.getFilter()) == 1) {
        if (clearAll) {
          removeFromSelectedList(temp);
        } else {
          list.add(temp.getFilterId());
          temp.setSelected(true);
          totalList.get(0).setSelected(false);
        }
      }
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Strings matching FilterName.BRAND's option pattern are removed from the query filter, then the
   * given ids are appended to filterList.
   */
  private void updateQueryForBrand(ArrayList<String> list) {
    List<String> filterList = productQuery.getFilter();
    String filterOptions = FilterName.BRAND.getFilterOptions();
    for (String string : filterList) {
      if (string.matches(filterOptions))
        productQuery.getFilter().remove(string);
    }
    filterList.addAll(list);
  }

  /**
   * The result arrives later through onResponse, matched by TAG, which restores visibility through
   * setView.
   */
  protected void callApi() {
    toggleVisibility(false);
    ProductQuery query = ProductQuery.getInstance();
    IFilterFacade facade = (IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG);
    facade.getProductsHistogram(query, FilterName.BRAND);
  }

  @Override public void onUpdateFragment() {
    super.onUpdateFragment();
    if (adapter != null) {
      adapter.clear();
      adapter.notifyDataSetChanged();
    }
    if (searchAdapter != null) {
      searchAdapter.clear();
      searchAdapter.notifyDataSetChanged();
    }
    // Clearing the search text below also runs onTextChanged's empty branch when the listener is
    // registered, which brings back the main list.
    listView.setFastScrollEnabled(true);
    callApi();
    no_filters.setVisibility(View.GONE);
    searchBar.setText("");
  }

  protected void postEventonBus(boolean flag) {
    FilterOptionUpdateEvent filterUpdateEvent = getFilterOptionUpdateEvent(flag);
    BusProvider.getInstance().post(filterUpdateEvent);
  }

  /**
   * The event pairs this filter's position in the options list with whether any brand filter is
   * active.
   */
  private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean flag) {
    FilterOptionUpdateEvent filterUpdateEvent = new FilterOptionUpdateEvent();
    filterUpdateEvent.position = index;
    filterUpdateEvent.filterState = flag;
    return filterUpdateEvent;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Releases the injected view fields only here in onDestroy, so they stay set until the
    // fragment itself is destroyed.
    ButterKnife.reset(this);
    callbackInterface = null;
  }
}
