/*
 * Mutable holder of nullable token, auth level, timestamp and URL strings, all defaulting to null.
 */
package com.ixletix.core.model

data class CookieUser(
    var loginToken: String? = null,
    var authLevel: String? = null,
    var timestamp: String? = null,
    var accessToken: String? = null,
    var secretToken: String? = null,
    var url: String? = null
)
