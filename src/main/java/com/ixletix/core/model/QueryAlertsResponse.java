/*
 * Pairs a list of sale alerts with the paginated metadata of that page; both have setters, so a
 * caller can swap the list or the metadata after the object is built.
 */
package com.ixletix.core.model;

import java.io.Serializable;
import java.util.List;

public class QueryAlertsResponse implements Serializable {

    private List<QueryAlerts> queryAlerts;
    private PaginatedMetadata metadata;

    public List<QueryAlerts> getQueryAlerts() {
        return queryAlerts;
    }

    public void setQueryAlerts(List<QueryAlerts> queryAlerts) {
        this.queryAlerts = queryAlerts;
    }

    public PaginatedMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(PaginatedMetadata metadata) {
        this.metadata = metadata;
    }
}
