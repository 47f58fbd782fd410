package com.ixletix.fragment;

import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.model.ProductQuery;

/**
 * The store panel of the favorites refine screen, counting the user's favorites.
 */
public class FavoriteStoreFilterFragment extends FilterStoreFragment {

    @Override
    protected void callApi() {
        toggleVisibility(false);
        ((IFavoriteFacade) iocContainer.getObject(1, TAG)).getFavoriteHistogram(ProductQuery.getInstance(), FilterName.RETAILER);
    }
}
