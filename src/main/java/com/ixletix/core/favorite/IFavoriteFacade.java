package com.ixletix.core.favorite;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;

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
}
