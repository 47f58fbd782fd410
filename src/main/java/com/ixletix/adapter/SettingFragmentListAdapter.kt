/*
 * Backs a settings list that mixes section headers and entry rows, binds each row from the
 * adapter's current list, and narrows that list by a search string. The items list passed in is
 * also ArrayAdapter's backing data, and filterResults clears and refills it. list keeps an
 * untouched copy that every filter pass reads from. setUserName only stores the name, and the row
 * that shows it picks it up on its next getView, so a refresh must follow for the name to appear.
 */
package com.ixletix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixletix.R
import com.ixletix.helper.IxleTixUtils
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder
import com.ixletix.model.EntryItem
import com.ixletix.model.Item
import com.ixletix.model.SectionItem
import java.util.ArrayList
import java.util.Locale

class SettingFragmentListAdapter(
    context: Context,
    items: ArrayList<Item>,
    private val all: String?
) : ArrayAdapter<Item>(context, 0, items) {
    /**
     * A copy taken at construction that filtering never changes, which is what lets an empty query
     * restore every original row, headers included.
     */
    private val list: ArrayList<Item> = ArrayList(items)
    /**
     * The same object the superclass holds, so clearing or adding here changes what getCount and
     * getItem report.
     */
    private val filtered: ArrayList<Item> = items
    private val inflater: LayoutInflater = context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var userName: String? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = filtered[position]
        // A recycled view already has the matching layout, because getItemViewType keeps headers
        // and entries in separate pools.
        val cv = convertView
            ?: if (item.isSection) {
                inflater.inflate(R.layout.fragment_setting_list_item_section, parent, false)
            } else {
                inflater.inflate(R.layout.fragment_setting_list_item, parent, false)
            }
        if (item.isSection) {
            val si = item as SectionItem
            val title = ViewHolder.get<TextView>(cv, R.id.list_item_section_text)
            title?.text = si.title
        } else {
            val tv = ViewHolder.get<TextView>(cv, R.id.list_item_entry_title)
            val ei = item as EntryItem
            // Image entries show the stored user name instead of a title, and any icon left on a
            // recycled view is cleared.
            if (ei.isImage) {
                tv!!.text = userName
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                var title = ei.title
                // When IxleTixUtils.isGDPR is set, the privacy policy and terms entries get a
                // fixed suffix, so the text shown no longer equals the string resource.
                if (IxleTixUtils.isGDPR && ei.title == context.getString(R.string.txt_privacy_policy)) {
                    title = "${ei.title}${PP_DATE}"
                } else if (IxleTixUtils.isGDPR && ei.title == context.getString(R.string.txt_terms_of_service)) {
                    title = "${ei.title}${TOS_DATE}"
                }
                tv!!.text = title
                // This compares the possibly suffixed title. Only the entry matching this string
                // resource gets a tinted left icon with 4 dp padding, and every other entry has
                // its icons cleared so a recycled view does not keep it.
                if (title == context.getString(R.string.txt_rakuten_center)) {
                    val drawable = ContextCompat.getDrawable(context, R.drawable.ic_rakuten_r_16)
                    if (drawable != null) {
                        drawable.setTint(ContextCompat.getColor(context, R.color.purple))
                    }
                    tv.setCompoundDrawablesWithIntrinsicBounds(
                        drawable,
                        null,
                        null,
                        null
                    )
                    tv.compoundDrawablePadding = Utils.DpToPx(4, context)
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        }
        return cv
    }

    override fun isEnabled(position: Int): Boolean {
        val item = getItem(position)
        // Headers can't be clicked or selected, and position must be in range or the !! throws.
        return !item!!.isSection
    }

    fun setUserName(userName: String?) {
        this.userName = userName
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Returns 1 for headers and 0 for entries, the two types counted by getViewTypeCount.
        return if (item!!.isSection) 1 else 0
    }

    /**
     * A non-empty query keeps only entries whose lowercased title contains it and is not the all
     * string, and headers are dropped. For example, "pri" keeps a "Privacy Policy" entry and
     * removes every header. An empty query puts back the full list.
     */
    fun filterResults(charText: String) {
        if (charText.isNotEmpty()) {
            val text = charText.lowercase(Locale.getDefault())
            filtered.clear()
            for (item in list) {
                if (!item.isSection) {
                    val eItem = item as EntryItem
                    var txt = eItem.title
                    txt = txt.lowercase(Locale.getDefault())
                    if (!txt.equals(all, ignoreCase = true) && txt.contains(text)) {
                        filtered.add(item)
                    }
                }
            }
        } else {
            filtered.clear()
            filtered.addAll(list)
        }
        notifyDataSetChanged()
    }

    companion object {
        private const val PP_DATE = " (updated 04/05/2018)"
        private const val TOS_DATE = " (updated 04/05/2018)"
    }

}
