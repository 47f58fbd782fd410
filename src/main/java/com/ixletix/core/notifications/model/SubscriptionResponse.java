/*
 * Holds a parsed subscriptions response: pagination metadata plus the list of subscriptions.
 */
package com.ixletix.core.notifications.model;

import com.ixletix.core.model.PaginatedMetadata;
import com.ixletix.core.model.Subscription;
import com.ixletix.core.util.CustomArrayList;

public class SubscriptionResponse {
    public PaginatedMetadata metadata;
    public CustomArrayList<Subscription> subscriptions;
}
