/*
 * Adds nothing to Changed, so it inherits the empty parcel write and the Serializable marker.
 */
package com.ixletix.core.model;

public class LastAlertDate extends Changed {

}
