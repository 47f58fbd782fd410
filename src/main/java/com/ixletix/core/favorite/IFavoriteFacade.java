package com.ixletix.core.favorite;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.product.model.ProductSearchResponse;

import java.util.ArrayList;

/**
 * Favorite facade interface to get the favorites data
 * and convert into object
 */
public interface IFavoriteFacade extends IBaseFacade {

    /**
     * Sends the product and its image ID. Nothing is published back.
     */
    void addFavorite(Product product);

    void removeFavorite(Product product, String list_id);

    /**
     * Adds the product to the list, or moves it there when it is in another list.
     */
    void addFavorite(String list_id, Product product);

    void removeFavoriteByProdId(String productId);

    void createFavoriteList(String listName);

    void editFavoriteList(String list_id, String listName, String listImageUrl);

    void deleteFavoriteList(String list_id);

    /**
     * Publishes the user's lists as UserFavoriteListResults.
     */
    void getFavoriteLists(PageRequest pageRequest);

    /**
     * Publishes one page of the list's favorites as a ProductSearchResponse.
     */
    void getFavoritesForList(PageRequest pageRequest, String list_id);

    /**
     * Publishes one page of the favorites matching the query as a ProductSearchResponse.
     */
    void getFavoritesUsingQuery(PageRequest pageRequest, ProductQuery productQuery);

    /**
     * Publishes the favorites' histogram for the filter, counted without the filter's own options.
     */
    void getFavoriteHistogram(ProductQuery productQuery, FilterName filterName);

    /**
     * Publishes the favorites' category histogram as a CategoryHistogram.
     */
    void getCategoriesHistogram(ProductQuery productQuery);

    /**
     * The products of the list's page last read, or null.
     */
    ArrayList<Product> getCachedFavorite(String list_id);

    /**
     * The response last read for a query, or null.
     */
    ProductSearchResponse getLastCacheFavoriteResponse();
}
