/*
 * Holds the fixed shop departments as a map from a section key to an ordered list of Department
 * entries. The map is built once, when the view model is created, and is not changed here. The
 * "women" list has ten entries, and the "men" and "living" lists have seven each. Each list ends
 * with an "All Categories" entry whose second argument repeats its section key.
 */
package com.ixletix.ui.home

import com.ixletix.core.model.Department
import com.ixletix.ui.BaseViewModel

class ShopViewModel : BaseViewModel() {

    /**
     * A HashMap keeps no key order, so looping over it may not give women, men, then living, and
     * callers should look lists up by key. Looking up any other key returns null. The values are
     * ArrayLists, so callers can change them in place.
     */
    val categories = hashMapOf(
        "women" to arrayListOf(
            Department("Dresses", "dresses", "women_dresses"),
            Department("Tops", "womens-tops", "women_tops"),
            Department("Jackets", "jackets", "women_jackets"),
            Department("Pants", "womens-pants", "women_pants"),
            Department("Sweaters", "sweaters", "women_sweaters"),
            Department("Bags", "handbags", "women_bags"),
            Department("Shoes", "womens-shoes", "women_boots"),
            Department("Accessories", "womens-accessories", "women_accessories"),
            Department("Beauty", "womens-beauty", "women_beauty"),
            Department("All Categories", "women", "women_all_categories")
        ),
        "men" to arrayListOf(
            Department("Sneakers", "mens-sneakers", "men_sneakers"),
            Department("Outerwear", "mens-outerwear", "men_outerwear"),
            Department("Shirts", "mens-shirts", "men_shirts"),
            Department("Jeans", "mens-jeans", "men_jeans"),
            Department("Sweatshirts", "mens-sweatshirts", "men_sweatshirts"),
            Department("Boots", "mens-boots", "men_boots"),
            Department("All Categories", "men", "men_all_categories")
        ),
        "living" to arrayListOf(
            Department("Living Room", "living-room-furniture", "home_living_room"),
            Department("Bedding", "bedding", "home_bedding"),
            Department("Decor", "accents", "home_decor"),
            Department("Dining", "dining-kitchen-furniture", "home_dining"),
            Department("Bedroom", "bedroom-furniture", "home_bedroom"),
            Department("Kitchen", "kitchen-tabletop", "home_kitchen"),
            Department("All Categories", "living", "home_all_categories")
        )
    )
}
