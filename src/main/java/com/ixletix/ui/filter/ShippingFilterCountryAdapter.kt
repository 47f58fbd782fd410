/*
 * Shows a list of entry items with a check mark per row and a letter header above the first row of
 * each initial. It also gives A–Z sections for a SectionIndexer and letter text for a fast-scroll
 * bubble. The adapter keeps its own copy of the items. filter rebuilds that copy from a source
 * list by matching text, and animateTo changes it step by step toward a target list, with a notify
 * call after each removal, insertion and move. A tap passes the item at the holder's current
 * position to the registered ClickListener.
 */
package com.ixletix.ui.filter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixletix.R
import com.ixletix.model.EntryItem
import com.ixletix.widget.FastScroller

import java.util.Locale

class ShippingFilterCountryAdapter(context: Context?, list: ArrayList<EntryItem>?) :
    RecyclerView.Adapter<ShippingFilterCountryAdapter.MyBrandsViewHolder>(), SectionIndexer,
    FastScroller.OnBubbleTextListener {

    /**
     * Gives the section labels for getSections and the letters matched in getPositionForSection.
     */
    private val ALPHABETS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    var inflater: LayoutInflater = LayoutInflater.from(context)
    private var clickListener: ClickListener? = null
    private var list: ArrayList<EntryItem>

    interface ClickListener {
        fun itemClick(entryItem: EntryItem)
    }

    init {
        // The passed list is copied, so later changes to the caller's list do not reach the
        // adapter; it must not be null, because of !!.
        this.list = ArrayList(list!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBrandsViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.shipping_filter_country_item, parent, false)
        return MyBrandsViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyBrandsViewHolder, position: Int) {
        val currentItem = list[position]


        // The section is the first character of the upper-cased title, taken with the default
        // locale.
        val section = currentItem.title.toUpperCase(Locale.getDefault())[0].toString()

        // A header appears only where the initial changes: for "Albania", "Algeria" and "Belgium",
        // row 0 shows A, row 1 shows none, and row 2 shows B. GONE is set for the other rows
        // because holders are reused.
        if (position > 0) {
            val previousSection = list[position - 1].title.toUpperCase(Locale.getDefault())[0].toString()
            if (section != previousSection) {
                holder.sectionHeader.visibility = View.VISIBLE
                holder.sectionHeader.text = section
            } else {
                holder.sectionHeader.visibility = View.GONE
            }
        } else {
            holder.sectionHeader.visibility = View.VISIBLE
            holder.sectionHeader.text = section
        }


        val title = currentItem.title
        if (!TextUtils.isEmpty(title)) {
            holder.titleText.text = title
        }
        if (currentItem.isChecked) {
            holder.chkMark.visibility = View.VISIBLE
        } else {
            holder.chkMark.visibility = View.INVISIBLE
        }
        holder.container.setOnClickListener {
            // bindingAdapterPosition is read at click time, so the item sent is the one now at
            // that row, not the one present when the row was bound.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) clickListener?.itemClick(list[pos])
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun getItem(position: Int): EntryItem? {
        return if (position >= list.size) null else list[position]
    }

    override fun getSections(): Array<String?> {
        // This gives the 26 one-letter strings "A" through "Z", in order.
        val sections = arrayOfNulls<String>(ALPHABETS.length)
        for (blockIndex in ALPHABETS.indices) {
            sections[blockIndex] = "" + ALPHABETS[blockIndex]
        }
        return sections
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        val size = itemCount
        var position: Int
        // The scan returns the first row whose upper-cased initial equals the section letter; for
        // example, sectionIndex 1 finds the first title starting with B, and 0 is returned when no
        // title matches.
        for (index in 0 until size) {
            position = index
            val result = getItem(position)!!.title.toUpperCase(Locale.getDefault())[0]
            if (result == ALPHABETS[sectionIndex]) {
                return position
            }
        }
        return 0
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    // Titles not starting with a Latin letter are grouped under "#"
    override fun getTextToShowInBubble(pos: Int): String {
        // An out-of-range position gives an empty bubble text.
        if (pos < 0 || pos >= list.size || list.size <= 0) return ""
        val name = list[pos].title.toUpperCase(Locale.getDefault())[0].toString()
        // Any initial outside A–Z, such as a digit or an accented capital, gives "#".
        return if (!name.matches("^[A-Z]$".toRegex())) "#" else name
    }


    class MyBrandsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container: LinearLayout = itemView.findViewById(R.id.container)
        var titleText: TextView = itemView.findViewById(R.id.list_item_entry_title)
        var sectionHeader: TextView = itemView.findViewById(R.id.list_item_section_header)
        var chkMark: ImageView = itemView.findViewById(R.id.checkBox)
    }

    fun setList(items: ArrayList<EntryItem>?) {
        // The new items are copied into a fresh list, and items must not be null.
        this.list = ArrayList(items!!)
    }

    fun removeItem(position: Int) {
        val model = list.removeAt(position)
        notifyItemRemoved(position)
    }

    private fun addItem(position: Int, model: EntryItem) {
        list.add(position, model)
        notifyItemInserted(position)
    }

    private fun moveItem(fromPosition: Int, toPosition: Int) {
        val model = list.removeAt(fromPosition)
        list.add(toPosition, model)
        notifyItemMoved(fromPosition, toPosition)
    }


    /**
     * Removals run first, then insertions at their target indexes, then moves, so each notify call
     * matches the list as it stands at that step.
     */
    fun animateTo(items: java.util.ArrayList<EntryItem>) {
        applyAndAnimateRemovals(items)
        applyAndAnimateAdditions(items)
        applyAndAnimateMovedItems(items)
    }

    private fun applyAndAnimateRemovals(newModels: java.util.ArrayList<EntryItem>) {
        // The loop walks backwards so that removing index i does not shift the items still to be
        // checked.
        for (i in list.indices.reversed()) {
            val model = list[i]
            if (!newModels.contains(model)) {
                removeItem(i)
            }
        }
    }

    private fun applyAndAnimateAdditions(newModels: java.util.ArrayList<EntryItem>) {
        var i = 0
        val count = newModels.size
        while (i < count) {
            val model = newModels[i]
            // Matching uses EntryItem equality, and each missing model is inserted at its index in
            // the target list.
            if (!list.contains(model)) {
                addItem(i, model)
            }
            i++
        }
    }

    private fun applyAndAnimateMovedItems(newModels: java.util.ArrayList<EntryItem>) {
        // For each target index, a model found at another index is moved there; models not found
        // are skipped.
        for (toPosition in newModels.indices.reversed()) {
            val model = newModels[toPosition]
            val fromPosition: Int = list.indexOf(model)
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition)
            }
        }
    }

    fun setItemClickListener(clickListener: ClickListener?) {
        this.clickListener = clickListener
    }

    fun filter(models: ArrayList<EntryItem>, query: String): ArrayList<EntryItem> {
        // The internal list is cleared and refilled, and the same list object is returned to the
        // caller; an empty query keeps every model.
        this.list.clear()
        var query = query
        if (query.isEmpty()) {
            this.list.addAll(models)
            return this.list
        }
        // The query and titles are lower-cased with the default locale, so "ger" matches both
        // "Germany" and "Niger".
        query = query.toLowerCase()

        val filteredModelList: ArrayList<EntryItem> = ArrayList()
        for (model in models) {
            val text: String = model.title.toLowerCase()
            if (text.contains(query)) {
                filteredModelList.add(model)
            }
        }
        this.list.addAll(filteredModelList)
        return this.list
    }

}
