/*
 * Pairs a category id with sub-categories read from the JSON key "cells".
 */
package com.ixletix.model

import com.google.gson.annotations.SerializedName

data class GeneralCategory (
        var categoryId: String?,
        @SerializedName("cells")
        var subCatList: ArrayList<SubCategory>?)
