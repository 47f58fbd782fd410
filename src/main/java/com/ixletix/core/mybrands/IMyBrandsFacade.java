/*
 * Declares brand and shopping-profile operations. The void methods deliver their results
 * asynchronously through a response publisher rather than by return value. The two cached getters
 * return synchronously from memory. Implementations also receive a tag through the base facade,
 * which is attached to the published responses.
 */
package com.ixletix.core.mybrands;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.mybrands.model.MyAllBrandsResponse;
import com.ixletix.core.mybrands.model.MyBrandsResponse;

import java.util.HashSet;

public interface IMyBrandsFacade extends IBaseFacade {

    void getAllMyBrands(String categoryId);

    MyAllBrandsResponse getAllBrandCachedResponse(String categoryId);

    MyBrandsResponse getMyBrandsListCachedResponse();

    /**
     * Publishes one page of the profile's brands and caches them for getMyBrandsListCachedResponse.
     */
    void getBrandsForShoppingProfile(String shoppingProfileId, String categoryId, PageRequest pageRequest);

    void deleteFavoriteBrand(String brandId);

    void addFavoriteBrand(String brandId);

    void getShoppingProfiles();

    /**
     * brandsIds is a raw HashSet; its elements are sent as-is in the request body.
     */
    void setShoppingProfileForCategoryID(String categoryID, HashSet brandsIds);
}
