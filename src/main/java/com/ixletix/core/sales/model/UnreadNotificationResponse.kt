/*
 * Pairs pagination metadata with a count of unread notifications.
 */
package com.ixletix.core.sales.model

import com.ixletix.core.model.PaginatedMetadata

data class UnreadNotificationResponse(
    val metadata: PaginatedMetadata,
    val unreadCount: Int
)
