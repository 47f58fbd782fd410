/*
 * Shows an OK and cancel AlertDialog titled with the app name and carrying a confirmation message.
 * newInstance stores the message in a companion field that onCreateDialog reads later, so the
 * dialog shows the text from the latest newInstance call made before it is built. Only the OK
 * button reaches the listener set with setOkButtonListener.
 */
package com.ixletix.helper

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ixletix.R

class ConfirmationDialog : DialogFragment() {
    private var listener: ButtonClickListener? = null
    var cancelTxt: String? = null
    var appName: String? = null


    interface ButtonClickListener {
        fun onButtonClicked(which: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        cancelTxt = requireActivity().getString(R.string.cancel)
        appName = requireActivity().getString(R.string.app_name)
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(appName)
        builder.setMessage(filterChangedConfirmation)
        // With no listener set, OK only closes the dialog; which is the positive-button constant
        // passed on to onButtonClicked.
        builder.setPositiveButton(getString(R.string.txt_OK)) { dialog, which ->
            if (listener != null) {
                listener!!.onButtonClicked(which)
            }
        }
            .setNegativeButton(cancelTxt) { dialog, which -> dialog.dismiss() }

        return builder.create()
    }

    fun setOkButtonListener(listener: ButtonClickListener?) {
        this.listener = listener
    }

    companion object {
        var filterChangedConfirmation: String? = null

        @JvmStatic
        fun newInstance(confirmationMsg: String?): ConfirmationDialog {
            filterChangedConfirmation = confirmationMsg
            return ConfirmationDialog()
        }
    }
}
