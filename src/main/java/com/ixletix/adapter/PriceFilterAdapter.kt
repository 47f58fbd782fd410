/*
 * Renders each Price entry of a filter list as a row from the price_list_item layout, reusing a
 * recycled row when the list supplies one. Colors are resolved once at construction, then applied
 * per row in getView according to the entry's isSelected flag.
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
import com.ixletix.core.model.Price
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder

class PriceFilterAdapter(context: Context, list: ArrayList<Price>) : ArrayAdapter<Price>(context, 0, list) {

    private val inflater: LayoutInflater
    /**
     * Resolved once in init so getView, which runs for every row shown while scrolling, only
     * applies stored values.
     */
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

        // The first row shows no count; both branches set the visibility explicitly because a
        // recycled view may carry the other state.
        if (position == 0) {
            mCount!!.visibility = View.GONE
        } else {
            mCount!!.visibility = View.VISIBLE
        }
        mTitle!!.text = item!!.name
        mCount.text = Utils.getAbbreviatedCountString(item.count)
        // Both branches set the background, text color and check icon, so a recycled row never
        // keeps the look of the entry it showed before; INVISIBLE keeps the icon's space so titles
        // stay aligned.
        if (item.isSelected) {
            view.setBackgroundColor(greyBackgroundColor)
            mTitle.setTextColor(textColorGreen)
            mCheckBox!!.visibility = View.VISIBLE
        } else {
            view.setBackgroundColor(whiteBackgroundColor)
            mTitle.setTextColor(textColorBlack)
            mCheckBox!!.visibility = View.INVISIBLE
        }
        return view
    }

}
