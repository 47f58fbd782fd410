/*
 * Declares a single asynchronous country lookup for shipping.
 */
package com.ixletix.core.shipping;

import com.ixletix.core.IBaseFacade;

public interface IShippingFacade extends IBaseFacade {
    void getCountry();
}
