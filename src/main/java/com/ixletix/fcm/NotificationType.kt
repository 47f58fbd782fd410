/*
 * Each notification type pairs a string value, such as "BackInStock", with a title string; a value
 * does not always match its constant's name.
 */
package com.ixletix.fcm

enum class NotificationType(val value : String,val title :String) {
    PRODUCT_SALE_ALERT("ProductSaleAlert","On Sale"),
    FAVORITE_SALE_ALERT("FavoriteSaleAlert","Favorites on Sale"),
    QUERY_SALE_ALERT("QuerySaleAlert","Price Drop"),
    MASS_PUSH_ALERT("MassPushAlert",""),
    CASH_BACK_ALERT("CashBackAlert","Cash Back"),
    BACK_IN_STOCK_ALERT("BackInStock","Back in Stock")

}
