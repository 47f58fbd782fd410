/*
 * Gson target keyed by the same JSON names as the SerializedName entries in DocumentVersionType,
 * with one nullable item per document kind. A key missing from the JSON leaves its field null.
 */
package com.ixletix.core.model

import com.google.gson.annotations.SerializedName

data class DocumentVersions(
    @SerializedName("RakutenRewardsTerms")
    val rakutenRewardsTerms: DocumentVersionsItem? = null,

    @SerializedName("IxleTixPrivacyPolicy")
    val ixleTixPrivacyPolicy: DocumentVersionsItem? = null,

    @SerializedName("IxleTixTerms")
    val ixleTixTerms: DocumentVersionsItem? = null,

    @SerializedName("CookiePolicy")
    val cookiePolicy: DocumentVersionsItem? = null,

    @SerializedName("CollectivePrivacyPolicy")
    val collectivePrivacyPolicy: DocumentVersionsItem? = null,

    @SerializedName("CollectiveTerms")
    val collectiveTerms: DocumentVersionsItem? = null
)
