/*
 * Shows each product color as a thumbnail in a grid cell, with a checked or unchecked background
 * chosen by its isSelected flag. Cells are reused through convertView, and their image view is
 * found with ViewHolder.get.
 */
package com.ixletix.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.ixletix.R
import com.ixletix.core.model.ProductColor
import com.ixletix.helper.ImageUtils
import com.ixletix.helper.ViewHolder
import com.ixletix.widget.CheckableImageView
import com.squareup.picasso.Picasso
import java.util.ArrayList

/**
 * Adapter for color image selection in product details
 */
class ColorImagesProductViewAdapter(context: Context, private val colorimage: ArrayList<ProductColor>) : ArrayAdapter<ProductColor>(context, 0, colorimage) {

    private val metrics: DisplayMetrics
    private val inflater: LayoutInflater

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        metrics = context.resources.displayMetrics
    }

    /**
     * A background is set in both branches, so a reused cell never keeps the previous color's
     * checked look.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_color_images_product_info_grid_row, parent, false)
        }
        val productImage = ViewHolder.get<CheckableImageView>(view!!, R.id.productcolorImage)
        val productColor = colorimage[position]
        // The thumbnail URL is chosen by ImageUtils from the color's image and the display metrics
        // read once in init.
        val imageUrl = ImageUtils.getThumbnailImage(productColor.image, metrics)
        val picasso = Picasso.with(context)
        // The light placeholder shows while the thumbnail loads.
        picasso.load(imageUrl).placeholder(R.drawable.ic_placeholder_light).into(productImage)
        if (productColor.isSelected) {
            productImage?.setBackgroundResource(R.drawable.grid_item_color_checked)
        } else {
            productImage?.setBackgroundResource(R.drawable.grid_item_color_unchecked)
        }
        return view
    }
}
