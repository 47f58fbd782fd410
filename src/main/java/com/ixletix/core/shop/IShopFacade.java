/*
 * Declares shop-list fetching plus a way to drop the cached list.
 */
package com.ixletix.core.shop;

import com.ixletix.core.IBaseFacade;

public interface IShopFacade extends IBaseFacade {

    void fetchShops();
    void resetCachedShopResponse();

}
