/*
 * Callbacks for orientation changes, content updates and drawer open or close.
 */
package com.ixletix.helper

interface RefreshFragment {
    fun onOrientationChanged()

    fun onUpdateFragment()

    fun onDrawerOpened()

    fun onDrawerClosed()
}
