package com.ixletix.core.category;

import com.ixletix.core.IBaseFacade;

/**
 * Category facade interface to get the category data
 * and convert into object
 */
public interface ICategoryFacade extends IBaseFacade {

    /**
     * fetches category
     */
    void fetchCategory();

    /**
     * Drops the cached list so the next fetchCategory requests it again.
     */
    void clearCategory();

}
