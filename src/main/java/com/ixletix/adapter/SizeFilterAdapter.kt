/*
 * Renders Size filter entries with the same price_list_item row layout and selection styling as
 * the price filter, and also makes each row's container clickable. A click posts the Size item to
 * the BusProvider event bus, so selection is handled by whichever subscriber receives it rather
 * than by this adapter.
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
import com.ixletix.core.model.Size
import com.ixletix.helper.BusProvider
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder
import com.ixletix.widget.TaggedRelativeLayout

class SizeFilterAdapter(context: Context, list: ArrayList<Size>) : ArrayAdapter<Size>(context, 0, list) {

    private val inflater: LayoutInflater
    private var greyBackgroundColor: Int = 0
    private var whiteBackgroundColor: Int = 0
    private var textColorGreen: Int = 0
    private var textColorBlack: Int = 0

    init {
        inflater = LayoutInflater.from(context)
        greyBackgroundColor = ContextCompat.getColor(context, R.color.price_color_selected)
        whiteBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
        textColorGreen = ContextCompat.getColor(context, R.color.primaryGreen)
        textColorBlack = ContextCompat.getColor(context, R.color.price_filter_black_txt_color)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        var view = convertView
        if (view == null)
            view = inflater.inflate(R.layout.price_list_item, parent, false)

        val mTitle = ViewHolder.get<CheckedTextView>(view!!, R.id.textView1)
        val mCount = ViewHolder.get<TextView>(view, R.id.textView2)
        val mCheckBox = ViewHolder.get<ImageView>(view, R.id.checkBox)
        val mContainer = ViewHolder.get<TaggedRelativeLayout>(view, R.id.container)

        // The first row hides its count; the visibility is set in both branches because rows are
        // recycled.
        if (position == 0) {
            mCount!!.visibility = View.GONE
        } else {
            mCount!!.visibility = View.VISIBLE
        }
        mTitle!!.text = item!!.name
        mCount.text = Utils.getAbbreviatedCountString(item.count)
        // Selected rows get the grey background, green title and visible check icon; other rows
        // revert all three, so no recycled styling lingers.
        if (item.isSelected) {
            view.setBackgroundColor(greyBackgroundColor)
            mTitle.setTextColor(textColorGreen)
            mCheckBox!!.visibility = View.VISIBLE
        } else {
            view.setBackgroundColor(whiteBackgroundColor)
            mTitle.setTextColor(textColorBlack)
            mCheckBox!!.visibility = View.INVISIBLE
        }

        // Stores the row position on the container and replaces its click listener on every bind,
        // so a recycled container posts the Size it now shows, not an earlier one.
        mContainer!!.listPosition = position
        mContainer.setOnClickListener { v -> BusProvider.getInstance().post(item) }

        return view
    }
}
