/*
 * Shows a bottom-sheet dialog that the user can only close by accepting updated documents, given
 * as a map from DocumentVersionType to DocumentVersionsItem. newInstance stores the map in the
 * arguments bundle, and onViewCreated reads it back. It then builds a title and a spannable
 * description whose document names open WebActivity, and logs an impression. Tapping accept logs
 * an interaction, passes the document types to HomeActivity.markConsent and dismisses the sheet.
 * The view binding is only valid between onCreateView and onDestroyView.
 */
package com.ixletix.fragment

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.bold
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixletix.activity.HomeActivity
import com.ixletix.activity.WebActivity
import com.ixletix.core.model.DocumentVersionType
import com.ixletix.core.model.DocumentVersionType.COOKIE
import com.ixletix.core.model.DocumentVersionType.RAKTERMS
import com.ixletix.core.model.DocumentVersionType.SSPRIVACY
import com.ixletix.core.model.DocumentVersionType.SSTERMS
import com.ixletix.core.model.DocumentVersionsItem
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.FragmentConsentDialogBinding
import com.ixletix.helper.UtilsKt.Companion.withClickableSpan
import com.ixletix.helper.UtilsKt.Companion.withCommonParams

class DocumentVersionsConsentFragment: BottomSheetDialogFragment() {

    private var _binding: FragmentConsentDialogBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
        _binding = FragmentConsentDialogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //the dialog can only be closed by accepting,
        //so we set cancelable to false
        isCancelable = false

        // The cast is unchecked because generic types are erased at runtime. A missing or non-map
        // "documents" argument makes onViewCreated return before any view is filled in.
        @Suppress("UNCHECKED_CAST")
        val docs = arguments?.getSerializable("documents")
                as? HashMap<DocumentVersionType, DocumentVersionsItem>
            ?: return

        val title = makeTitle(docs)
        val desc = makeDesc(docs)

        binding.title.text = title
        binding.description.setText(desc, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the clickable spans added by makeDesc would not react to
        // taps.
        binding.description.movementMethod = LinkMovementMethod.getInstance()

        // The cast below requires the host activity to be HomeActivity, otherwise the tap throws
        // ClassCastException.
        binding.acceptBtn.setOnClickListener {
            val analytics = hashMapOf("type" to "consentButtonTapped")
            // Only the accept interaction passes setDocNameTrue, so only this event carries a
            // documentName flag per document.
            appendAnalyticsDocInfo(docs, analytics, setDocNameTrue = true)
            Tracking.logUserEvent("Interaction", analytics)

            (requireActivity() as HomeActivity).markConsent(docs.keys.toList())
            dismiss()
        }

        hashMapOf("type" to "consentViewed").also {
            appendAnalyticsDocInfo(
                docs,
                analyticsParams = it
            )
            Tracking.logUserEvent("Impression", it)
        }
    }

    /**
     * Adds documentCount plus per-document keys built from docType.value, such as
     * "<value>UserVersion" and "<value>RequiredVersion". A version is skipped when the item or its
     * version is null, and is passed through toInt() before being stored as text.
     */
    private fun appendAnalyticsDocInfo(
        docs: HashMap<DocumentVersionType, DocumentVersionsItem>,
        analyticsParams: HashMap<String, String>,
        setDocNameTrue: Boolean = false
    ) {
        analyticsParams["documentCount"] = docs.size.toString()

        docs.forEach { (docType, docVersionsItem) ->
            if (setDocNameTrue) {
                analyticsParams["documentName${docType.value}"] = "true"
            }
            docVersionsItem.userVersion?.version?.let {
                analyticsParams["${docType.value}UserVersion"] = it.toInt().toString()
            }
            docVersionsItem.currentVersion?.requiredVersion?.let {
                analyticsParams["${docType.value}RequiredVersion"] = it.toInt().toString()
            }
        }
    }

    private fun makeTitle(docs: HashMap<DocumentVersionType, DocumentVersionsItem>): String {
        // A specific title is chosen only for exactly one document; two or more documents, or an
        // unmatched type, fall back to the generic notice.
        if (docs.size == 1) {
            return when(docs.keys.first()) {
                SSPRIVACY -> {
                    "Privacy Policy Updated"
                }

                SSTERMS -> {
                    "Terms of Service Updated"
                }

                RAKTERMS -> {
                    "Rakuten Terms Updated"
                }

                COOKIE -> {
                    "Cookie Policy Updated"
                }

                else -> {
                    "Important Notice"
                }
            }
        }

        return "Important Notice"
    }

    /**
     * example:
     * "We've updated our Privacy Policy and Terms of Service"
     * "We've updated our Privacy Policy, Terms of Service, and Rakuten's Terms and Conditions"
     */
    private fun makeDesc(docs: HashMap<DocumentVersionType, DocumentVersionsItem>): SpannableStringBuilder {
        // An empty map gives a fixed placeholder sentence with no links.
        if (docs.isEmpty()) {
            return SpannableStringBuilder("Expected documents.")
        }

        // For one document the whole sentence is built here, and its bold name becomes the link
        // text when a current URL exists.
        if (docs.size == 1) {
            val nounForResponse = nounForResponse(documentType = docs.keys.first())
            val docName = documentNameForResponse(
                documentType = docs.keys.first()
            )

            return SpannableStringBuilder()
                .append("We've updated ")
                .append(nounForResponse).append(" ")
                .bold { append(docName) }
                .append(".")
                .also { spannableStringBuilder ->
                    docs.values.first().currentVersion?.url?.let { url ->
                        spannableStringBuilder.withClickableSpan(docName) {
                            // If withCommonParams returns null, WebActivity receives an empty URL.
                            val newUrl = withCommonParams(url) ?: ""
                            requireActivity().startActivity(Intent(requireActivity(), WebActivity::class.java)
                                .apply {
                                    putExtra("url", newUrl)
                                    putExtra("title", docName)
                                    putExtra("hideNavArrows", true)
                                })
                        }
                    }
                }
        }

        // Copies into insertion-ordered storage and re-inserts RAKTERMS so it always comes last.
        // The other entries keep the HashMap's iteration order.
        val orderedDocs: LinkedHashMap<DocumentVersionType, DocumentVersionsItem> =
            LinkedHashMap(docs)
                .also { linkedMap ->
                    linkedMap.remove(RAKTERMS)?.let {
                        linkedMap[RAKTERMS] = it
                    }
                }

        val desc =  SpannableStringBuilder().append("We've updated ")
        orderedDocs.forEach { docEntry ->
            val docName = documentNameForResponse(docEntry.key)
            var nameForUrl = docName

            // First is checked before last. With two documents, the first gets a trailing space
            // and the last gets "and ". With three or more, the first and middle ones get ", ",
            // producing a serial comma before "and".
            when (docEntry.key) {
                orderedDocs.keys.first() -> {
                    val nounPrefix = nounForResponse(docEntry.key)
                    // Example: SSPRIVACY then SSTERMS gives "We've updated our Privacy Policy and
                    // Terms of Service".
                    val suffix = if (orderedDocs.size <= 2) " " else ", "
                    desc
                        .append(nounPrefix).append(" ")
                        .bold { append(docName) }
                        .append(suffix)
                }

                orderedDocs.keys.last() -> {
                    // Only the last entry gets the possessive or "our" noun folded into its bold
                    // text, and then only for RAKTERMS. nameForUrl therefore matches the bold text
                    // for the link and the WebActivity title.
                    val nounPrefix = if (docEntry.key == RAKTERMS) {
                            "${nounForResponse(docEntry.key)} "
                        }
                        else {
                            ""
                        }
                    nameForUrl = "$nounPrefix$docName"
                    desc
                        .append("and ")
                        .bold { append(nameForUrl) }
                }

                else -> {
                    desc
                        .bold { append(docName) }
                        .append(", ")
                }
            }

            // Each document with a current URL gets its own link; its analytics still describe
            // every document in docs, not only the tapped one.
            docEntry.value.currentVersion?.url?.let { url ->
                desc.withClickableSpan(nameForUrl) {
                    val newUrl = withCommonParams(url) ?: ""

                    // The logged URL is the one after withCommonParams, so it may be empty.
                    val analytics = hashMapOf("type" to "consentUrlTapped", "url" to newUrl)
                    appendAnalyticsDocInfo(docs, analyticsParams = analytics)
                    Tracking.logUserEvent("Interaction", analytics)

                    requireActivity().startActivity(Intent(requireActivity(), WebActivity::class.java)
                        .apply {
                            putExtra("url", newUrl)
                            putExtra("title", nameForUrl)
                            putExtra("hideNavArrows", true)
                        })
                }
            }
        }

        return desc
    }

    /**
     * RAKTERMS uses its own possessive; every other type reads as "our".
     */
    private fun nounForResponse(documentType: DocumentVersionType): String {
        return when(documentType) {
            RAKTERMS ->  "Rakuten's"
            else -> "our"
        }
    }

    /**
     * The else branch covers any type not listed here.
     */
    private fun documentNameForResponse(documentType: DocumentVersionType): String {
        return when(documentType) {
            SSPRIVACY -> "Privacy Policy"
            SSTERMS -> "Terms of Service"
            RAKTERMS -> "Terms and Conditions"
            COOKIE -> "Cookie Policy"
            else -> "Terms"
        }
    }

    companion object {
        /**
         * The map must be stored under the same "documents" key and type that onViewCreated casts
         * it back to.
         */
        fun newInstance(
            documentsRequiringConsent: HashMap<DocumentVersionType, DocumentVersionsItem>
        ): DocumentVersionsConsentFragment {
            return DocumentVersionsConsentFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("documents", documentsRequiringConsent)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy, because the fragment can outlive its
        // view.
        _binding = null
    }
}
