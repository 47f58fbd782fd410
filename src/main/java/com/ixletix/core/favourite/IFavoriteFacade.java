package com.ixletix.core.favourite;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.product.model.ProductSearchResponse;

import java.util.ArrayList;

/**
 * The favorite facade interface to be used the favorite services.
 * 
 */
public interface IFavoriteFacade extends IBaseFacade {
	/**
	 * API to get the list of all the favorites along with the Facets.
	 * 
	 * @param pageRequest
	 * @param productQuery
	 */
	void getFavorites(PageRequest pageRequest, ProductQuery productQuery);

	/**
	 * API to get the favorite histogram based on the Last Response Favorite.
	 * 
	 * @param productQuery
	 * @param filterName
	 */
	void getFavoriteHistogram(ProductQuery productQuery, FilterName filterName);

	/**
	 * API to get the categories histogram.
	 * 
	 * @param productQuery
	 */
	void getCategoriesHistogram(ProductQuery productQuery);

	/**
	 * Gets the Fav Lists of the Current User on the Home Screen.
	 * 
	 * @param pageRequest
	 *            the page request for the Fav Lists
	 */
	void getFavoriteLists(PageRequest pageRequest);

	/**
	 * Retrieves the Favs from the Fav List for the favs.
	 * 
	 * @param pageRequest
	 *            the pageRequest carrying start and page limit for the current
	 *            api call
	 * @param listName
	 *            the slug name of the list
	 * 
	 */
	void getFavorite(PageRequest pageRequest, String listName);

	/**
	 * Creates a favorite list.
	 * 
	 * @param favListName
	 *            the Favourite name
	 */
	void createFavoriteList(String favListName);

	/**
	 * Deletes a favorite list.
	 * 
	 * @param listName
	 *            the Favourite name
	 */
	void deleteFavoriteList(String listName);

	/**
	 * Editing the existing favorite list.
	 * 
	 * @param oldName
	 *            the existing name
	 * @param newName
	 *            the new name to be update on the server.
	 */
	void editFavoriteList(String oldName, String newName);


	/**Get the already query data which was in Cache [Most Used Case is 'when one application queries the data
	 * for Favorite and there is no network connectivity and for caching we don't have a way to fetch DATA
	 * But our application needs that data simultaneously]
	 * 
	 * @param code the cache key
	 * @return the cached favorites
	 */
	ArrayList<Product> getCachedFavorite(String code);


	/**Removes the Favorite from of the Signed in User.
	 * 
	 * @param product the item to be removed from the user FAVs
	 * @param name the list name from which u might want to remove such item.
	 */
	void removeFavorite(Product product,String name);

	/**The addFavorite method adds the product item to the favs of the User.
	 * 
	 * @param name the list Name to which the item is added.
	 * @param product the item to be added to the user FAVs
	 * 
	 */
	void addFavorite(String name, Product product);

	/**
	 * Clears the cached favorites.
	 */
	void clearFavoriteCache();

	/**
	 * Clears the cached favorites for the given key.
	 * 
	 * @param code the cache key
	 */
	void clearFavoriteCache(String code);

	/**
	 * Clears the cached favorite lists.
	 */
	void clearFavoriteListCache();

	/**
	 * Clears the last cached favorite response.
	 */
	void clearLastCacheFavoriteResponse();

	/**
	 * Gets the last cached favorite response.
	 * 
	 * @return the last cached favorite response
	 */
	ProductSearchResponse getLastCacheFavoriteResponse();

	/**
	 * Syncs a product that was favorited while offline.
	 * 
	 * @param product the product to sync
	 */
	void syncOfflineProduct(Product product);

}
