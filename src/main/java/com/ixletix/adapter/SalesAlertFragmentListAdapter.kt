/*
 * Shows one row per product with a thumbnail and the brand name, reusing recycled rows when it
 * can. The thumbnail size is chosen from the display metrics, which are read once when the adapter
 * is created.
 */
package com.ixletix.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ixletix.R
import com.ixletix.core.model.Product
import com.ixletix.helper.ImageUtils
import com.ixletix.helper.ViewHolder
import com.squareup.picasso.Picasso

/**
 * Both the list and every item in it must be non-null, and each product must have a brand, because
 * getView reads product.brand.name with no null check.
 */
class SalesAlertFragmentListAdapter(context: Context, items: ArrayList<Product>?) :
    ArrayAdapter<Product?>(context, 0, items!! as MutableList<Product?>) {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val metrics: DisplayMetrics

    init {
        metrics = context.resources.displayMetrics
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val product = getItem(position)
        var view = convertView

        // Check to see if reusing the rows
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_sales_list_item, parent, false)
        }
        val imageView: ImageView? = ViewHolder[view!!, R.id.imageView]
        val textView: TextView? = ViewHolder[view, R.id.textView]
        textView!!.text = product!!.brand.name
        // Picasso shows the placeholder until the thumbnail loads into the row's image view.
        Picasso.with(context).load(ImageUtils.getThumbnailImage(product.image, metrics))
            .placeholder(R.drawable.ic_placeholder_light).into(imageView)
        return view
    }
}
