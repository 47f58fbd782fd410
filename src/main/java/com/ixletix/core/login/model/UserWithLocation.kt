/*
 * Pairs userID with isCCPARegion; they default to 0 and false.
 */
package com.ixletix.core.login.model

data class UserWithLocation(
        var userID: Long? = 0,
        var isCCPARegion: Boolean = false
)
