/*
 * Holds a page of favorite sync entries with their paginated metadata, both readable and writable
 * through plain getters and setters.
 */
package com.ixletix.core.favourite.model;

import com.ixletix.core.model.PaginatedMetadata;
import com.ixletix.core.util.CustomArrayList;

/**
 * The Favorites response
 * 
 */
public class FavoriteSyncResponse {

	/**
	 * FavoriteSync resolves from this same package, so it needs no import.
	 */
	private CustomArrayList<FavoriteSync> favorites;

	private PaginatedMetadata metadata;

	public CustomArrayList<FavoriteSync> getFavorites() {
		return favorites;
	}

	public void setFavorites(CustomArrayList<FavoriteSync> favorites) {
		this.favorites = favorites;
	}

	public PaginatedMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(PaginatedMetadata metadata) {
		this.metadata = metadata;
	}
}
