package com.ixletix.model

/**
 * queryHint has no default, so every caller must pass it, even as null.
 */
data class SearchViewStateModel(var visibility : Boolean = false,var queryHint : String?)
