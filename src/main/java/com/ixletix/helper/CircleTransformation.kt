/*
 * Picasso transformation that crops each bitmap to a circle through ImageUtils, at the given pixel
 * size unless the width is 0.
 */
package com.ixletix.helper

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

class CircleTransformation(private val imageSizeWidthPX: Int, private val imageSizeHeightPX: Int) :
    Transformation {
    override fun transform(bitmap: Bitmap): Bitmap {
        val circularBitmap: Bitmap
        // A width of 0 selects the overload without a size, and the height is then ignored.
        circularBitmap = if (imageSizeWidthPX == 0) {
            ImageUtils.getCircleBitmap(bitmap)
        } else {
            ImageUtils.getCircleBitmap(bitmap, imageSizeWidthPX, imageSizeHeightPX)
        }
        return circularBitmap
    }

    override fun key(): String {
        // Picasso caches results per key, so a 100x100 and a 50x50 transformation are stored apart
        // as "circle(100x100)" and "circle(50x50)".
        return "circle(${imageSizeWidthPX}x${imageSizeHeightPX})"
    }
}
