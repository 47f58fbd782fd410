/*
 * Holds one page of favorite lists with the paging metadata returned alongside it, as a mutable
 * bean with no checks of its own.
 */
package com.ixletix.core.favorite.model;

import com.ixletix.core.model.FavoriteList;
import com.ixletix.core.model.PaginatedMetadata;

import java.util.List;

public class FavoriteListsResponse {
	private PaginatedMetadata metadata;
	private List<FavoriteList> lists;
	public PaginatedMetadata getMetadata() {
		return metadata;
	}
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
