/*
 * Contract for loading sponsor and banner data and resetting its cached copy.
 */
package com.ixletix.core.sponsors;

import com.ixletix.core.IBaseFacade;

public interface ISponsorFacade extends IBaseFacade {
    void fetchSponsorsList();
    void fetchBanner();
    void resetCachedSponsorResponse();
}
