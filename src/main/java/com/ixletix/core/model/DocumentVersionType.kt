/*
 * Names the legal document kinds, each with a string value. Gson maps JSON names to constants
 * through SerializedName, while stringToKey maps constant-name spellings instead.
 */
package com.ixletix.core.model

import com.google.gson.annotations.SerializedName

enum class DocumentVersionType(val value: String) {
    /**
     * Has no SerializedName, so Gson matches it only by its constant name.
     */
    NONE("none"),
    @SerializedName("IxleTixPrivacyPolicy") SSPRIVACY("IxleTixPrivacyPolicy"),
    @SerializedName("IxleTixTerms") SSTERMS("IxleTixTerms"),
    @SerializedName("RakutenRewardsTerms") RAKTERMS("RakutenRewardsTerms"),
    @SerializedName("CookiePolicy") COOKIE("CookiePolicy"),
    @SerializedName("CollectivePrivacyPolicy") COLLECTIVEPRIVACY("CollectivePrivacyPolicy"),
    @SerializedName("CollectiveTerms") COLLECTIVETERMS("CollectiveTerms");

    companion object{
        @JvmStatic
        fun stringToKey(string: String): DocumentVersionType{
            // Matches constant names, not value strings, so "SSTERMS" gives SSTERMS but
            // "IxleTixTerms" falls to the default. "NONE" and any unknown input give SSPRIVACY.
            return when(string){
                "SSTERMS" -> SSTERMS
                "SSPRIVACY" -> SSPRIVACY
                "COLLECTIVETERMS" -> COLLECTIVETERMS
                "COLLECTIVEPRIVACY" -> COLLECTIVEPRIVACY
                "RAKTERMS" -> RAKTERMS
                "COOKIE" -> COOKIE
                else -> SSPRIVACY
            }
        }
    }
}
