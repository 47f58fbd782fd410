/*
 * Binds notification settings rows, which are either section headers or entries showing a switch
 * or a sound selector, and passes the user's actions to a NotificationSettingsHandler. A switch
 * row writes its new checked state into its EntryItem before giving the handler the position, so
 * the handler reads the updated model. The entry tagged NotificationSound opens the system
 * notification channel settings on Android O and later. Below O it shows the saved sound name and
 * leaves the choice to the handler.
 */
package com.ixletix.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Switch
import android.widget.TextView
import com.ixletix.R
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.helper.ViewHolder
import com.ixletix.model.EntryItem
import com.ixletix.model.Item
import com.ixletix.model.SectionItem

class SettingNotificationListAdapter(
    context: Context, private val filtered: List<Item>,
    private val handler: NotificationSettingsHandler
) : ArrayAdapter<Item>(context, 0, filtered) {

    private val inflater: LayoutInflater = context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Kept to read the package name and to start the system settings screen from the sound row.
     */
    private val activityContext: Context = context

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = filtered[position]
        val cv = convertView
            ?: if (item.isSection) {
                inflater.inflate(R.layout.fragment_setting_list_item_section, parent, false)
            } else {
                inflater.inflate(R.layout.fragment_setting_notification_list_item, parent, false)
            }
        if (item.isSection) {
            val si = item as SectionItem
            val title = ViewHolder.get<TextView>(cv, R.id.list_item_section_text)
            title?.text = si.title
        } else {
            val itemText = ViewHolder.get<TextView>(cv, R.id.list_item_entry_title)
            val subtitle = ViewHolder.get<TextView>(cv, R.id.list_item_entry_subtitle)
            val ei = item as EntryItem
            itemText!!.text = ei.title
            val switch = ViewHolder.get<Switch>(cv, R.id.switch1)
            if (ei.tag == "NotificationSound") {
                switch!!.visibility = View.GONE
                // From Android O the row opens the system settings screen for this package's
                // channel with ID "Alerts" rather than showing a value, and the subtitle stays
                // invisible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    subtitle!!.visibility = View.INVISIBLE
                    itemText.setOnClickListener {
                        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                        intent.putExtra(
                            Settings.EXTRA_APP_PACKAGE,
                            activityContext.packageName
                        )
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, "Alerts")
                        activityContext.startActivity(intent)
                    }
                } else {
                    // Older versions show the sound saved under Notification_Preference, or
                    // "Silent" when none is saved, and both the title and the value open the
                    // handler's selector.
                    subtitle!!.visibility = View.VISIBLE
                    subtitle.text = SharedPreferenceHelper.get(
                        "Notification_Preference",
                        "Notification_Sound",
                        "Silent"
                    )
                    subtitle.setOnClickListener { handler.onSoundSelectorClick() }
                    itemText.setOnClickListener { handler.onSoundSelectorClick() }
                }
            } else {
                // Visibility is set again on every bind because the same view can be reused for
                // the sound row and for switch rows.
                subtitle!!.visibility = View.GONE
                switch!!.visibility = View.VISIBLE
                switch.isChecked = ei.isChecked
                switch.tag = ei
                // The listener compares the switch against the model, so a click that leaves the
                // state unchanged never reaches the handler.
                switch.setOnClickListener {
                    val checked = switch.isChecked
                    if (checked != ei.isChecked) {
                        ei.isChecked = checked
                        handler.onNotificationSwitchToggle(position)
                    }
                }
                // Removes any sound-selector listener that a recycled view may still carry from
                // the sound row.
                itemText.setOnClickListener(null)
            }
        }
        return cv
    }

    override fun isEnabled(position: Int): Boolean {
        val item = getItem(position)
        return !item!!.isSection
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item!!.isSection) 1 else 0
    }

    /**
     * Implemented by the owner of the list. The position given is the row's index in filtered,
     * which is the same index getItem uses.
     */
    interface NotificationSettingsHandler {
        fun onNotificationSwitchToggle(position: Int)
        fun onSoundSelectorClick()
    }
}
