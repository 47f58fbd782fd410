/*
 * Shows a full-screen rewards opt-in dialog and reports the user's answer through ResultListener.
 * The terms and description are rendered from HTML strings. The terms-of-service phrase inside the
 * terms text becomes a link that opens WebActivity. The activate button reports true, while the
 * close button or a cancel reports false. The listener is a plain field set by newInstance, so a
 * fragment re-created by the system has no listener and every callback is skipped through the
 * null-safe calls.
 */
package com.ixletix.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.ixletix.R
import com.ixletix.activity.WebActivity
import com.ixletix.helper.ClickSpan
import com.ixletix.helper.IxleTixUtils
import com.ixletix.helper.Utils
import com.ixletix.helper.UtilsKt

class RewardsOptInDialogFragment : DialogFragment() {

    var listener: ResultListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rewards_opt_in, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window exists, to override the default wrap-size dialog
        // layout.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The terms text must be set before setClickableText, which adds the link to this same
        // TextView.
        requireView().findViewById<TextView>(R.id.terms).text = UtilsKt.fromHtml(getString(R.string.opt_in_terms))
        setClickableText(getString(R.string.onboard_rakuten_terms_of_service), IxleTixUtils.rakTosUrl)
        requireView().findViewById<TextView>(R.id.description).text = UtilsKt.fromHtml(getString(R.string.activate_existing_description))
        requireView().findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
            listener?.run {
                dialogComplete(false)
            }
            // dismissAllowingStateLoss avoids an exception if the click arrives after the activity
            // state has been saved.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<Button>(R.id.activateBtn).setOnClickListener {
            listener?.run {
                dialogComplete(true)
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * Covers back presses and outside touches. Dismissing from the buttons does not route through
     * onCancel, so each path reports only once.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.run {
            dialogComplete(false)
        }
        super.onCancel(dialog)
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: ResultListener) = RewardsOptInDialogFragment()
            .apply {
                setResultListener(listener)
            }
    }

    fun setResultListener(listener: ResultListener) {
        this.listener = listener
    }

    interface ResultListener {
        fun dialogComplete(didActivate: Boolean)
    }

    /**
     * documentText is used both as the phrase made clickable and as the title of the opened page.
     */
    private fun setClickableText(
        documentText: String,
        url: String?
    ) {
        val textView = requireView().findViewById<TextView>(R.id.terms)
        Utils.clickifyLinks(
            textView, documentText,
            object : ClickSpan.OnClickListener {
                override fun onClick() {
                    callWebActivity(url, documentText)
                }
            },
            ContextCompat.getColor(requireContext(), R.color.textGrayLight)
        )
    }

    /**
     * A null url is passed through unchanged as the "url" extra.
     */
    private fun callWebActivity(url: String?, title: String) {
        val intent = Intent(requireContext(), WebActivity::class.java).apply {
            putExtra("url", url)
            putExtra("hide", true)
            putExtra("title", title)
        }
        startActivity(intent)
    }
}
