/*
 * Holds a postal address whose fields may all be null.
 */
package com.ixletix.core.model

import com.ixletix.core.shipping.model.Country

data class Address(
        val address1: String?,
        val address2: String?,
        val city: String?,
        val state: String?,
        val postalCode: String?,
        val country: Country?
) {
    /**
     * address2 and state are not checked, and blank text counts as missing, so a city of " " gives
     * false.
     */
    fun getHasCompleteAddress(): Boolean {
        return !(country == null ||
                address1.isNullOrBlank() || city.isNullOrBlank()
                || postalCode.isNullOrBlank())
    }
}
