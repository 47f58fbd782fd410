/*
 * Facade contract with a single operation that syncs the user.
 */
package com.ixletix.core.sync;

import com.ixletix.core.IBaseFacade;

public interface IAnonymousUserManager extends IBaseFacade {
    void syncUser();
}
