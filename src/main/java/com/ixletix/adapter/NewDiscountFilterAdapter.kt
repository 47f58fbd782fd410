/*
 * Binds Discount items into price_list_item rows that show the plain name, with no on-sale suffix,
 * and an abbreviated count. Selected discounts get a grey background, a green name and a visible
 * check icon. Each container click looks up the Discount at the row's stored position and posts it
 * through BusProvider. Subscribers therefore receive the item itself rather than an index.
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
import com.ixletix.core.model.Discount
import com.ixletix.helper.BusProvider
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder
import com.ixletix.widget.TaggedRelativeLayout

import java.util.ArrayList

/**
 * The list is passed to ArrayAdapter, so getItem in the click listener reads from it.
 */
class NewDiscountFilterAdapter(context: Context?, list: ArrayList<Discount>?) : ArrayAdapter<Discount>(context!!, 0, list!!) {
    private val inflater: LayoutInflater
    private val greyBackgroundColor: Int
    private val whiteBackgroundColor: Int
    private val textColorGreen: Int
    private val textColorBlack: Int


    init {
        inflater = LayoutInflater.from(context)
        greyBackgroundColor = ContextCompat.getColor(context!!, R.color.price_color_selected)
        whiteBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
        textColorGreen = ContextCompat.getColor(context, R.color.primaryGreen)
        textColorBlack = ContextCompat.getColor(context, R.color.price_filter_black_txt_color)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val discount = getItem(position)

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.price_list_item, parent, false)
        }

        val tvName = ViewHolder.get<CheckedTextView>(convertView!!, R.id.textView1)
        val tvCount = ViewHolder.get<TextView>(convertView, R.id.textView2)
        val checkBox = ViewHolder.get<ImageView>(convertView, R.id.checkBox)
        val container = ViewHolder.get<TaggedRelativeLayout>(convertView, R.id.container)

        // Row 0 never shows a count. Other rows are reset to VISIBLE because a recycled view may
        // have been row 0.
        if (position == 0)
            tvCount!!.visibility = View.GONE
        else
            tvCount!!.visibility = View.VISIBLE

        // The name is shown as it is, even for id 0.
        tvName!!.text = discount!!.name
        tvCount.text = Utils.getAbbreviatedCountString(discount.count)
        // Both branches set every property, so a recycled row loses the previous discount's
        // selection look.
        if (discount.isSelected) {
            convertView.setBackgroundColor(greyBackgroundColor)
            tvName.setTextColor(textColorGreen)
            checkBox!!.visibility = View.VISIBLE
        } else {
            convertView.setBackgroundColor(whiteBackgroundColor)
            tvName.setTextColor(textColorBlack)
            checkBox!!.visibility = View.INVISIBLE
        }


        // The index is read back from the container when clicked, so the post uses the row's
        // current position.
        container!!.listPosition = position
        container.setOnClickListener {
            val position = container.listPosition

            // Posts the Discount object found at that position.
            BusProvider.getInstance().post(getItem(position))
        }

        return convertView
    }
}
