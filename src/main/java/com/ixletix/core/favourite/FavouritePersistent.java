package com.ixletix.core.favourite;

import com.ixletix.core.model.Product;
import com.ixletix.core.orm.FavouriteOrmModel;
import com.ixletix.core.util.GSONHelper;

/**
 * The FavouritePersistent class for managing ORM.
 * 
 */
public class FavouritePersistent {

    /**
     * Adds an item to the user favorites
     * 
     * @param product
     */
    public void addUserFavorite(Product product) {
        FavouriteOrmModel favItem = new FavouriteOrmModel(Long.valueOf(product.getId()),
                product.getName(), GSONHelper.getInstance()
                        .toJson(product));
        favItem.save();
    }

    /**
     * Removes the user favourites for a given favourite list name.
     * 
     * @param name
     */
    public void removeUserFavoritesByName(String name) {
        FavouriteOrmModel.deleteAll(FavouriteOrmModel.class,
                " name=?", name);
    }

}
