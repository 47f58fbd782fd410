/*
 * Lists the supported storefronts, each with a locale code, display name, API host, position
 * index, optional shipping ID and optional currency. Getters map each constant to its partner
 * host, shop URL prefix and web host, and getLocaleById turns a stored position back into a
 * constant. UK and UKEURO share the en_GB code and every host, differing only in position and the
 * EUR currency.
 */
package com.ixletix.core

import kotlin.jvm.JvmStatic

enum class Locale(
        val local: String,
        val localName: String,
        val hostName: String,
        val position: Int,
        val shippingID : String?,
        val currency : String?
) {
    US("en_US", "United States", "api.store-us.example", 0, null,null),
    UK("en_GB", "United Kingdom", "api.store-uk.example", 1, null,null),
    UKEURO("en_GB", "United Kingdom (EURO)", "api.store-uk.example", 2, null,"EUR"),
    AU("en_AU", "Australia", "api.store-au.example", 3, null,null),
    CA("en_CA", "Canada", "api.store-ca.example", 4, null,null);

    val collectiveHostName: String
        get() {
            // The when has no else branch, so adding a constant stops compilation until all three
            // getters handle it. Each value is computed on every access rather than stored.
            return when (this) {
                US -> {
                    "api.partners-us.example"
                }
                UK -> {
                    "api.partners-uk.example"
                }
                UKEURO -> {
                    "api.partners-uk.example"
                }
                AU -> {
                    "api.partners-au.example"
                }
                CA -> {
                    "api.partners-ca.example"
                }
            }
        }

    val collectiveShopPrefix: String
        get() {
            return when (this) {
                US -> {
                    "https://www.store-us.example/shop/"
                }
                UK -> {
                    "https://www.store-uk.example/shop/"
                }
                UKEURO -> {
                    "https://www.store-uk.example/shop/"
                }
                AU -> {
                    "https://www.store-au.example/shop/"
                }
                CA -> {
                    "https://www.store-ca.example/shop/"
                }
            }
        }

    val cloudFrontHostname: String
        get() {
            return when (this) {
                US -> {
                    "www.store-us.example"
                }
                UK -> {
                    "www.store-uk.example"
                }
                UKEURO -> {
                    "www.store-uk.example"
                }
                AU -> {
                    "www.store-au.example"
                }
                CA -> {
                    "www.store-ca.example"
                }
            }
        }

    companion object {

        @JvmStatic
        fun getLocaleById(id: Int): Locale {
            for (locale in values()) {
                if (locale.position == id) {
                    return locale
                }
            }
            return US
        }
    }
}
