/*
 * Declares the operations for sale alerts: loading products, reading and clearing sale
 * notifications, syncing and clearing cached product and query alerts, deleting them, and creating
 * alerts by product, category or title. getCachedProductAlerts is the only method that returns
 * data directly, and the rest return void, so their results do not come back from the call itself.
 */
package com.ixletix.core.sales;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;

import java.util.ArrayList;

public interface ISalesAlertsFacade extends IBaseFacade {

    void getProducts(ProductQuery productQuery, PageRequest pageRequest);

    void getSaleNotifications(PageRequest pageRequest);

    void getUnreadNotifications(PageRequest pageRequest);

    void clearSaleNotifications();

    void syncProductSaleAlerts(PageRequest pageRequest);

    void syncQuerySaleAlerts(PageRequest pageRequest);

    void clearProductAlertCache();

    void clearQueryAlertCache();

    void deleteProductAlerts(String productId);

    void deleteQueryAlerts(String queryAlertId);

    ArrayList<Product> getCachedProductAlerts();

    void createSalesAlertByProduct(String objectId);

    /**
     * The sale price and discount type are passed as strings, so any parsing or checking is left
     * to the implementation.
     */
    void createSalesAlertByAllCategory(ArrayList<Department> mDepartments,
                                          String salesPrice,
                                          String discountType);


    void createSalesAlertByTitle(ProductQuery productQuery,
                                    String salesPrice,
                                    String discountType);

}
