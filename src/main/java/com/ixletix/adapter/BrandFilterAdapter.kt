/*
 * Feeds a brand list with pinned section headers, where each Brand's TYPE picks the row kind: 1 is
 * a separator header and 0 is a selectable brand row. Callers build the alphabet indexer with
 * setIndexer, which also seeds the filter results; the section methods then delegate to that
 * indexer and fall back to a single blank section or -1 before it exists. getView inflates one
 * layout per row type and restyles recycled rows from each brand's selection state, with the row
 * at position 0 centered and its count hidden. filterResults reuses one result list, refilling it
 * on each call.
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
import com.ixletix.core.model.Brand
import com.ixletix.helper.StringArrayAlphabetIndexer
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder
import com.ixletix.widget.StickyListView
import java.util.Locale

class BrandFilterAdapter(context: Context, private val mData: ArrayList<Brand>, private val isTopBrands: Boolean) : ArrayAdapter<Brand>(
    context, 0, mData
), StickyListView.PinnedSectionListAdapter {
    /**
     * Null until setIndexer runs.
     */
    private var mIndexer: SectionIndexer? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Shared list returned by filterResults; a caller still holding an earlier result sees it
     * change on the next call.
     */
    private val results = ArrayList<Brand>()
    private val centerinParentparams = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        addRule(RelativeLayout.CENTER_IN_PARENT)
    }
    private val aligntoTopparams = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        addRule(RelativeLayout.BELOW, R.id.header)
    }

    private val greyBackgroundColor =
        ContextCompat.getColor(context, R.color.price_color_selected)
    private val whiteBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
    private val textColorGreen = ContextCompat.getColor(context, R.color.primaryGreen)
    private val textColorBlack = ContextCompat.getColor(context, R.color.price_filter_black_txt_color)
    private val singularProduct = context.getString(R.string.product)
    private val pluralProducts = context.getString(R.string.products)
    private val allBrands = context.resources.getString(R.string.txt_all_brands)

    private fun prepareIndexer(list: ArrayList<Brand>): Array<String> {
        return Array(list.size) { list[it].name }
    }

    fun setIndexer() {
        // Sections come from the alphabet string A to Z and #, matched against brand names in
        // mData order, so indexer positions line up with adapter positions.
        mIndexer = StringArrayAlphabetIndexer(prepareIndexer(mData), "ABCDEFGHIJKLMNOPQRSTUVWXYZ#")
        results.addAll(mData)
    }

    override fun getCount(): Int {
        return mData.size
    }

    fun getSections(): Array<Any> {
        return mIndexer?.sections ?: arrayOf(" ")
    }

    fun getPositionForSection(sectionIndex: Int): Int {
        return mIndexer?.getPositionForSection(sectionIndex) ?: -1
    }

    fun getSectionForPosition(position: Int): Int {
        return mIndexer?.getSectionForPosition(position) ?: -1
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0
    }

    override fun getItem(position: Int): Brand {
        return mData[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var currentView = convertView
        // The row type also decides which layout is inflated; because getItemViewType returns the
        // same TYPE, a recycled view matches the row's layout.
        val rowType = getItem(position).TYPE
        if (currentView == null) {
            when (rowType) {
                TYPE_SEPARATOR -> {
                    currentView = inflater.inflate(R.layout.fragment_refine_brand_header, parent, false)
                }
                else -> {
                    currentView = inflater.inflate(R.layout.brand_list_item, parent, false)
                }
            }
        }
        if (rowType == TYPE_SEPARATOR) {
            val menuHeader = ViewHolder.get<CheckedTextView>(currentView!!, R.id.header)
            menuHeader!!.text = getItem(position).name
            // With top brands shown, the header at position 1 gets a star icon; every other header
            // clears its drawables, since a recycled header may still carry the star.
            if (isTopBrands && position == 1) {
                menuHeader.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_start, 0, 0, 0
                )
            } else {
                menuHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else if (rowType == 0) {
            val title = ViewHolder.get<CheckedTextView>(currentView!!, R.id.textView1)
            val subTitle = ViewHolder.get<TextView>(currentView, R.id.textView2)
            val tick = ViewHolder.get<ImageView>(currentView, R.id.checkBox)
            title!!.text = getItem(position).name
            subTitle!!.text = Utils.capNumber(getItem(position).count, singularProduct, pluralProducts)
            if (getItem(position).isSelected) {
                currentView.setBackgroundColor(greyBackgroundColor)
                title.setTextColor(textColorGreen)
                tick!!.visibility = View.VISIBLE
            } else {
                currentView.setBackgroundColor(whiteBackgroundColor)
                title.setTextColor(textColorBlack)
                tick!!.visibility = View.GONE
            }
            // Position 0 is laid out as a single-line entry with the count hidden, no top padding
            // and a centered title; other rows put the title below the header view with 5 px top
            // padding.
            if (position == 0) {
                subTitle.visibility = View.INVISIBLE
                title.setPadding(title.paddingLeft, 0, title.paddingRight, title.paddingBottom)
                title.layoutParams = centerinParentparams
            } else {
                subTitle.visibility = View.VISIBLE
                subTitle.visibility = View.VISIBLE
                title.setPadding(title.paddingLeft, 5, title.paddingRight, title.paddingBottom)
                title.layoutParams = aligntoTopparams
            }
        }
        return currentView!!
    }

    /**
     * Separator rows are the ones StickyListView pins while scrolling.
     */
    override fun isItemViewTypePinned(viewType: Int): Boolean {
        return viewType == TYPE_SEPARATOR
    }

    override fun getViewTypeCount(): Int {
        return TYPE_MAX_COUNT
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).TYPE
    }

    /**
     * Case-insensitive substring match in the default locale; for example, "nik" matches "Nike"
     * but never a header or the entry whose name equals the all-brands string. An empty query
     * matches every other brand row.
     */
    fun filterResults(charText: String): ArrayList<Brand> {
        var charText = charText
        results.clear()
        charText = charText.lowercase(Locale.getDefault())
        for (brand in mData) {
            val brandName = brand.name.lowercase(Locale.getDefault())
            if (!brandName.equals(allBrands, ignoreCase = true) && brand.TYPE != TYPE_SEPARATOR && brandName.contains(charText)) {
                results.add(brand)
            }
        }
        return results
    }

    override fun isEnabled(position: Int): Boolean {
        // Only brand rows are clickable; headers are not.
        return mData[position].TYPE == 0
    }

    companion object {
        private const val TYPE_SEPARATOR = 1
        /**
         * Two view types, 0 and 1, matching getViewTypeCount.
         */
        private const val TYPE_MAX_COUNT = TYPE_SEPARATOR + 1
    }
}
