package com.ixletix.model

/**
 * Java callers build it empty and set the fields directly.
 */
data class SearchViewStateModel(@JvmField var visibility : Boolean = false, @JvmField var queryHint : String? = null)
