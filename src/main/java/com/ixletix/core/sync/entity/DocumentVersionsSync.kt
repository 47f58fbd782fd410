/*
 * Works out which legal documents the user still has to accept and saves that set. doSync builds a
 * list of document names from the stored location and the user's rewards state, then calls the
 * document-versions service synchronously. It gathers the returned items by type and keeps those
 * whose accepted version is older than the required one. It then either stores them as JSON under
 * App_Tracking/consent_documents or removes that key when none remain.
 */
package com.ixletix.core.sync.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.model.DocumentVersionType
import com.ixletix.core.model.DocumentVersions
import com.ixletix.core.model.DocumentVersionsItem
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder
import com.ixletix.core.sync.GenericSync
import com.ixletix.core.util.KeyValuePair
import com.ixletix.core.util.QueryPath
import com.ixletix.core.util.SharedPreferenceHelper
import java.io.IOException
import java.lang.reflect.Type
import retrofit2.Response

class DocumentVersionsSync(
    retroSyncRequestBuilder: RetroSyncRequestBuilder,
    userResponse: UserResponse
) : GenericSync(userResponse, retroSyncRequestBuilder) {
    override fun doSync() {
        // Every entry uses the same "name" key, so QueryPath must turn the list into repeated
        // parameters rather than a plain map keyed by name.
        val list = ArrayList<KeyValuePair?>()
        val location = SharedPreferenceHelper.get(
            "Location_Preference",
            "location",
            ""
        )
        // The privacy policy and terms are requested for every location.
        list.add(KeyValuePair("name", DocumentVersionType.SSPRIVACY.value))
        list.add(KeyValuePair("name", DocumentVersionType.SSTERMS.value))
        // Cookie info should be fetched only for UK & UKEURO sites.
        if (location != null) {
            if (location == "UK" || location == "UKEURO") {
                list.add(KeyValuePair("name", "CookiePolicy"))
            }
        }

        // The rewards terms apply only to a signed-in US user: a positive id and not anonymous.
        if (location == "US" && userResponse.user.id > 0 && !userResponse.user.isAnonymous) {
            val rewardStatus = userResponse.user.rewardsStatus
            // Rewards terms are requested only when the rewards status isn't "unenrolled"
            if (!rewardStatus.equals(
                    "unenrolled",
                    ignoreCase = true
                )
            ) {
                list.add(KeyValuePair("name", "RakutenRewardsTerms"))
            }
        }
        // If the call throws or fails, the stored consent_documents value is left untouched rather
        // than cleared.
        var response: Response<DocumentVersions?>? = null
        try {
            response =
                retroSyncRequestBuilder.service.getDocumentVersions(QueryPath.getPathMap(list)).execute()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (response != null && response.isSuccessful && response.body() != null) {
            val documentVersions = response.body()
            if (documentVersions != null) {
                // Items missing from the response are simply not added, so they can never be
                // flagged for acceptance.
                val mDocumentVersions: MutableMap<DocumentVersionType?, DocumentVersionsItem?> =
                    HashMap<DocumentVersionType?, DocumentVersionsItem?>()
                if (documentVersions.ixleTixPrivacyPolicy != null) {
                    mDocumentVersions.put(
                        DocumentVersionType.SSPRIVACY,
                        documentVersions.ixleTixPrivacyPolicy
                    )
                }
                if (documentVersions.ixleTixTerms != null) {
                    mDocumentVersions.put(
                        DocumentVersionType.SSTERMS,
                        documentVersions.ixleTixTerms
                    )
                }
                if (documentVersions.rakutenRewardsTerms != null) {
                    mDocumentVersions.put(
                        DocumentVersionType.RAKTERMS,
                        documentVersions.rakutenRewardsTerms
                    )
                }
                if (documentVersions.cookiePolicy != null) {
                    mDocumentVersions.put(
                        DocumentVersionType.COOKIE,
                        documentVersions.cookiePolicy
                    )
                }
                val mVersionsUpdateRequired: HashMap<DocumentVersionType?, DocumentVersionsItem?> =
                    HashMap<DocumentVersionType?, DocumentVersionsItem?>()
                // Keep the documents whose accepted version is behind the required one
                for (entry in mDocumentVersions.entries) {
                    val versionNumber =
                        entry.value?.currentVersion?.requiredVersion
                    if (versionNumber != null && versionNumber > 0) {
                        val userVersion =
                            entry.value?.userVersion?.version
                        if (userVersion == null || userVersion < versionNumber) {
                            mVersionsUpdateRequired.put(entry.key, entry.value)
                        }
                    }
                }
                if (mVersionsUpdateRequired.size > 0) {
                    // The TypeToken keeps the map's generic key and value types for Gson, which
                    // would otherwise be lost to erasure.
                    val typeToken: Type =
                        object : TypeToken<HashMap<DocumentVersionType?, DocumentVersionsItem?>?>() {
                        }.type
                    SharedPreferenceHelper.put(
                        "App_Tracking",
                        "consent_documents",
                        Gson().toJson(mVersionsUpdateRequired, typeToken)
                    )
                } else {
                    // Nothing is outstanding, so any earlier pending list is dropped.
                    SharedPreferenceHelper.remove(
                        "App_Tracking",
                        "consent_documents"
                    )
                }
            }
        }
    }
}
