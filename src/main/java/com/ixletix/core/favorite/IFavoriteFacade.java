package com.ixletix.core.favorite;

import com.ixletix.core.IBaseFacade;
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
}
