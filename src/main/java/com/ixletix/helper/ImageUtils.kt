/*
 * Chooses an image URL for the screen's density from an Image's size lists and loads it into an
 * ImageView through Picasso, with a placeholder while it loads; it also crops bitmaps into
 * circles. Each URL getter passes one list to Image.getFallbackSize and returns what that gives,
 * or null when the image is null. Screens above DENSITY_XXHIGH (480 dpi) get the next larger list.
 */
package com.ixletix.helper

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.util.DisplayMetrics
import android.widget.ImageView
import com.ixletix.R
import com.ixletix.core.model.Image
import com.squareup.picasso.Picasso

/**
 * Picks an image URL of the size a view needs from the sizes a product image carries.
 */
object ImageUtils {

    /** Dense screens get the medium list, so thumbnails stay sharp. */
    @JvmStatic
    fun getThumbnailImage(image: Image?, metrics: DisplayMetrics): String? = image?.getFallbackSize(
        if (metrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH) image.mediumFallbackList else image.thumbnailFallbackList
    )

    /**
     * Above 480 dpi the full-size entries come ahead of the medium ones in the list passed on.
     */
    @JvmStatic
    fun getMediumImage(image: Image?, metrics: DisplayMetrics): String? = image?.getFallbackSize(
        if (metrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH) image.fullSizeFallbackList + image.mediumFallbackList
        else image.mediumFallbackList
    )

    /**
     * Falls back to getMediumImage when the full-size lookup gives null.
     */
    @JvmStatic
    fun getFullSizeImage(image: Image?, metrics: DisplayMetrics): String? =
        image?.getFallbackSize(image.fullSizeFallbackList) ?: getMediumImage(image, metrics)

    /** Loads the full-size image when fullSize is true, else the medium one. */
    @JvmStatic
    fun loadImageIntoView(image: Image?, imageView: ImageView, fullSize: Boolean) {
        val metrics = imageView.resources.displayMetrics
        val url = if (fullSize) getFullSizeImage(image, metrics) else getMediumImage(image, metrics)
        Picasso.with(imageView.context).load(url).placeholder(R.drawable.ic_placeholder_light).into(imageView)
    }

    @JvmStatic
    fun getCircleBitmap(bitmap: Bitmap): Bitmap {
        val size = Math.min(bitmap.width, bitmap.height)
        return getCircleBitmap(bitmap, size, size)
    }

    /** Crops the centre of the bitmap to a circle of the given size; the source is recycled. */
    @JvmStatic
    fun getCircleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val srcW: Int
        val srcH: Int
        // Compares the aspect ratios by cross-multiplying in Long, so large sizes cannot overflow
        // Int. Example: for a 400x200 source and a 100x100 target the source is wider, so srcW =
        // 200*100/100 = 200 and the crop starts at x = 100.
        if (bitmap.width.toLong() * height > bitmap.height.toLong() * width) {
            // At least one pixel, since very thin ratios could round down to zero.
            srcW = (bitmap.height.toLong() * width / height).toInt().coerceAtLeast(1)
            srcH = bitmap.height
        } else {
            srcW = bitmap.width
            srcH = (bitmap.width.toLong() * height / width).toInt().coerceAtLeast(1)
        }
        val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - srcW) / 2, (bitmap.height - srcH) / 2, srcW, srcH)
        val scaled = Bitmap.createScaledBitmap(cropped, width, height, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(output).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint)
        // A bitmap is recycled only if it is a separate object, since the create calls can return
        // their input. The source is recycled in every case, so callers must not use it
        // afterwards.
        if (scaled != cropped) scaled.recycle()
        if (cropped != bitmap) cropped.recycle()
        bitmap.recycle()
        return output
    }
}
