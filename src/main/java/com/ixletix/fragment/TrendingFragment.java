/*
 * Shows one gender's trending page: a search box with live suggestions, a wrapping set of
 * trending-search capsules, a horizontal list of top categories and a column of top brand links.
 * The page index given to newInstance picks women (0) or men (any other value), and it also
 * suffixes the tag used to match asynchronous responses. Trending data comes from the shared
 * object pool or, failing that, is parsed from a bundled asset. It is built in onCreateView or in
 * setUserVisibleHint, depending on whether the view was already shown. Search and category taps
 * log analytics and Tracking events, reset the shared ProductQuery singleton and open
 * ProductGridActivity, while brand taps go through IxleTixUtils.handleBrandClick.
 */
package com.ixletix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixletix.R;
import com.ixletix.ui.productgrid.ProductGridActivity;
import com.ixletix.adapter.SubCategoryListRecyclerAdapter;
import com.ixletix.adapter.TopCategoryListRecyclerAdapter;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.brand.IBrandFacade;
import com.ixletix.core.department.IDepartmentNavigationFacade;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.DepartmentsNavResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.TrendingContentResponse;
import com.ixletix.core.model.TrendingDepartment;
import com.ixletix.core.model.TrendingItem;
import com.ixletix.core.suggestion.ISuggestionFacade;
import com.ixletix.core.suggestion.model.SuggestionResponse;
import com.ixletix.core.util.Tracking;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.helper.Utils;
import com.ixletix.widget.FlexboxLayout;
import com.ixletix.widget.TextCapsule;

import java.util.ArrayList;
import java.util.HashMap;

public class TrendingFragment extends BaseFragment implements TopCategoryListRecyclerAdapter.ClickListener, SubCategoryListRecyclerAdapter.ClickListener {
  /**
   * Argument key under which newInstance stores the page index that onCreate reads back.
   */
  private static final String PAGE = "PAGE_INDEX";
  @BindView(R.id.topBrandsLinearLayout)
  LinearLayout topBrandsLinearLayout;
  @BindView(R.id.topCategoriesRecyclerView)
  RecyclerView topCategoriesRecyclerView;
  @BindView(R.id.flexboxLayout)
  FlexboxLayout flexboxLayout;
  @BindView(R.id.topCatText)
  TextView topCatText;
  @BindView(R.id.suggestText)
  TextView suggestText;
  @BindView(R.id.topBrandsText)
  TextView topBrandsText;
  @BindView(R.id.nestedScrollView)
  NestedScrollView nestedScrollView;
  @BindView(R.id.searchView)
  SearchView searchView;
  @BindView(R.id.blankView)
  View blankView;
  /**
   * Set in onCreate to "TrendingFragment" plus the page index, e.g. "TrendingFragment1" for the
   * men page; it is passed to every service lookup and checked in onCallResponse, so the two page
   * instances ignore each other's responses.
   */
  private String TAG;
  private Context context;
  /**
   * Set once the bottom-scroll event fires, so that event is sent at most once per fragment
   * instance; nothing resets it.
   */
  private boolean reachedBottom = false;
  private TopCategoryListRecyclerAdapter topCategoryListRecyclerAdapter;
  /**
   * 0 selects the women page and any other value the men page (see getCurrentGender).
   */
  private int pageIndex;
  /**
   * Last suggestion list received; the suggestion click listener indexes it by row position, so it
   * must match the cursor rows built from it.
   */
  private SuggestionResponse suggestionResponse;
  private PageScrollListener pageScrollListener;
  /**
   * Backing list shared with the category adapter; it is cleared and refilled in place so the
   * adapter keeps seeing the same list object.
   */
  private ArrayList<Department> topCategoryList = new ArrayList<>();
  private ArrayList<TrendingItem> topBrandsList = new ArrayList<>();
  private ArrayList<TrendingItem> trendingSearchesList = new ArrayList<>();
  private DepartmentsNavResponse departmentsNavResponse;
  private boolean expanded = false;
  final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
    @Override
    public boolean onQueryTextChange(String newText) {
      // Each keystroke asks the suggestion service; the answer arrives later through
      // onCallResponse.
      getSuggestions(newText);
      return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
      appContext.getTracker().send(new HitBuilders.EventBuilder().setCategory("DAB Search")
          .setAction("DAB Search Keyboard")
          .setLabel("Search - " + query).build());
      sendKinesisInteractionEvent("userSearchQuerySubmit", query);
      // The raw query serves as both the search text and the grid title.
      callwithSearch(query);
      return true;
    }
  };
  private IOCContainer iocContainer;
  /**
   * True when setUserVisibleHint ran while a view existed; calledAfterViewInjection then leaves
   * the loading to setUserVisibleHint.
   */
  private boolean isViewShown;
  final SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
    @Override
    public boolean onSuggestionSelect(int position) {
      return true;
    }

    @Override
    public boolean onSuggestionClick(int position) {
      // Ignores taps on rows beyond the current suggestion list; only the search itself uses the
      // trimmed text, while the logged labels keep it untrimmed.
      if (suggestionResponse.getSuggestions() != null && position < suggestionResponse.getSuggestions().size()) {
        appContext.getTracker().send(new HitBuilders.EventBuilder().setCategory("DAB Search")
            .setAction("DAB Search Suggestion")
            .setLabel("Search - " + suggestionResponse.getSuggestions().get(position)).build());
        sendKinesisInteractionEvent("userSearchSuggestionSubmit", suggestionResponse.getSuggestions().get(position));
        callwithSearch(suggestionResponse.getSuggestions().get(position).trim());
      }
      return true;
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needs the arguments set by newInstance; a fragment built any other way has no arguments to
    // read.
    pageIndex = getArguments().getInt(PAGE);
    TAG = "TrendingFragment" + pageIndex;
  }

  public static TrendingFragment newInstance(int page) {
    Bundle args = new Bundle();
    args.putInt(PAGE, page);
    TrendingFragment mFragment = new TrendingFragment();
    mFragment.setArguments(args);
    return mFragment;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    context = getActivity();
    View rootView = inflater.inflate(
        R.layout.fragment_trending, container, false);
    ButterKnife.bind(this, rootView);
    // Subscribing here lets responses reach onCallResponse before the first onResume subscribes
    // again.
    IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
    calledAfterViewInjection();
    return rootView;
  }

  private void calledAfterViewInjection() {
    iocContainer = IOCContainer.getInstance();
    searchView.setQueryHint(getString(R.string.txt_search_home));
    searchView.setOnQueryTextListener(queryTextListener);
    searchView.setOnSuggestionListener(suggestionListener);
    searchView.setQueryRefinementEnabled(true);
    // A large max width lets the field fill its row instead of stopping at SearchView's default
    // cap.
    searchView.setMaxWidth(4000);
    searchView.setIconifiedByDefault(false);
    topCategoryListRecyclerAdapter = new TopCategoryListRecyclerAdapter(context, topCategoryList);
    topCategoryListRecyclerAdapter.setOnClickListener(this);
    topCategoriesRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    topCategoriesRecyclerView.setItemAnimator(new DefaultItemAnimator());
    topCategoriesRecyclerView.setAdapter(topCategoryListRecyclerAdapter);
    nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
        // Only the first 1000 px of scroll update the colors and the listener; beyond that they
        // keep their last values.
        if (y < 1000) {
          if (pageScrollListener != null)
            pageScrollListener.pageScroll(pageIndex, y);
          // Fade the background in and the header texts towards white as the user scrolls down
          int opacity = Math.min(255 * Math.round(y * 1.5f) / 1000, 255);
          int color = 255 - opacity;
          // The grey stops at 51 once opacity reaches 204 (about y = 533). For example, y = 400
          // gives round(600) = 600 and 255 * 600 / 1000 = 153, so the opacity is 153 and the grey
          // 102; from y = 667 the opacity is capped at 255.
          if (color <= 51) {
            color = 51;
          }
          nestedScrollView.setBackgroundColor(Color.argb(opacity, color, color, color));
          // The text grey equals the opacity, e.g. 153 at y = 400, so the text starts black at the
          // top.
          setTextColor(suggestText, opacity);
          setTextColor(topCatText, opacity);
          setTextColor(topBrandsText, opacity);
        } else if (!reachedBottom && y > 2500) {
          reachedBottom = true;
          sendKinesisImpressionEvent("scrolledToBottom");
          appContext.getTracker().send(new HitBuilders.EventBuilder().setCategory("DAB")
              .setAction("DAB Scroll")
              .setLabel("DAB Scrolled to Bottom").build());
        }
      }
    });
    if (!isViewShown) {
      processTrendingResponse();
    }
  }

  private void processTrendingResponse() {
    TrendingContentResponse trendingContentResponse = retrieveTrendingResponse();
    TrendingDepartment trendingDepartment;
    // Only the exact string "women" picks the women data; every other page gets the men data.
    if (getCurrentGender().equals("women"))
      trendingDepartment = trendingContentResponse.getWomen();
    else
      trendingDepartment = trendingContentResponse.getMen();
    updateTrendingSearches(trendingDepartment.getTrendingSearches());
    updateTrendingCategories(trendingDepartment.getTrendingCategories());
    updateTrendingBrands(trendingDepartment.getTrendingBrands());
  }

  private void updateTrendingSearches(ArrayList<TrendingItem> trendingTermsData) {
    // Clearing both the list and the capsule views first makes a repeat call replace the content
    // instead of appending to it.
    trendingSearchesList.clear();
    trendingSearchesList.addAll(trendingTermsData);
    flexboxLayout.removeAllViews();
    // One LayoutParams object is shared by every capsule and gives each an 8 dp right and bottom
    // margin.
    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
    lp.setMargins(0, 0, Utils.DpToPx(8, context), Utils.DpToPx(8, context));
    int tagIndex = 0;
    for (final TrendingItem topSearchItem : trendingTermsData) {
      TextCapsule capsule = new TextCapsule(context);
      capsule.setOrientation(LinearLayout.VERTICAL);
      capsule.setBackground(ContextCompat.getDrawable(context, R.drawable.capsule));
      // Pairs of capsules share a grey that rises by 20 per pair and stops at 80: indices 0–1 get
      // 0 (black), 2–3 get 20, and index 8 onward gets 80.
      int color = tagIndex / 2 * 20;
      color = color > 80 ? 80 : color;
      ViewCompat.setBackgroundTintList(capsule, ColorStateList.valueOf(Color.rgb(color, color, color)));
      capsule.setTitle(topSearchItem.getTitle());
      capsule.setSubtitle(topSearchItem.getSubtitle());
      capsule.setLayoutParams(lp);
      capsule.setPadding(Utils.DpToPx(16, context), Utils.DpToPx(4, context), Utils.DpToPx(16, context), Utils.DpToPx(4, context));
      capsule.setTag(topSearchItem.getQuery());
      capsule.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          sendKinesisInteractionEvent("topSearchClick", topSearchItem.getTitle());
          appContext.getTracker().send(new HitBuilders.EventBuilder().setCategory("DAB")
              .setAction("DAB Trending")
              .setLabel("DAB " + getCurrentGender() + " - " + topSearchItem.getTitle()).build());
          // Stored in the static shopping context before the grid opens, like the brand and
          // category taps.
          CoreUtils.shoppingContext = "Trending";
          // The item's query drives the search and its title becomes the grid title.
          callwithSearch(topSearchItem.getQuery(), topSearchItem.getTitle());
        }
      });
      flexboxLayout.addView(capsule);
      tagIndex++;
    }
  }

  private void updateTrendingCategories(ArrayList<TrendingItem> trendingTermsData) {
    ArrayList<Department> departments = new ArrayList<>();
    // Each item becomes a Department whose category id is the item's query string, which is what
    // callProductGridActivity searches by.
    for (TrendingItem trendingItem : trendingTermsData) {
      Department department = new Department();
      department.setTitle(trendingItem.getTitle());
      department.setCategoryId(trendingItem.getQuery());
      departments.add(department);
    }
    topCategoryList.clear();
    topCategoryList.addAll(departments);
    topCategoryListRecyclerAdapter.notifyDataSetChanged();
  }

  private void updateTrendingBrands(ArrayList<TrendingItem> trendingTermsData) {
    topBrandsList.clear();
    topBrandsLinearLayout.removeAllViews();
    for (final TrendingItem topBrandItem : trendingTermsData) {
      topBrandsList.add(topBrandItem);
      Brand brand = new Brand();
      brand.setName(topBrandItem.getTitle());
      // The query must be a numeric string: "123" parses, while "abc" throws
      // NumberFormatException, and brands after it are not added.
      brand.setId(Long.parseLong(topBrandItem.getQuery()));
      TextView textView = new TextView(context);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      textView.setLayoutParams(lp);
      textView.setPadding(0, Utils.DpToPx(2, context), 0, 0);
      textView.setText(topBrandItem.getTitle());
      textView.setTextColor(ContextCompat.getColor(context, com.ixletix.R.color.white));
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
      Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Molot.otf");
      textView.setTypeface(font);
      textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_link_arrow, 0, 0, 0);
      textView.setCompoundDrawablePadding(Utils.DpToPx(8, context));
      // This Brand tag is what topBrandClick reads back on a tap.
      textView.setTag(brand);
      textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          sendKinesisInteractionEvent("topBrandClick", topBrandItem.getTitle());
          appContext.getTracker().send(new HitBuilders.EventBuilder().setCategory("DAB")
              .setAction("DAB Brand")
              .setLabel("DAB " + getCurrentGender() + " - " + topBrandItem.getTitle()).build());
          CoreUtils.shoppingContext = "Trending";
          topBrandClick(v);
        }
      });
      topBrandsLinearLayout.addView(textView);
    }
    topBrandsLinearLayout.invalidate();
  }

  private TrendingContentResponse retrieveTrendingResponse() {
    TrendingContentResponse trendingContentResponse = null;
    ApplicationObjectsCollectionPool applicationObjectsCollectionPool = ApplicationObjectsCollectionPool.getInstance();
    // The parsed asset fallback is not stored back into the pool, so each miss parses the asset
    // again.
    if (applicationObjectsCollectionPool.get("TrendingContentResponse") != null) {
      trendingContentResponse = (TrendingContentResponse) applicationObjectsCollectionPool.get("TrendingContentResponse");
    }
    if (trendingContentResponse == null) {
      String trendingContentResponseString = IxleTixUtils.getTrendingContentStringFromAsset(context);
      Gson gson = new GsonBuilder().create();
      trendingContentResponse = gson.fromJson(trendingContentResponseString, TrendingContentResponse.class);
    }
    return trendingContentResponse;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    iocContainer = IOCContainer.getInstance();
    // This can run before the view exists, and then only the flag is cleared; with a view, the
    // page is rebuilt only if at least one of the three lists is empty.
    if (getView() != null) {
      isViewShown = true;
      if (trendingSearchesList.size() == 0 || topCategoryList.size() == 0 || topBrandsList.size() == 0) {
        processTrendingResponse();
      }
    } else {
      isViewShown = false;
    }
  }

  private void setTextColor(TextView textView, int opacity) {
    textView.setTextColor(Color.rgb(opacity, opacity, opacity));
  }

  @Override
  public void onCallResponse(Object result, String tag) {
    // Responses tagged for another instance or caller are dropped.
    if (!tag.equals(this.TAG))
      return;
    if (result instanceof SuggestionResponse) {
      suggestionResponse = (SuggestionResponse) result;
      // An empty suggestion list replaces the previous rows with none.
      if (searchView != null) {
        // A new adapter is built for each response rather than updating the old cursor.
        CursorAdapter adapter = getSuggestionCursorAdapter(suggestionResponse.getSuggestions());
        searchView.setSuggestionsAdapter(adapter);
        adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Interaction and impression events both set "type" to "mobileApp.trending-" plus the given
   * name, e.g. "mobileApp.trending-topBrandClick"; interaction events also carry the value under
   * "fts".
   */
  private void sendKinesisInteractionEvent(String pontriRef, String value) {
    HashMap<String, String> additionalAttributes = new HashMap();
    additionalAttributes.put("type", "mobileApp.trending-" + pontriRef);
    additionalAttributes.put("fts", value);
    Tracking.logUserEvent("Interaction", null, additionalAttributes);
  }

  private void sendKinesisImpressionEvent(String pontriRef) {
    HashMap<String, String> additionalAttributes = new HashMap();
    additionalAttributes.put("type", "mobileApp.trending-" + pontriRef);
    Tracking.logUserEvent("Impression", null, additionalAttributes);
  }

  private void getDepartmentList() {
    String response = IxleTixUtils.getDepartmentStringFromAsset(context);
    ((IDepartmentNavigationFacade) iocContainer.getObject(IOCContainer.ObjectName.DEPARTMENT_SERVICE, TAG)).fetchDepartmentsNavList(response);
  }

  private void getTopBrands() {
    String response = IxleTixUtils.getTopBrandsStringFromAsset(context, getCurrentGender());
    ((IBrandFacade) iocContainer.getObject(IOCContainer.ObjectName.BRAND_SERVICE, TAG)).fetchTopBrandsList(response);
  }

  private void getTrendingSearches() {
    String response = IxleTixUtils.getTrendingSearchesStringFromAsset(context, getCurrentGender());
    ((IBrandFacade) iocContainer.getObject(IOCContainer.ObjectName.BRAND_SERVICE, TAG)).fetchTrendingSearchesList(response);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Subscribes again on every resume because onPause unsubscribes.
    IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
  }

  @Override
  public void topCatItemClick(View v, int position) {
    // Relies on the adapter having tagged the clicked view with its Department.
    sendKinesisInteractionEvent("topCategoryClick", ((Department) v.getTag()).getTitle());
    appContext.getTracker().send(new HitBuilders.EventBuilder().setCategory("DAB")
        .setAction("DAB Category")
        .setLabel("DAB " + getCurrentGender() + " - " + ((Department) v.getTag()).getTitle()).build());
    CoreUtils.shoppingContext = "Trending";
    callProductGridActivity((Department) v.getTag(), false);
  }

  public void topBrandClick(View v) {
    IxleTixUtils.handleBrandClick(context, (Brand) v.getTag(), getCurrentGender());
  }

  /**
   * Clears the shared ProductQuery's filters before narrowing it to the department's category, so
   * filters from an earlier browse don't carry over; the gender string is recorded as the previous
   * category id.
   */
  private void callProductGridActivity(Department department, boolean isDeepestDepartment) {
    ProductQuery productQuery = ProductQuery.getInstance();
    productQuery.clearFilters();
    productQuery.withCategory(department.getCategoryId());
    productQuery.setPreviousCategoryId(getCurrentGender());
    Intent intent = new Intent(context, ProductGridActivity.class);
    // The cast selects putExtra's Parcelable overload.
    intent.putExtra("department", (Parcelable) department);
    intent.putExtra("hasNoChildNodes", isDeepestDepartment);
    intent.putExtra("title", department.getTitle());
    intent.putExtra("isSalesAlert", true);
    startActivity(intent);
  }

  @Override
  public void subcatItemClick(View v, int position) {
    Department department = (Department) v.getTag();
    boolean isDeepestDepartment = false;
    // Subcategory taps always pass false and log no events, unlike topCatItemClick.
    callProductGridActivity(department, isDeepestDepartment);
  }

  /**
   * Builds an in-memory cursor with the "_id" column that CursorAdapter requires plus a "text"
   * column mapped to text1; ids count from 0, so ["a","b"] gives rows (0,"a") and (1,"b"), and an
   * empty list gives an empty cursor.
   */
  private CursorAdapter getSuggestionCursorAdapter(ArrayList<String> suggestions) {
    final String[] from = {"text"};
    final String[] columnNames = {"_id", "text"};
    final int[] to = {android.R.id.text1};
    MatrixCursor cursor = new MatrixCursor(columnNames);
    String[] temp = new String[2];
    int id = 0;
    for (CharSequence item : suggestions) {
      temp[0] = Integer.toString(id++);
      temp[1] = item.toString();
      cursor.addRow(temp);
    }
    SimpleCursorAdapter listAdapter = new SimpleCursorAdapter(context, android.R.layout.simple_list_item_1, cursor, from, to, 0);
    return listAdapter;
  }

  private void callwithSearch(String searchText) {
    // The one-argument form reuses the search text as the grid title.
    callwithSearch(searchText, searchText);
  }

  private void callwithSearch(String searchText, String title) {
    hideKeyboardfromFragment();
    // Submits the term to the suggestion service before the grid opens.
    addSuggestion(searchText);
    ProductQuery productQuery = ProductQuery.getInstance();
    productQuery.clearFilters();
    // Clearing the filters and look id leaves the query holding only this text search and the
    // gender.
    productQuery.setLookid(null);
    productQuery.setPreviousCategoryId(getCurrentGender());
    productQuery.setTextSearch(searchText);
    Intent intent = new Intent(context, ProductGridActivity.class);
    intent.putExtra("isSalesAlert", true);
    intent.putExtra("title", title);
    startActivity(intent);
  }

  private void getSuggestions(String newText) {
    ((ISuggestionFacade) iocContainer.getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG)).fetchSuggestionList(null, newText);
  }

  private void addSuggestion(String text) {
    ((ISuggestionFacade) iocContainer.getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG)).submitSuggestion(text);
  }

  /**
   * Optional; with no listener set, scrolling still recolors the page.
   */
  public void setPageScrollListener(PageScrollListener pageScrollListener) {
    this.pageScrollListener = pageScrollListener;
  }

  private String getCurrentGender() {
    return pageIndex == 0 ? "women" : "men";
  }

  /**
   * Receives the page index and the vertical offset, only for offsets under 1000 px.
   */
  public interface PageScrollListener {
    void pageScroll(int pageIndex, int scrollY);
  }
}
