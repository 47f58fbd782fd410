/*
 * Handles the keyword box of the filter screen. When the keyboard's Done action fires, the text is
 * stored in FilterOptionsFragment.sessionKeyword and set as ProductQuery's text search. A
 * FilterOptionUpdateEvent then tells the options list whether this row now holds a keyword. While
 * resumed, it listens on the bus: a Boolean clears the box, and an empty String clears both the
 * stored keyword and the query's text search.
 */
package com.ixletix.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.R;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.squareup.otto.Subscribe;

public class FilterKeywordsFragment extends BaseFragment {
    @BindView(R.id.search)
    public EditText search;

    private ProductQuery productQuery;
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refine_keywords, container, false);
        ButterKnife.bind(this, view);
        calledAfterViewInjections();
        // Position of the keywords row in the shared options list, sent with every update event;
        // indexOf gives -1 if no entry matches.
        index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_keywords)));
        return view;
    }

    private void calledAfterViewInjections() {
        productQuery = ProductQuery.getInstance();
        setEditorAction(search);
        // Restores the keyword from earlier in the session, since the box is cleared when the view
        // is destroyed.
        search.setText(FilterOptionsFragment.sessionKeyword);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    private void setEditorAction(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; other editor actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboardfromFragment();
                    callwithSearch(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Any Boolean posted on the bus clears the box, but the keyword already stored in the query is
     * kept.
     */
    @Subscribe
    public void updateFragment(Boolean test) {
        onUpdateFragment();
    }

    @Override
    public void onUpdateFragment() {
        super.onUpdateFragment();
        search.setText("");
    }

    protected void callwithSearch(String searchText) {
        FilterOptionsFragment.sessionKeyword = searchText;
        productQuery.setTextSearch(searchText);
        // An empty keyword still gets written to the query and the session field, but it reports
        // the row as unchanged.
        if (searchText != null && searchText.length() > 0) {
            postEventonBus(true);
        } else {
            postEventonBus(false);
        }
    }

    private void postEventonBus(boolean queryState) {
        FilterOptionUpdateEvent filterOptionUpdateEvent = getFilterOptionUpdateEvent(queryState);
        BusProvider.getInstance().post(filterOptionUpdateEvent);
    }

    /**
     * Otto delivers every posted String here, but only the empty string acts on it. It clears the
     * session keyword and the query's text search, then reports the row as unchanged.
     */
    @Subscribe
    public void handleCancle(String event) {
        if (event.equals("")) {
            FilterOptionsFragment.sessionKeyword = null;
            productQuery.setTextSearch(null);
            postEventonBus(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        search.setText("");
    }

    private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean queryState) {
        FilterOptionUpdateEvent filterOptionUpdateEvent = new FilterOptionUpdateEvent();
        filterOptionUpdateEvent.position = index;
        filterOptionUpdateEvent.filterState = queryState;
        return filterOptionUpdateEvent;
    }
}
