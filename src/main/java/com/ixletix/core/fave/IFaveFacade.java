package com.ixletix.core.fave;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.model.PageRequest;

public interface IFaveFacade extends IBaseFacade {

    /**
     * Get the feed of the ixletix and its associated users.
     * 
     * @param pageRequest
     */
    void getFeed(PageRequest pageRequest);

}
