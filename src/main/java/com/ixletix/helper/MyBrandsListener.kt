/*
 * Callbacks for adding or removing a brand on a brand tab, and for checking an entry against a
 * list.
 */
package com.ixletix.helper

import com.ixletix.model.EntryItem
import com.ixletix.otto.events.OnBrandSelectionEvent

interface MyBrandsListener {
    fun addOrRemoveBrand(item: EntryItem, addBrand: Boolean, brandTabPosition: OnBrandSelectionEvent.MyBrandTab)
    fun isItemInDataList(item: EntryItem, dataList: ArrayList<EntryItem>): Int
}
