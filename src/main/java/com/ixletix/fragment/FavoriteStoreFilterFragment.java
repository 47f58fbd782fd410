package com.ixletix.fragment;

import com.ixletix.core.IOCContainer;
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
        ((IFavoriteFacade) iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG)).getFavoriteHistogram(ProductQuery.getInstance(), FilterName.RETAILER);
    }
}
