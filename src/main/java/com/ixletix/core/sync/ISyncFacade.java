/*
 * Facade contract to run all sync steps or abort a running one.
 */
package com.ixletix.core.sync;

import com.ixletix.core.IBaseFacade;

public interface ISyncFacade extends IBaseFacade {
    void syncAll();
    void abortAll();
}
