/*
 * Describes one sized variant of an image: name, dimensions and URL.
 */
package com.ixletix.model

data class Image (
        var sizeName: String?,
        var width: Int = 0,
        var height: Int = 0,
        var imageUrl: String?)
