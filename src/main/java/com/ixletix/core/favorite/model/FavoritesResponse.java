/*
 * Holds one page of favorites and its paging metadata as a mutable bean with no validation.
 */
package com.ixletix.core.favorite.model;

import com.ixletix.core.model.Favorite;
import com.ixletix.core.model.PaginatedMetadata;
import com.ixletix.core.util.CustomArrayList;

public class FavoritesResponse {
	private PaginatedMetadata metadata;
	private CustomArrayList<Favorite> favorites;

	public CustomArrayList<Favorite> getFavorites() {
		return favorites;
	}

	public void setFavorites(CustomArrayList<Favorite> favorites) {
		this.favorites = favorites;
	}

	public PaginatedMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(PaginatedMetadata metadata) {
		this.metadata = metadata;
	}

	@Override
	public String toString() {
		// Renders only the number of favorites, for example "3" for three items, so favorites must
		// be set before this is called.
		return "" + favorites.size();
	}
}
