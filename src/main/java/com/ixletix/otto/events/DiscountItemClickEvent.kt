/*
 * Event carrying the clicked discount item's position, exposed to Java as a plain field.
 */
package com.ixletix.otto.events

class DiscountItemClickEvent {
    @JvmField
    var positionClicked: Int = 0
}
