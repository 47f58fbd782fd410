/*
 * Holds a subcategory's nullable title, with data-class equality and copying.
 */
package com.ixletix.model

data class SubCategory(var title: String?)
