/*
 * Holds entry-item lists that Gson fills from the ACCOUNT, PREFERENCES and SUPPORT JSON keys, plus
 * a map that starts empty.
 */
package com.ixletix.model

import com.google.gson.annotations.SerializedName

data class Model(@SerializedName("ACCOUNT") var account: ArrayList<EntryItem>?,
                 @SerializedName("PREFERENCES") var preferences: ArrayList<EntryItem>?,
                 @SerializedName("SUPPORT") var support: ArrayList<EntryItem>?,
                 var map : HashMap<String, ArrayList<EntryItem>> = HashMap())
