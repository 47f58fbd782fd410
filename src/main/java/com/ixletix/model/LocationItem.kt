package com.ixletix.model

/**
 * One row of the location list: its name, its flag drawable and whether it is the chosen one.
 */
data class LocationItem(var locationName: String?, var locationFlagDrawable: Int, var isChecked: Boolean, var position: Int)
