/*
 * Holds the nullable site identifier, locale identifier and name of one location.
 */
package com.ixletix.model

data class Location(var siteIdentifier: String?, var localeIdentifier: String?,var locationName : String?)
