/*
 * Caches child view lookups in a SparseArray stored as the parent view's tag, so repeated get
 * calls for an id skip findViewById.
 */
package com.ixletix.helper

import android.util.SparseArray
import android.view.View
import kotlin.jvm.JvmStatic

object ViewHolder {

    @JvmStatic
    operator fun <T : View> get(view: View, id: Int): T {
        var viewHolder: SparseArray<View?>? = null
        if (view.tag != null) {
            // The tag must be unset or already this cache; any other tag type fails the cast.
            viewHolder = view.tag as SparseArray<View?>
        }
        if (viewHolder == null) {
            viewHolder = SparseArray()
            view.tag = viewHolder
        }
        var childView: View? = viewHolder.get(id)
        if (childView == null) {
            childView = view.findViewById(id)
            viewHolder.put(id, childView)
        }
        return childView as T

    }
}
