package com.ixletix.fragment;

import com.ixletix.core.IOCContainer;
import com.ixletix.core.favorite.IFavoriteFacade;

/**
 * The category panel of the favorites refine screen, counting the user's favorites.
 */
public class FavoriteCategoryFilterFragment extends FilterCategoryFragment {

    @Override
    protected void getCategoryHistogram() {
        ((IFavoriteFacade) iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG)).getCategoriesHistogram(productQuery);
    }
}
