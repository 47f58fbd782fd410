/*
 * Renders color filter entries in a grid backed by an ArrayAdapter. getView reuses a recycled view
 * when one is given, finds the child views through ViewHolder.get, and sets the entry's name and
 * abbreviated count. A selected entry gets a grey background, green text and a visible check
 * image. The entry at position 0 hides its swatch and count. The swatch comes from a drawable for
 * three ids, and from getColor's RGB table for the rest.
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
import com.ixletix.core.model.Color
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder

class ProductColorGridAdapter(
    context: Context,
    private val colorHistogramEntries: ArrayList<Color>
) :
    ArrayAdapter<Color>(context, 0, colorHistogramEntries) {

    /**
     * The inflater and all four colors are resolved once at construction and reused on every
     * getView call.
     */
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val greyBackgroundColor = ContextCompat.getColor(context, R.color.price_color_selected)
    /**
     * This is the background for unselected rows; it comes from R.color.transparent.
     */
    private val whiteBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
    private val textColorGreen = ContextCompat.getColor(context, R.color.primaryGreen)
    private val textColorBlack = ContextCompat.getColor(context, R.color.price_filter_black_txt_color)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val color = colorHistogramEntries[position]
        val id = color.id.toInt()
        // Because a recycled view may carry state from another entry, each branch below sets every
        // property it touches, which is why both selection branches set the background, the text
        // color and the check visibility.
        val view = convertView ?: inflater.inflate(R.layout.color_filter_grid_item, parent, false)
        val colorImageView = ViewHolder.get<ImageView>(view, R.id.colorImage)
        val textView = ViewHolder.get<CheckedTextView>(view, R.id.textView1)
        val countTextView = ViewHolder.get<TextView>(view, R.id.textView2)
        val checkBoxImageView = ViewHolder.get<ImageView>(view, R.id.checkBox)

        textView.text = color.name
        countTextView.text = Utils.getAbbreviatedCountString(color.count)
        if (color.isSelected) {
            view.setBackgroundColor(greyBackgroundColor)
            textView.setTextColor(textColorGreen)
            checkBoxImageView.visibility = View.VISIBLE
        } else {
            view.setBackgroundColor(whiteBackgroundColor)
            textView.setTextColor(textColorBlack)
            checkBoxImageView.visibility = View.INVISIBLE
        }
        // Position 0 shows only its name and selection state, and the swatch and count are hidden;
        // other positions make them visible again, undoing a recycled position-0 view.
        if (position == 0) {
            colorImageView.visibility = View.GONE
            countTextView.visibility = View.GONE
        } else {
            colorImageView.visibility = View.VISIBLE
            countTextView.visibility = View.VISIBLE
        }
        // Ids 15, 18 and 19 use drawable resources; 18 and 19 clear the background to 0 and set an
        // image, while 15 clears the image and sets a background drawable; every other id clears
        // the image and fills the background from getColor.
        when (id) {
            15 -> {
                colorImageView.setImageDrawable(null)
                colorImageView.setBackgroundResource(R.drawable.white_color_background)
            }
            19 -> {
                colorImageView.setBackgroundColor(0)
                colorImageView.setImageResource(R.drawable.ic_filter_color_silver)
            }
            18 -> {
                colorImageView.setBackgroundColor(0)
                colorImageView.setImageResource(R.drawable.ic_filter_color_gold)
            }
            else -> {
                colorImageView.setImageDrawable(null)
                colorImageView.setBackgroundColor(getColor(id))
            }
        }
        return view

    }

    /**
     * Every row is enabled, so each one can be tapped.
     */
    override fun isEnabled(position: Int): Boolean {
        return true
    }

    /**
     * Returns an opaque packed color from Color.rgb for the listed ids; any unlisted id returns 0,
     * a fully transparent value, so its swatch shows no fill.
     */
    private fun getColor(id: Int): Int {
        return when (id) {
            1 -> android.graphics.Color.rgb(112, 73, 37)
            3 -> android.graphics.Color.rgb(217, 133, 27)
            4 -> android.graphics.Color.rgb(223, 203, 73)
            7 -> android.graphics.Color.rgb(199, 23, 23)
            8 -> android.graphics.Color.rgb(149, 60, 169)
            10 -> android.graphics.Color.rgb(53, 58, 152)
            13 -> android.graphics.Color.rgb(23, 147, 23)
            14 -> android.graphics.Color.rgb(86, 86, 86)
            15 -> android.graphics.Color.rgb(255, 255, 255)
            16 -> android.graphics.Color.rgb(0, 0, 0)
            17 -> android.graphics.Color.rgb(205, 69, 136)
            18 -> android.graphics.Color.rgb(255, 251, 127)
            19 -> android.graphics.Color.rgb(204, 204, 204)
            20 -> android.graphics.Color.rgb(190, 166, 115)
            else -> 0
        }
    }
}
