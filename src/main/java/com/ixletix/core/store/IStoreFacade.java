/*
 * Contract for loading store listings, optionally narrowed by category.
 */
package com.ixletix.core.store;

import com.ixletix.core.IBaseFacade;

public interface IStoreFacade extends IBaseFacade {
    void getStores(String categoryID);
}
