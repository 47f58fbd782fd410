package com.ixletix.fragment;

/**
 * The keywords panel of the favorites refine screen: the search text goes on the shared query,
 * which the favorites request then uses.
 */
public class FavoriteKeywordsFilterFragment extends FilterKeywordsFragment {
}
