/*
 * Shows the change-password form and submits it through the setting service taken from the IOC
 * container, tagging the request with tagName so the result is routed back here. onCreateView
 * builds the binding and sets the title, and the save button in the menu triggers save. The
 * response callbacks hide the progress indicator, and a success closes the screen by popping the
 * back stack.
 */
package com.ixletix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.ixletix.R
import com.ixletix.core.IOCContainer
import com.ixletix.core.setting.ISettingFacade
import com.ixletix.databinding.FragmentChangePasswordBinding
import com.ixletix.helper.CallbackInterface

/** The settings entry "Change Password": current, new and confirmed password, sent from the save button. */
class ChangePasswordFragment : BaseFragment() {

    private var _binding: FragmentChangePasswordBinding? = null
    /**
     * This throws if read before onCreateView or after onDestroyView, because _binding is null
     * then.
     */
    private val binding get() = _binding!!
    private val tagName = "ChangePasswordFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)
        _binding = FragmentChangePasswordBinding.inflate(inflater, container, false)
        (requireActivity() as CallbackInterface).setActionBarTitle(getString(R.string.txt_change_password))
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.save_change_password, menu)
        // The save button lives in the menu item's action view, so the listener goes on that
        // button. The !! throws if the item has no action view.
        menu.findItem(R.id.action_save).actionView!!.findViewById<Button>(R.id.saveBtn).setOnClickListener { save() }
    }

    private fun save() {
        hideKeyboardfromFragment()
        // Only the new and confirmation fields are compared here. On a mismatch, the error shows
        // on the confirm field and no request is sent.
        if (binding.newPassword.text.toString() != binding.confirmPassword.text.toString()) {
            binding.confirmPassword.error = getString(R.string.error_txt_password_mismatch)
            return
        }
        (requireActivity() as CallbackInterface).changeVisibilityofProgressBar(true)
        val settingFacade = iocContainer!!.getObject(IOCContainer.ObjectName.SETTING_SERVICE, tagName) as ISettingFacade
        settingFacade.changePassword(binding.oldPassword.text.toString(), binding.newPassword.text.toString(),
            binding.confirmPassword.text.toString())
    }

    override fun onCallResponse(obj: Any, tag: String) {
        // Results tagged for other callers are ignored, leaving the progress indicator and the
        // back stack as they are.
        if (tag != tagName) return
        (activity as? CallbackInterface)?.changeVisibilityofProgressBar(false)
        parentFragmentManager.popBackStack()
    }

    override fun onErrorResponse(obj: Throwable?, tag: String?, errorMessage: String?) {
        (activity as? CallbackInterface)?.changeVisibilityofProgressBar(false)
        super.onErrorResponse(obj, tag, errorMessage)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
