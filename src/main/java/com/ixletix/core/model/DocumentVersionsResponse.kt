/*
 * Wraps an optional DocumentVersions value, which defaults to null.
 */
package com.ixletix.core.model

data class DocumentVersionsResponse(
    val documentVersions: DocumentVersions? = null
)
