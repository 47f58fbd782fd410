/*
 * Shows brand search results as plain brand rows with no headers or sections, using the same row
 * layout as the brand filter list. Each row shows the brand name and a count worded with the
 * singular or plural brand string, and selected brands get a green title, a visible tick and a
 * grey background. The list is required: a null list throws when the adapter is built.
 */
package com.ixletix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixletix.R
import com.ixletix.core.model.Brand
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder

class BrandSearchFilterAdapter(context: Context, list: ArrayList<Brand>?) : ArrayAdapter<Brand?>(
    context, 0, list!! as MutableList<Brand?>
) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val greyBackgroundColor = ContextCompat
        .getColor(context, R.color.price_color_selected)
    private val whiteBackgroundColor = ContextCompat
        .getColor(context, R.color.transparent)
    private val singularBrand = context.getString(R.string.brand)
    private val pluralBrands = context.getString(R.string.brands)
    private val textColorGreen = ContextCompat
        .getColor(context, R.color.primaryGreen)
    private val textColorBlack = ContextCompat
        .getColor(context, R.color.price_filter_black_txt_color)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var currentView = convertView
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.brand_list_item, parent, false)
        }

        // Bind the data efficiently with the holder.
        val title = ViewHolder.get<CheckedTextView>(currentView!!, R.id.textView1)
        val subTitle = ViewHolder.get<TextView>(currentView, R.id.textView2)
        val tick = ViewHolder.get<ImageView>(currentView, R.id.checkBox)

        title!!.text = getItem(position)!!.name
        // The count here is worded with brand strings rather than the product strings used by the
        // filter list.
        subTitle!!.text = Utils.capNumber(getItem(position)!!.count,
            singularBrand, pluralBrands)
        // Both branches set the color, tick and background, so a row recycled from a selected
        // brand does not keep its tick or colors.
        if (getItem(position)!!.isSelected) {
            title.setTextColor(textColorGreen)
            tick!!.visibility = View.VISIBLE
            currentView.setBackgroundColor(greyBackgroundColor)
        } else {
            title.setTextColor(textColorBlack)
            tick!!.visibility = View.GONE
            currentView.setBackgroundColor(whiteBackgroundColor)
        }

        return currentView
    }
}
