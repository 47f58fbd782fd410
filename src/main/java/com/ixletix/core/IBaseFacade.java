package com.ixletix.core;

/**
 * All Facades extend this interface
 *
 */
public interface IBaseFacade {
    /**
     * Sets unique request tag- Helps to identify request and response accordingly.
     * @param tag
     */
    void setTag(String tag);
}
