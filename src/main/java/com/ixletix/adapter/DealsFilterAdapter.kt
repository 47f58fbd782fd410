/*
 * Binds Deal items into price_list_item rows that show a name and an abbreviated count. Selected
 * deals get a grey background, a green name and a visible check icon. Clicks are not left to the
 * ListView's item handling. Instead, each row's container gets a listener that posts the tapped
 * Deal through BusProvider, so whatever receives that post reacts to the selection.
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
import com.ixletix.core.model.Deal
import com.ixletix.helper.BusProvider
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder
import com.ixletix.widget.TaggedRelativeLayout

import java.util.ArrayList

/**
 * The list is passed to ArrayAdapter, so the inherited getCount and getItem serve it.
 */
class DealsFilterAdapter(context: Context?, list: ArrayList<Deal>?) : ArrayAdapter<Deal>(context!!, 0, list!!) {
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
        val deal = getItem(position)

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.price_list_item, parent, false)
        }

        val tvName = ViewHolder.get<CheckedTextView>(convertView!!, R.id.textView1)
        val tvCount = ViewHolder.get<TextView>(convertView, R.id.textView2)
        val checkBox = ViewHolder.get<ImageView>(convertView, R.id.checkBox)
        val container = ViewHolder.get<TaggedRelativeLayout>(convertView, R.id.container)

        // Row 0 never shows a count, and GONE also removes its space. Every other row is set back
        // to VISIBLE because a recycled view may have come from position 0.
        if (position == 0)
            tvCount!!.visibility = View.GONE
        else
            tvCount!!.visibility = View.VISIBLE

        tvName!!.text = deal!!.name
        // Formatting the count is left entirely to Utils.getAbbreviatedCountString.
        tvCount.text = Utils.getAbbreviatedCountString(deal.count)
        // Every branch sets the background, name colour and icon, since the view may carry another
        // deal's state from an earlier bind.
        if (deal.isSelected) {
            convertView.setBackgroundColor(greyBackgroundColor)
            tvName.setTextColor(textColorGreen)
            checkBox!!.visibility = View.VISIBLE
        } else {
            convertView.setBackgroundColor(whiteBackgroundColor)
            tvName.setTextColor(textColorBlack)
            checkBox!!.visibility = View.INVISIBLE
        }


        // The index is stored on the container and read back when the click happens, so the post
        // uses the position the row holds at that moment.
        container!!.listPosition = position
        container.setOnClickListener {
            val position = container.listPosition

            // Subscribers receive the Deal object itself, not an event wrapper.
            BusProvider.getInstance().post(getItem(position))
        }

        return convertView
    }
}
