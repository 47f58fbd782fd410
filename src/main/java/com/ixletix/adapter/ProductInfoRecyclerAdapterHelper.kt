/*
 * Builds one image list per product and turns it into a looping image slider with a tab indicator
 * for each image. The list takes the main image first, then alternate images, then color images,
 * and skips any image whose id is already in the list. The shared fakeImageCount sets how many
 * pages the slider has, and each call rounds it down to a multiple of the image count. The slider
 * starts on a page near the middle of that range. Every page change logs a tracking event and
 * selects the tab for that image.
 */
package com.ixletix.adapter

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.ixletix.core.model.Image
import com.ixletix.core.model.Product
import com.ixletix.core.util.Tracking

object ProductInfoRecyclerAdapterHelper {
    /**
     * This value lives on the object and is shared by every call, which keeps the rounded value.
     * Calls here can only lower it: 400 becomes 399 with 3 images, then 396 with 4 images.
     */
    var fakeImageCount = 400
    @JvmStatic
    fun setupProductImages(
        holder: ProductInfoRecyclerAdapter.ProdInfoViewHolder,
        product: Product,
        context: Context,
        listener: ProductInfoRecyclerAdapter.ProductInfoAdapterListener? = null
    ) {
        val productImages = mutableListOf<Image>()
        product.image?.let { image ->
            productImages.add(image)

        }
        if (product.alternateImages != null) {
            // The id list is rebuilt for each candidate, so an alternate with the same id as the
            // main image, or as an earlier alternate, is dropped.
            product.alternateImages?.filter { image ->
                !(productImages.map { it.id }.contains(image.id))
            }?.let { productImages.addAll(it) }
            // The tabs become visible whenever the alternate list exists, even if it is empty.
            holder.imageTabIndicators.visibility = View.VISIBLE
        }

        product.colors?.let { colors ->
            colors.forEach { color ->
                color.image?.let { image ->
                    if (!(productImages.map { it.id }.contains(image.id)))
                        productImages.add(image)

                }
                // This runs for every color, including colors that have no image.
                holder.imageTabIndicators.visibility = View.VISIBLE
            }

        }
        // Round fakeImageCount down to a multiple of the number of images
        if (productImages.isNotEmpty()) fakeImageCount -= fakeImageCount % productImages.size
        holder.imageSlider.adapter = ProductImageAdapter(productImages, context, listener, fakeImageCount)
        // Start near the middle, on a multiple of the image count;
        // integer division drops the fractions
        if (productImages.size > 1) {
            // With 399 pages and 3 images: 399 / 3 = 133, 133 / 2 = 66, and 66 * 3 = 198. Page 198
            // modulo 3 is 0, so the slider opens on the first image.
            val coolRandomStartNumber: Int = fakeImageCount / productImages.size / 2 * productImages.size
            holder.imageSlider.setCurrentItem(coolRandomStartNumber, false)
            repeat(productImages.size) {
                // Tabs are added without being selected, and then the first tab is selected to
                // match the starting page.
                holder.imageTabIndicators.addTab(holder.imageTabIndicators.newTab(), false)
            }
            holder.imageTabIndicators.getTabAt(0)?.select()
        }
        holder.imageSlider.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val propList = hashMapOf<String, String>()
                propList["type"] = "altImgSwipe"
                // This is the raw page number in the looping range, not the image index.
                propList["page_position"] = "" + position
                Tracking.logUserEvent("Interaction", null, propList)
                // Map the looping page position back to an image index
                holder.imageTabIndicators.selectTab(holder.imageTabIndicators.getTabAt(position % productImages.size), true)
            }
        })

    }
}
