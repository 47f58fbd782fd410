/*
 * Holds a page of favorites and its paginated metadata; the metadata is read-only here.
 */
package com.ixletix.core.favourite.model;

import com.ixletix.core.model.Favorite;
import com.ixletix.core.model.PaginatedMetadata;
import com.ixletix.core.util.CustomArrayList;

/**
 * The Favorites response
 *
 */
public class FavoriteResponse {

	private CustomArrayList<Favorite> favorites;


	private PaginatedMetadata metadata;


	public CustomArrayList<Favorite> getFavorites() {
		return favorites;
	}

	public void setFavorites(CustomArrayList<Favorite> favorites) {
		this.favorites = favorites;
	}

	public PaginatedMetadata getMetadata() {
		return metadata;
	}

	/**
	 * Gives just the favorite count as text, and throws NullPointerException if favorites was
	 * never set.
	 */
	public String toString()
	{
		return favorites.size()+"";
	}




}
