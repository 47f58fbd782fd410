/*
 * Binds Discount items into price_list_item rows. Every discount except id 0 is labelled with an
 * on-sale suffix, and each row shows an abbreviated count. Selected rows get a grey background, a
 * green name and a visible check icon. Tapping a row's container posts a DiscountItemClickEvent
 * through BusProvider that carries only the row position. The receiver must therefore map that
 * position back to a Discount itself.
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
import com.ixletix.otto.events.DiscountItemClickEvent
import com.ixletix.widget.TaggedRelativeLayout

import java.util.ArrayList

class DiscountFilterAdapter(context: Context, list: ArrayList<Discount>?) : ArrayAdapter<Discount>(context, 0, list!!) {
    private val inflater: LayoutInflater
    private val greyBackgroundColor: Int
    private val whiteBackgroundColor: Int
    private val textColorGreen: Int
    private val textColorBlack: Int
    private val onSale: String


    init {
        inflater = LayoutInflater.from(context)
        greyBackgroundColor = ContextCompat.getColor(context, R.color.price_color_selected)
        whiteBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
        textColorGreen = ContextCompat.getColor(context, R.color.primaryGreen)
        textColorBlack = ContextCompat.getColor(context, R.color.price_filter_black_txt_color)
        // Read once, so each bind can append it without another resource lookup.
        onSale = context.getString(R.string.txt_on_sale)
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

        // Row 0 never shows a count. Other rows are reset to VISIBLE because views get recycled
        // between positions.
        if (position == 0)
            tvCount!!.visibility = View.GONE
        else
            tvCount!!.visibility = View.VISIBLE

        // Id 0 shows the bare name. Any other id appends a space and onSale, so a name "X" becomes
        // "X " followed by the on-sale text.
        if (discount!!.id == 0L)
            tvName!!.text = discount.name
        else
            tvName!!.text = discount.name + " " + onSale
        tvCount.text = Utils.getAbbreviatedCountString(discount.count)
        // All three properties are set in both branches because the row may be recycled from a
        // discount with the opposite selection.
        if (discount.isSelected) {
            convertView.setBackgroundColor(greyBackgroundColor)
            tvName.setTextColor(textColorGreen)
            checkBox!!.visibility = View.VISIBLE
        } else {
            convertView.setBackgroundColor(whiteBackgroundColor)
            tvName.setTextColor(textColorBlack)
            checkBox!!.visibility = View.INVISIBLE
        }

        // The position is kept on the container so the listener reads the row's current index when
        // clicked.
        container!!.listPosition = position
        container.setOnClickListener {
            val position = container.listPosition
            // The event carries only the index, so a subscriber has to resolve it against the same
            // list in the same order this adapter shows.
            val discountItemClickEvent = DiscountItemClickEvent()
            discountItemClickEvent.positionClicked = position

            BusProvider.getInstance().post(discountItemClickEvent)
        }

        return convertView
    }
}
