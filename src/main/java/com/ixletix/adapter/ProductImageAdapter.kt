/*
 * Feeds product images into a RecyclerView that reports fakeImageCount items and wraps each
 * position back onto the real images with modulo, so the images repeat as the list scrolls. Each
 * bound image loads through ImageUtils, and a tap hands the full-size image and the tapped view to
 * the optional listener.
 */
package com.ixletix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.core.model.Image
import com.ixletix.databinding.ProductImageBinding
import com.ixletix.helper.ImageUtils

class ProductImageAdapter(private val images: List<Image>,
                          private var context: Context,
                          private var productInfoAdapterListener: ProductInfoRecyclerAdapter.ProductInfoAdapterListener? = null,
                          private val fakeImageCount: Int):
    RecyclerView.Adapter<ProductImageAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ProductImageBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(image: Image) {
            ImageUtils.loadImageIntoView(image, binding.image, true)
            // The listener is optional; when it is null, tapping an image does nothing.
            binding.image.setOnClickListener {
                productInfoAdapterListener?.onProductImageClicked(
                    ImageUtils.getFullSizeImage(image, context.resources.displayMetrics),
                    binding.image
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ProductImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position wraps onto the real images, for example with 3 images position 4 shows
        // images[1]; an empty list never reaches this line because getItemCount then returns 0.
        holder.bind(images[position % images.size])
    }

    override fun getItemCount(): Int {
        // For a non-empty list the count is fakeImageCount, whatever the real number of images is,
        // so a value below images.size leaves the later images unshown.
        return if (images.isEmpty()) 0 else fakeImageCount
    }
}
