package com.ixletix.helper

import android.widget.SectionIndexer

/**
 * A SectionIndexer over names sorted alphabetically. A name belongs to the section of its first
 * letter; a name whose first character is not in the alphabet belongs to the last section (the
 * '#' of "A…Z#").
 */
class StringArrayAlphabetIndexer(private val names: Array<String>, private val alphabet: String) : SectionIndexer {

    private val sections: Array<Any> = Array(alphabet.length) { alphabet[it].toString() }

    private fun sectionOf(name: String): Int {
        val index = name.firstOrNull()?.let { alphabet.indexOf(it.uppercaseChar()) } ?: -1
        return if (index >= 0) index else sections.size - 1
    }

    override fun getSections(): Array<Any> = sections

    /**
     * The first name at or after the section, or the name count when none follows it.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        val position = names.indexOfFirst { sectionOf(it) >= sectionIndex }
        return if (position >= 0) position else names.size
    }

    override fun getSectionForPosition(position: Int): Int {
        return if (position in names.indices) sectionOf(names[position]) else 0
    }
}
