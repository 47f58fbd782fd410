/*
 * Hosts a section screen with a navigation drawer and an action-bar search box. onCreate picks a
 * fragment from the launching intent, builds the drawer toggle and list, and installs a hidden
 * search view. Otto events of type SearchViewStateModel show or hide that view. While the activity
 * is resumed, typed text is sent to the suggestion service tagged with TAG, and onResponse fills
 * the dropdown from the reply. A chosen or submitted term goes through callwithSearch, which
 * stores it in the shared ProductQuery and opens the product grid; drawer picks restart
 * AppLandingActivity instead.
 */
package com.ixletix;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.suggestion.ISuggestionFacade;
import com.ixletix.core.suggestion.model.SuggestionResponse;
import com.ixletix.fragment.SectionCategoryFragment;
import com.ixletix.fragment.SectionsFragment;
import com.ixletix.fragment.SectionsFragmentPhone;
import com.ixletix.fragment.SectionsFragmentTablet;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.BusProvider;
import com.ixletix.model.SearchViewStateModel;
import com.squareup.otto.Subscribe;

public class SectionActivity extends BaseActivity {

  /**
   * Drawer position last acted on; -1 matches no row, so the first click on any row passes the
   * check in DrawerItemClickListener.
   */
  private int currentPos = -1;
  @InjectView(R.id.drawer_layout)
  DrawerLayout mDrawerLayout;
  @InjectView(R.id.left_drawer)
  ListView mDrawerList;
  private ActionBarDrawerToggle mDrawerToggle;
  private AutoCompleteTextView searchAutoComplete;
  private View searchView;
  /**
   * Passed to the suggestion service in getSuggestions and addSuggestion, and compared against
   * handlerId in onResponse.
   */
  public final String TAG = "SectionActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_section);
    // Must run before the drawer fields are used below, since it is what fills mDrawerLayout and
    // mDrawerList.
    ButterKnife.inject(this);

    // The launching intent must carry extras: getExtras() is dereferenced here on both paths.
    boolean isMovedToCategories =
        getIntent().getExtras().getBoolean("isMovedToCategories", false);

    // Resets the static map on SectionCategoryFragment before either fragment is created.
    SectionCategoryFragment.map = null;

    // The category path passes the caller's argument bundle through unchanged; the other path
    // builds a fresh bundle holding only "position", which defaults to 0.
    if (isMovedToCategories) {
      SectionCategoryFragment sectionsF = new SectionCategoryFragment();
      sectionsF.setArguments(getIntent().getExtras().getBundle("argumentBundle"));
      switchFragment(sectionsF, false, R.id.content_frame, false);
    } else {
      SectionsFragment sectionsF;
      if (AndroidUtils.isTablet()) {
        sectionsF = new SectionsFragmentTablet();
      } else {
        sectionsF = new SectionsFragmentPhone();
      }
      Bundle bundle = new Bundle();
      bundle.putInt("position", getIntent().getIntExtra("position", 0));
      sectionsF.setArguments(bundle);
      switchFragment(sectionsF, false, R.id.content_frame, false);
    }

    // On open and close the toggle only invalidates the options menu, so onCreateOptionsMenu runs
    // again.
    mDrawerToggle =
        new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
            R.string.drawer_open, R.string.drawer_close) {
          @Override
          public void onDrawerClosed(View view) {
            invalidateOptionsMenu();
          }

          @Override
          public void onDrawerOpened(View drawerView) {
            invalidateOptionsMenu();
          }
        };

    // With the drawer indicator off, the home button acts as up and is handled in
    // onOptionsItemSelected by onBackPressed.
    mDrawerToggle.setDrawerIndicatorEnabled(false);
    mDrawerLayout.setDrawerListener(mDrawerToggle);

    mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

    setNavigationItems();

    setActionBarView();
  }

  /**
   * This Method prepares the actionbar view for searchQuery
   */
  private void setActionBarView() {
    // The search layout becomes the action bar's custom view; it stays hidden until a
    // SearchViewStateModel event with visibility set reaches setSearchViewState.
    searchView = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_searchview, null);
    ActionBar.LayoutParams params =
        new ActionBar.LayoutParams(Gravity.CENTER);

    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setCustomView(searchView, params);
    searchAutoComplete = (AutoCompleteTextView) searchView.findViewById(R.id.searchView);

    updateActionBarView();

    // Runs after updateActionBarView, so the editor-action listener set here replaces the one set
    // there; both send the same analytics event and call callwithSearch.
    setEditorAction(searchAutoComplete);
    searchView.setVisibility(View.GONE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.app_landing, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean consumed = true;

    // Home goes back, settings opens SettingsActivity, and every other item is left to the
    // superclass, whose return value is passed on.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;

      case R.id.action_settings:
        callSettingsActivity();
        break;

      default:
        consumed = super.onOptionsItemSelected(item);
        break;
    }
    return consumed;
  }

  private void callSettingsActivity() {
    Intent settingsActIntent = new Intent(this, SettingsActivity.class);
    startActivity(settingsActIntent);
  }

  /**
   * Wires the search box: picking a suggestion or pressing the keyboard search key records an
   * analytics event and runs callwithSearch, and each text edit calls getSuggestions.
   */
  private void updateActionBarView() {

    searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the term from the adapter currently set by onResponse, at the tapped row.
        String term = (String) searchAutoComplete.getAdapter().getItem(position);
        Tracker t = appContext.getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("Search")
            .setAction("Section Search Suggestion").setLabel("Search - " + term).build());
        callwithSearch(term);
      }
    });

    searchAutoComplete.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Fires on every edit, including the setText(null) in setSearchViewState, which arrives
        // here as an empty string and clears the text search.
        getSuggestions(s.toString());
      }
    });

    searchAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; returning false for other actions leaves them to
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          String searchTerm = v.getText().toString();
          Tracker t = appContext.getTracker();
          t.send(new HitBuilders.EventBuilder().setCategory("Search")
              .setAction("Section Search Keyboard").setLabel("Search - " + searchTerm).build());
          callwithSearch(v.getText().toString());
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Handles drawer taps: the drawer always closes, and a new position restarts AppLandingActivity
   * with the tag for that position, then finishes this screen.
   */
  private class DrawerItemClickListener implements ListView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      mDrawerLayout.closeDrawer(mDrawerList);

      // this check is to prevent if user clicks
      // on currently selected item
      if (!(currentPos == position)) {
        currentPos = position;
        int fragTag = getNavFragmentTag(position);

        Intent appLandingIntent = new Intent(SectionActivity.this, AppLandingActivity.class);
        // CLEAR_TOP makes an existing AppLandingActivity in the task come to the front, removing
        // activities above it, instead of a new copy being stacked.
        appLandingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        appLandingIntent.putExtra("tag", fragTag);
        appLandingIntent.putExtra("position", position);
        startActivity(appLandingIntent);
        finish();
      }
    }
  }

  private void setNavigationItems() {

    // Fills the drawer from getNavOptions, one drawer_list_item row per option.
    mDrawerList.setAdapter(new ArrayAdapter(SectionActivity.this, R.layout.drawer_list_item,
        getNavOptions()));
    // set the choice mode to single
    mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registration lasts only while resumed, so bus events and service responses reach this
    // activity only in the foreground; onPause must undo both registrations.
    BusProvider.getInstance().register(this);
    IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    BusProvider.getInstance().unregister(this);
    IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
  }

  @Override
  public void setActionBarTitle(String title) {
    setTitle(title);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Called after state restore so the toggle reflects whether the drawer is open.
    mDrawerToggle.syncState();
  }

  /**
   * Delivered by the Otto bus while registered in onResume.
   */
  @Subscribe
  public void setSearchViewState(SearchViewStateModel searchViewStateModel) {

    // Skips events that arrive before setActionBarView has built the search box.
    if (searchAutoComplete != null) {
      searchAutoComplete.setText(null);
      searchAutoComplete.setHint(searchViewStateModel.queryHint);

      // Showing search hides the action-bar title, and hiding search brings the title back, so the
      // two never share the bar.
      if (searchViewStateModel.visibility) {
        searchAutoComplete.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        actionBar.setDisplayShowTitleEnabled(false);
      } else {
        searchAutoComplete.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        actionBar.setDisplayShowTitleEnabled(true);
      }

      searchAutoComplete.clearFocus();

    }
  }

  private void setEditorAction(AutoCompleteTextView editText) {

    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          String searchTerm = v.getText().toString();
          Tracker t = appContext.getTracker();
          t.send(new HitBuilders.EventBuilder().setCategory("Search")
              .setAction("Section Search Keyboard").setLabel("Search - " + searchTerm).build());
          callwithSearch(v.getText().toString());
          return true;
        }
        return false;
      }
    });

  }

  @Override
  public void onResponse(Object response, String handlerId) {
    // Ignores responses for other handlers and any non-suggestion payload; each accepted reply
    // replaces the dropdown adapter with the new suggestion list.
    if (handlerId.equals(TAG) && response instanceof SuggestionResponse) {
      SuggestionResponse suggestionResponse = (SuggestionResponse) response;
      AutoCompleteTextView autoComplete = searchAutoComplete;

      ArrayAdapter<String> suggestionAdapter =
          new ArrayAdapter<String>(SectionActivity.this,
              android.R.layout.simple_list_item_1, android.R.id.text1,
              suggestionResponse.getSuggestions());
      suggestionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      autoComplete.setAdapter(suggestionAdapter);
    }
  }

  /**
   * Submits the term to the suggestion service, writes it into the shared ProductQuery before
   * starting ProductGridActivity, and flags the launch with isSalesAlert.
   */
  private void callwithSearch(String term){
    addSuggestion(term);
    ProductQuery productQuery = ProductQuery.getInstance();
    productQuery.setTextSearch(term);

    Intent searchIntent = new Intent(SectionActivity.this, ProductGridActivity.class);
    searchIntent.putExtra("isSalesAlert", true);
    startActivity(searchIntent);
  }

  /**
   * Requests suggestions for the given query; an empty query clears the text search.
   *
   * @param query
   */
  private void getSuggestions(String query) {

    // Typing "ab" fetches suggestions for "ab"; erasing back to "" fetches nothing and clears the
    // text search in ProductQuery.
    if (query.length() > 0) {
      ISuggestionFacade facade =
          (ISuggestionFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG);
      facade.fetchSuggestionList(null, query);
    } else {
      ProductQuery.getInstance().setTextSearch(null);
    }
  }


  private void addSuggestion(String term) {
    ISuggestionFacade facade =
        (ISuggestionFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG);
    facade.submitSuggestion(term);
  }
}
