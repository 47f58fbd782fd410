/*
 * Pairs a list of product alerts with paginated metadata. The list starts empty, not null, but
 * setProductAlerts can replace it with anything, including null. The get and set methods
 * synchronize on the instance, which guards only swapping the reference. The getter returns the
 * stored list itself, so changes made through it are shared.
 */
package com.ixletix.core.model;

import java.util.ArrayList;
import java.util.List;

public class ProductAlertsResponse {

    private List<ProductAlert> productAlerts = new ArrayList<>();
    private PaginatedMetadata metadata;

    public PaginatedMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(PaginatedMetadata metadata) {
        this.metadata = metadata;
    }

    public synchronized List<ProductAlert> getProductAlerts() {
        return productAlerts;
    }

    public synchronized void setProductAlerts(List<ProductAlert> queryAlerts) {
        this.productAlerts = queryAlerts;
    }
}
