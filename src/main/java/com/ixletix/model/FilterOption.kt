/*
 * Holds one filter's name, fragment tag and state, with defaults for every field.
 */
package com.ixletix.model

data class FilterOption(

        var fragmentTag: String = "",
        var filterName: String = "",
        var currentFilters: String = "",
        var isChanged: Boolean = false,
        var isChecked: Boolean = false,
        var isEnabled: Boolean = true)
