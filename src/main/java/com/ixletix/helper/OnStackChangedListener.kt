/*
 * Declares one callback, addToStack, that implementers run on stack additions.
 */
package com.ixletix.helper

interface OnStackChangedListener {
    fun addToStack()
}
