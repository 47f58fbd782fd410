/*
 * Lets the user enter a keyword filter. After the layout is bound, the search field is prefilled
 * from the shared session keyword. Pressing Done stores the text in that session value and in the
 * shared ProductQuery, then posts a FilterOptionUpdateEvent on the bus carrying this filter's list
 * position and whether a keyword is set. While resumed, the fragment is registered on the bus: a
 * Boolean event clears the field, and an empty-string event drops the keyword from both the
 * session and the query.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixletix.R;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.squareup.otto.Subscribe;

public class KeywordsFilterFragment extends BaseFragment {

	@InjectView(R.id.searchBar) public EditText search;
	private int index;
	private ProductQuery productQuery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_refine_keywords, container, false);
		ButterKnife.inject(this, view);
		calledAfterViewInjections();
		// indexOf yields -1 when no entry matches the keywords label, and every event posted by
		// this fragment then carries position -1.
		index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_keywords)));
		return view;
	}
	
	private void calledAfterViewInjections() {
		productQuery = ProductQuery.getInstance();
		setEditorAction(search);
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
		editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean handled = false;
				// Only the Done action is consumed, and the keyboard is hidden before the search
				// runs; returning false for any other action leaves it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyboardfromFragment();
					callwithSearch(v.getText().toString());
					handled = true;
				}
				return handled;
			}
		});
	}

	@Subscribe
	public void updateFragment(Boolean b){
		onUpdateFragment();
	}
	
	@Override
	public void onUpdateFragment() {
		super.onUpdateFragment();
		// Only the visible text is cleared here; sessionKeyword and the query's text search keep
		// their values.
		search.setText("");
	}

	/**
	 * Searchis done with the filter option keywords
	 * Set search keyword to the {@link ProductQuery}
	 * @param searchKeyword
	 */
	protected void callwithSearch(String searchKeyword) {
		FilterOptionsFragment.sessionKeyword = searchKeyword;
		productQuery.setTextSearch(searchKeyword);
		// An empty keyword still overwrites the query's text search with "", but reports the
		// filter as inactive; for example "shoes" posts true and "" posts false.
		if (searchKeyword != null && searchKeyword.length() > 0)
			postEventonBus(true);
		else
			postEventonBus(false);
	}
	
	private void postEventonBus(boolean state) {
		FilterOptionUpdateEvent event = getFilterOptionUpdateEvent(state);
		BusProvider.getInstance().post(event);
	}

	@Subscribe
	public void handleCancle(String id){
		// Only an empty id clears the keyword; any other string posted on the bus is ignored by
		// this handler.
		if (id.equals("")) {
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
	
	/**
	 * The position is the index found in onCreateView, so events sent before that point would
	 * carry 0.
	 */
	private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean state) {
		FilterOptionUpdateEvent event = new FilterOptionUpdateEvent();
		event.position = index;
		event.filterState = state;
		return event;
	}
	
}
