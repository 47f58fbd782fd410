/*
 * One callback telling implementers that a scroll position changed.
 */
package com.ixletix.helper

interface ScrollListener {
    fun onScrollPositionChanged()
}
