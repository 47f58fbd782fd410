/*
 * Holds one page of the user's sale notifications with its paging metadata, as returned by
 * getSalesNotifications. With getters only, both fields are filled by deserialization.
 */
package com.ixletix.core.sales.model;

import com.ixletix.core.model.Notification;
import com.ixletix.core.model.PaginatedMetadata;
import java.io.Serializable;
import java.util.List;

/**
 * A page of the sale notifications of the user.
 */
public class SalesNotificationResponse implements Serializable {

    private List<Notification> notifications;
    private PaginatedMetadata metadata;

    public List<Notification> getNotifications() {
        return notifications;
    }

    public PaginatedMetadata getMetadata() {
        return metadata;
    }
}
