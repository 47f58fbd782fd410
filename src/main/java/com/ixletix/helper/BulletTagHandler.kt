package com.ixletix.helper

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

/**
 * Writes each <li> that reaches it as a bulleted line of its own.
 */
class BulletTagHandler : Html.TagHandler {

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (!tag.equals("li", ignoreCase = true)) return
        if (output.isNotEmpty() && output[output.length - 1] != '\n') {
            output.append('\n')
        }
        if (opening) {
            output.append("\u2022 ")
        }
    }
}
