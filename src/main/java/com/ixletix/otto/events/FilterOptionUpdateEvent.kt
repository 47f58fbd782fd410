/*
 * Event carrying a filter option's position and state; updateActivityState defaults to true.
 */
package com.ixletix.otto.events

class FilterOptionUpdateEvent {
    @JvmField
    var position: Int = 0
    @JvmField
    var filterState: Boolean = false
    @JvmField
    var updateActivityState: Boolean = true
}
