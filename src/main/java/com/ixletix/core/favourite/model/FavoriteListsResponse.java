package com.ixletix.core.favourite.model;

import com.ixletix.core.model.FavoriteList;
import com.ixletix.core.model.PaginatedMetadata;

import java.io.Serializable;
import java.util.List;

/**
 * The favorite lists response for all the favorite lists.
 * 
 */
public class FavoriteListsResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private PaginatedMetadata metadata;
    private List<FavoriteList> lists;

    /** @return the metadata */
    public PaginatedMetadata getMetadata() {
        return metadata;
    }

    /**
     * @param metadata
     *            the metadata to set
     */
    public void setMetadata(PaginatedMetadata metadata) {
        this.metadata = metadata;
    }

    public List<FavoriteList> getLists() {
        return lists;
    }

    public void setLists(List<FavoriteList> lists) {
        this.lists = lists;
    }

}
