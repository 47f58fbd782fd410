/*
 * Event carrying the clicked position and the object found at that position.
 */
package com.ixletix.otto.events

class ItemClickEvent {
    var positionClicked: Int = 0
    var objectatPosition: Any? = null
}
