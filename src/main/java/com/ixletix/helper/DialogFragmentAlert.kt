/*
 * Shows an AlertDialog whose kind, title and message come from the arguments bundle that
 * newInstance fills. onCreateDialog turns the stored "dialogType" name back into a DialogType and
 * builds either a normal dialog with a message and an OK button or a profile dialog with only a
 * title. OK in the normal dialog reports to the CallbackInterface, which must be set through
 * setDialogButtonClickListener before the click.
 */
package com.ixletix.helper

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixletix.ApplicationClass
import com.ixletix.R

class DialogFragmentAlert : DialogFragment() {
    var callbackInterface: CallbackInterface? = null
    private var mActivity: Context? = null
    var appContext: ApplicationClass? = null

    enum class DialogType { NORMAL_DIALOG, PROFILE_DIALOG }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        // The arguments are read first because they survive fragment re-creation. The static
        // dialogType is used only when the bundle lacks the key, and it then holds whatever the
        // latest newInstance call set.
        when (arguments?.getString("dialogType")?.let { DialogType.valueOf(it) } ?: dialogType) {
            DialogType.NORMAL_DIALOG -> createNormalDialog(builder)
            DialogType.PROFILE_DIALOG -> createProfileDialog(builder)
            else -> {
            }
        }

        return builder.create()
    }

    private fun createNormalDialog(alertDialogBuilder: AlertDialog.Builder) {
        val title = requireArguments().getString("title")
        val msg = requireArguments().getString("msg")
        // A null title, as from newInstance(type, null, msg), falls back to the txt_oops string.
        if (title == null) alertDialogBuilder.setTitle(
            getString(R.string.txt_oops)
        ) else alertDialogBuilder.setTitle(title)
        alertDialogBuilder.setMessage(msg)
        alertDialogBuilder.setPositiveButton(
            getString(R.string.txt_OK)
        ) { dialog, which ->
            dialog.dismiss()
            // Position is always 0 here.
            callbackInterface?.onDialogButtonClicked(which, 0)
        }
    }

    /**
     * Profile dialogs get only a title, so they show no message and no buttons.
     */
    private fun createProfileDialog(alertDialogBuilder: AlertDialog.Builder) {
        val title = requireArguments().getString("title")
        if (title == null) alertDialogBuilder.setTitle(
            getString(R.string.txt_oops)
        ) else alertDialogBuilder.setTitle(title)
    }

    fun setDialogButtonClickListener(callbackInterface: CallbackInterface?) {
        this.callbackInterface = callbackInterface
    }

    companion object {
        var lastErrorMsg: String? = null
        var lastErrorMsgTime: Long = 0
        /**
         * Static and set by newInstance; used only when the arguments hold no dialog type.
         */
        private var dialogType: DialogType = DialogType.NORMAL_DIALOG

        @JvmStatic
        fun newInstance(dialog: DialogType, title: String?, msg: String?): DialogFragmentAlert {
            val dialogFragment: DialogFragmentAlert = DialogFragmentAlert()
            val bundle: Bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("msg", msg)
            bundle.putString("dialogType", dialog.name)
            dialogFragment.arguments = bundle
            dialogType = dialog
            return dialogFragment
        }
    }
}
