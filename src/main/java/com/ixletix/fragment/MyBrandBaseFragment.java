package com.ixletix.fragment;

/**
 * A page of the brands screen, which passes it the taps on its SearchView's suggestions.
 */
public abstract class MyBrandBaseFragment extends BaseFragment {

    /** The pages show no suggestions of their own, so a tap changes nothing by default. */
    public void onSuggestionClick(int position) {
    }
}
