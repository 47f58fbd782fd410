/*
 * Describes one favorites list by id, title, cover image url and favorite count. The count is a
 * boxed Integer with a setter, so it can be null and can be changed locally.
 */
package com.ixletix.core.model;

import java.io.Serializable;

/**
 * A user's list of favorites.
 */
public class FavoriteList implements Serializable {

    private Long id;
    private String title;
    private Integer favoriteCount;
    private String imageUrl;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(Integer favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
