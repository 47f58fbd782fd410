/*
 * Feeds a sticky-header list of retailers, where entries with TYPE 1 are pinned section headers
 * and entries with TYPE 0 are selectable rows showing a name, a product count and a check mark.
 * The adapter reads and rewrites the same mData list it hands to ArrayAdapter, so that list's
 * contents are what the view shows. Searching takes two steps: filterResults copies matching rows
 * from mData into results, then filter rebuilds mData from results and refreshes the list.
 * Colours, strings and two layout-parameter objects are resolved once in the constructor and
 * reused for every row.
 */
package com.ixletix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixletix.R
import com.ixletix.core.model.Retailer
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder
import com.ixletix.widget.StickyListView

import java.util.Locale

class StoreFilterAdapter(context: Context, private val mData: ArrayList<Retailer>, private val isTopBrands: Boolean) : ArrayAdapter<Retailer>(context,
    0, mData), StickyListView.PinnedSectionListAdapter {

    private var mIndexer: SectionIndexer? = null
    /**
     * Holds the rows picked by filterResults; it starts empty and stays empty until filterResults
     * runs.
     */
    private val results: ArrayList<Retailer>
    private var inflater: LayoutInflater? = null
    /**
     * Every row whose name view needs one of these gets the same instance; centerinParentparams
     * centres the name, aligntoTopparams places it below R.id.header.
     */
    private val centerinParentparams: RelativeLayout.LayoutParams
    private val aligntoTopparams: RelativeLayout.LayoutParams

    private val greyBackgroundColor: Int
    private val whiteBackgroundColor: Int
    private val textColorGreen: Int
    private val textColorBlack: Int

    private val singularProduct: String
    private val pluralProducts: String
    private val allBrands: String

    init {
        results = ArrayList()
        inflater = LayoutInflater.from(context)

        centerinParentparams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        centerinParentparams.addRule(RelativeLayout.CENTER_IN_PARENT)

        aligntoTopparams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        aligntoTopparams.addRule(RelativeLayout.BELOW, R.id.header)

        greyBackgroundColor = ContextCompat.getColor(context, R.color.price_color_selected)
        whiteBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
        textColorGreen = ContextCompat.getColor(context, R.color.primaryGreen)
        textColorBlack = ContextCompat.getColor(context, R.color.price_filter_black_txt_color)
        singularProduct = context.getString(R.string.product)
        pluralProducts = context.getString(R.string.products)
        allBrands = context.getString(R.string.txt_all_stores)
    }

    override fun getCount(): Int {
        return mData.size
    }

    /**
     * Delegates to mIndexer, or returns -1 while no indexer is set.
     */
    fun getPositionForSection(sectionIndex: Int): Int {
        return if (mIndexer != null) {
            mIndexer!!.getPositionForSection(sectionIndex)
        } else -1

    }

    fun getSectionForPosition(position: Int): Int {
        return if (mIndexer != null) {
            mIndexer!!.getSectionForPosition(position)
        } else -1

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val curItem = getItem(position)

        // A view is inflated only when none is recycled; ListView recycles by getItemViewType, so
        // a header layout is never rebound as an item row.
        if (convertView == null && curItem != null) {
            if (curItem.TYPE == TYPE_SEPARATOR) {
                convertView = inflater!!.inflate(R.layout.fragment_refine_brand_header, parent, false)

            } else {
                convertView = inflater!!.inflate(R.layout.brand_list_item, parent, false)
            }
        }

        if (curItem.TYPE == TYPE_SEPARATOR) {
            val header = ViewHolder.get(convertView!!, R.id.header) as CheckedTextView
            header.text = getItem(position).name

            // The star icon goes only on the header at position 1 of a top-brands list; the else
            // branch clears it because a recycled header may still carry it.
            if (isTopBrands && position == 1) {
                header.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_start, 0, 0, 0)
            } else {
                header.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

        } else if (curItem.TYPE == 0) {
            // Only TYPE 0 entries reach this binding; any other TYPE besides 1 is returned
            // unbound.
            val itemName = ViewHolder.get(convertView!!, R.id.textView1) as CheckedTextView
            val itemCount = ViewHolder.get(convertView, R.id.textView2) as TextView
            val checkBox = ViewHolder.get(convertView, R.id.checkBox) as ImageView

            itemName.text = getItem(position).name
            itemCount.text = Utils.capNumber(getItem(position).count, singularProduct,
                pluralProducts)

            // Both branches set background, text colour and check mark so a recycled row never
            // keeps the previous item's selection look.
            if (getItem(position).isSelected) {
                convertView.setBackgroundColor(greyBackgroundColor)
                itemName.setTextColor(textColorGreen)
                checkBox.visibility = View.VISIBLE
            } else {
                convertView.setBackgroundColor(whiteBackgroundColor)
                itemName.setTextColor(textColorBlack)
                checkBox.visibility = View.GONE
            }

            // The first row keeps its count's space but hides it, drops its top padding and
            // centres its name; every other row shows the count, uses 5 pixels of top padding and
            // sits below R.id.header.
            if (position == 0) {
                itemCount.visibility = View.INVISIBLE

                itemName.setPadding(itemName.paddingLeft, 0, itemName.paddingRight, itemName.paddingBottom)
                itemName.layoutParams = centerinParentparams
            } else {
                itemCount.visibility = View.VISIBLE
                itemCount.visibility = View.VISIBLE
                itemName.setPadding(itemName.paddingLeft, 5, itemName.paddingRight, itemName.paddingBottom)
                itemName.layoutParams = aligntoTopparams
            }
        }

        return convertView!!
    }

    /**
     * An empty query restores every entry of results; otherwise only non-separator entries whose
     * lowercased name contains the lowercased query are kept, e.g. "Ab" keeps a row "Xabc" but
     * drops a TYPE 1 header "Abc". Since mData is cleared first, calling this before filterResults
     * leaves the list empty.
     */
    fun filter(charText: String) {
        var charText = charText
        charText = charText.lowercase(Locale.getDefault())
        mData.clear()

        if (charText.length == 0) {
            mData.addAll(results)
        } else {
            for (wp in results) {
                if (wp.TYPE != 1) {
                    if (wp.name.lowercase(Locale.getDefault()).contains(charText)) {
                        mData.add(wp)
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Keeps rows of mData that are not separators, whose name is not the all-stores label
     * (ignoring case) and that contain the lowercased query; the returned list is results itself,
     * so the next call clears it.
     */
    fun filterResults(charText: String): ArrayList<Retailer> {
        var charText = charText
        charText = charText.lowercase(Locale.getDefault())
        results.clear()

        for (wp in mData) {
            val name = wp.name

            if (!name.lowercase(Locale.getDefault()).equals(allBrands, true) && wp.TYPE != 1 && name.lowercase(Locale.getDefault()).contains(charText))
                results.add(wp)
        }


        return results
    }

    //region PinnedSectionListAdapter
    override fun getItem(position: Int): Retailer {
        return mData[position]
    }

    /**
     * TYPE is used directly as the view type, so it must be 0 or 1 to stay below getViewTypeCount.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).TYPE
    }

    override fun getViewTypeCount(): Int {
        return TYPE_MAX_COUNT
    }

    override fun isItemViewTypePinned(viewType: Int): Boolean {
        return viewType == TYPE_SEPARATOR
    }

    /**
     * Only TYPE 0 rows can be clicked; separator headers are disabled.
     */
    override fun isEnabled(position: Int): Boolean {
        return mData[position].TYPE == 0
    }

    /**
     * Every row reports id 0, so ids never tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }
    //endregion

    companion object {
        private const val TYPE_SEPARATOR = 1
        private const val TYPE_MAX_COUNT = TYPE_SEPARATOR + 1
    }
}
