/*
 * Lets the user pick one of three shopping categories with a radio group and saves the choice both
 * locally and to the user profile. onViewCreated reads the saved category key from shared
 * preferences, defaulting to "women", and checks the matching radio button. It then registers a
 * listener that maps the checked button to a category string. When that string differs from
 * currCat, the listener logs an event, flags the hosting SettingsActivity and sends the update
 * through the setting facade before storing it locally.
 */
package com.ixletix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixletix.R
import com.ixletix.activity.SettingsActivity
import com.ixletix.core.IOCContainer
import com.ixletix.core.setting.ISettingFacade
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.FragmentPreferredCategoryBinding
import com.ixletix.helper.CallbackInterface

class PreferredCategoryFragment : BaseFragment() {

    private var _binding: FragmentPreferredCategoryBinding? = null
    /**
     * Throws if read outside the view's lifetime, that is, before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Last applied category; the listener compares against it so that re-selecting the current
     * option sends no update.
     */
    private var currCat: String = "women"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPreferredCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as CallbackInterface).setActionBarTitle("Shopping Preference")
        val settingFacade = this.iocContainer!!.getObject(
            IOCContainer.ObjectName.SETTING_SERVICE,
            "PreferredCategoryFragment"
        ) as ISettingFacade
        settingFacade.userResponse.user.preferredCategoryId
        // A null result from the helper also falls back to "women".
        currCat = SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women")
            ?: "women"
        // An unrecognised stored value such as "kids" checks the women button but leaves currCat
        // as "kids", so a later tap on women still counts as a change and is saved.
        when (currCat) {
            "women" -> {
                binding.radioWomen.isChecked = true
            }
            "men" -> {
                binding.radioMen.isChecked = true
            }
            "living" -> {
                binding.radioHome.isChecked = true
            }
            else -> {
                binding.radioWomen.isChecked = true
            }
        }

        // The listener is registered only after the initial check above, so restoring the saved
        // choice triggers no update or tracking.
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val newCategoryId = when (checkedId) {
                R.id.radioHome -> {
                    "living"
                }
                R.id.radioMen -> {
                    "men"
                }
                else -> "women"
            }
            if (currCat != newCategoryId) {
                currCat = newCategoryId
                Tracking.logUserEvent(
                    "Interaction",
                    hashMapOf(Pair("type", ""))
                )
                // The as? cast means a different host activity just leaves the flag unset instead
                // of throwing.
                val settingsActivity = (requireActivity() as? SettingsActivity)
                settingsActivity?.preferredCategoryChanged = true
                val settingFacade =
                    IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SETTING_SERVICE, "PreferredCategoryFragment") as ISettingFacade
                settingFacade.updateUserProfile(currCat)
                SharedPreferenceHelper.put("Shopping_Profile", "sp_category_id", currCat)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold destroyed views.
        _binding = null
    }
}
