/*
 * Wraps a HashSet in java.util.Observable so each add or remove notifies observers, even when the
 * set is unchanged.
 */
package com.ixletix.helper

import java.util.Observable

class ObservableHashSet<E> : Observable() {

    var list: HashSet<E> = HashSet()

    fun add(e: E) {
        list.add(e)
        setChange()
    }

    fun remove(e: E) {
        list.remove(e)
        setChange()
    }

    fun size(): Int {
        return list.size
    }

    protected fun setChange() {
        setChanged()
        notifyObservers()
    }

}
