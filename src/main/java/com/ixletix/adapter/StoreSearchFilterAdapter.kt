/*
 * Shows a flat list of retailers in a single row layout, binding each entry's name, its product
 * count formatted by Utils.capNumber, and a grey background, green name and visible check mark
 * when the entry is selected.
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
import com.ixletix.core.model.Retailer
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder

/**
 * The list must not be null, since the !! throws before the adapter is built; the resource id 0 is
 * never used because getView inflates its own layout.
 */
class StoreSearchFilterAdapter(context: Context, list: ArrayList<Retailer>?) : ArrayAdapter<Retailer>(context, 0, list!!) {

    private var inflater: LayoutInflater? = null
    private val greyBackgroundColor: Int
    private val whiteBackgroundColor: Int
    private val singularProduct: String
    private val pluralProducts: String
    private val textColorGreen: Int
    private val textColorBlack: Int

    init {
        inflater = LayoutInflater.from(context)
        greyBackgroundColor = ContextCompat.getColor(context, R.color.price_color_selected)
        whiteBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
        singularProduct = context.getString(R.string.product)
        pluralProducts = context.getString(R.string.products)
        textColorGreen = ContextCompat.getColor(context, R.color.primaryGreen)
        textColorBlack = ContextCompat.getColor(context, R.color.price_filter_black_txt_color)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        // There is one view type, so any recycled view already has the brand_list_item layout and
        // only needs rebinding.
        if (convertView == null) {
            convertView = inflater!!.inflate(R.layout.brand_list_item, parent, false)
        }

        val itemName = ViewHolder.get(convertView!!, R.id.textView1) as CheckedTextView
        val itemCount = ViewHolder.get(convertView, R.id.textView2) as TextView
        val checkBox = ViewHolder.get(convertView, R.id.checkBox) as ImageView

        // getItem returns a nullable type here, hence the !!; a null entry in the list would throw
        // at this point.
        itemName.text = getItem(position)!!.name
        itemCount.text = Utils.capNumber(getItem(position)!!.count, singularProduct,
            pluralProducts)

        // Both branches set text colour, background and check mark so a recycled row drops the
        // look of the item it showed before.
        if (getItem(position)!!.isSelected) {
            itemName.setTextColor(textColorGreen)
            convertView.setBackgroundColor(greyBackgroundColor)
            checkBox.visibility = View.VISIBLE
        } else {
            itemName.setTextColor(textColorBlack)
            convertView.setBackgroundColor(whiteBackgroundColor)
            checkBox.visibility = View.GONE
        }

        return convertView
    }
}
