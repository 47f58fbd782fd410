/*
 * Holds a nullable list of type strings from a cookie response.
 */
package com.ixletix.core.model

data class CookieResponse(
    val types: ArrayList<String>?
)
