/*
 * Holds a user's profile, authentication level, ShopSense account and rewards status, and derives
 * permission flags from them. Each helper compares one string field against a fixed literal, so a
 * null or unrecognized value fails every equality test. Methods taking an Agent treat a null agent
 * as the account owner, while a non-null agent is judged by its role. Contract-dependent flags
 * read the nested ShopSenseAccount and return false when it is absent.
 */
package com.ixletix.core.model

import android.text.TextUtils

/**
 * Data class representing User object
 */

data class User(
        var id: Long = 0,
        var handle: String? = null,
        var description: String? = null,
        var image: String? = null,
        var firstName: String? = null,
        var lastName: String? = null,
        var displayName: String? = null,
        var shopSenseAccount: ShopSenseAccount?,
        var email: String? = null,
        var authLevel: String? = null,
        var saleAlertSubscription: String? = null,
        var following: Boolean = false,
        var type: String? = null,
        var shopSenseStatus: String? = null,
        var apiKey: String? = null,
        var rewardsStatus: String? = null,
        var isShopSensePartner: Boolean? = false,
        var isCCPARegion: Boolean? = false,
        val agentRoles: List<Agent>?,
        var preferredCategoryId: String? = null,
        val retailerLocale: String? = null
) {

    //region HELPER methods
    val isAnonymous: Boolean get() {
        // A null authLevel matches none of Anonymous, Registered or Credentialed, so that user
        // counts as non-anonymous and can edit the consumer profile.
        return authLevel == "Anonymous"
    }

    fun isCredentialed(): Boolean {
        return authLevel == "Credentialed"
    }

    fun isRegistered(): Boolean {
        return authLevel == "Registered"
    }

    fun isShopSenseStatusClosed(): Boolean {
        return shopSenseStatus == "Closed"
    }

    fun isShopSenseStatusRejected(): Boolean {
        return shopSenseStatus == "Rejected"
    }

    fun isShopSenseStatusNone(): Boolean {
        return shopSenseStatus == "None"
    }

    fun isShopSenseStatusDemo(): Boolean {
        return shopSenseStatus == "Demo"
    }

    fun isMissingTaxStatus(): Boolean {
        return shopSenseStatus == "MissingTaxStatus"
    }

    /**
     * Outdated rewards still count as active cash back.
     */
    val isCashBackActive: Boolean get() {
        return (rewardsStatus == "Active") ||
                (rewardsStatus == "Outdated")
    }

    fun isUnenrolled(): Boolean {
        return (rewardsStatus == "Unenrolled")
    }

    fun isIncomplete(): Boolean {
        return (rewardsStatus == "Incomplete")
    }

    private fun cashBackSignUpIsAllowed(): Boolean {
        return isUnenrolled() || isIncomplete()
    }

    /**
     * Example: rewardsStatus Incomplete, authLevel Registered and a null email give false, while
     * authLevel Anonymous with the same rewardsStatus gives true.
     */
    val cashBackEligible: Boolean
        get() = cashBackSignUpIsAllowed() && (isAnonymous || !TextUtils.isEmpty(email))

    val isInvalidOrNotEligibleForCashBack: Boolean get() {
        return rewardsStatus == "Invalid" ||
                rewardsStatus == "NotEligible"
    }

    /**
     * A null status passes all three checks, and so do Demo and MissingTaxStatus.
     */
    val hasValidShopSenseStatus: Boolean
        get() = !isShopSenseStatusNone() && !isShopSenseStatusClosed() && !isShopSenseStatusRejected()

    val canEditConsumerProfile: Boolean
        get() = !isAnonymous

    val canEditCollectiveProfile: Boolean
        get() = isRegistered() || isCredentialed()

    /**
     * With no account, the nullable equals call returns false, so the feature stays hidden.
     */
    val canSeeAdvancedAnalytics: Boolean
        get() = shopSenseAccount?.contractType.equals("ShopSenseCpaContract") || shopSenseAccount?.contractType.equals("ShopSenseContract")

    val canSeeLists: Boolean
        get() = shopSenseAccount?.contractType.equals("ShopSenseCpaContract") || shopSenseAccount?.contractType.equals("ShopSenseContract")

    val canSeeLooks: Boolean
        get() = shopSenseAccount?.contractType.equals("ShopSenseCpaContract") || shopSenseAccount?.contractType.equals("ShopSenseContract")

    /**
     * With no account the currency is null, which differs from GBP, so an owner without an account
     * still sees the shop.
     */
    fun canSeeCreatorShop(agent: Agent?): Boolean {
        return (agent?.role.equals("BASIC") || canEditPartner(agent)) && shopSenseAccount?.currency != "GBP"
    }

    /**
     * A null agent is the owner and may always see commissions.
     */
    fun canSeeEarnedCommissions(agent: Agent?): Boolean {
        return isOwner(agent) || agent?.role.equals("ADVANCED")
    }

    fun canSeeAnalyticsEarnings(agent: Agent?): Boolean {
        // Accounts without a contract never see earnings
        shopSenseAccount?.contractType ?: return false
        // This is reached only when a contract type exists, and then the same owner-or-admin rule
        // as canEditPartner applies.
        return isOwner(agent) || agent?.isAdminOrAdvancedAgent() ?: false
    }

    val canApplyForCpa: Boolean
        get() = shopSenseAccount?.canApplyForCpa == true

    fun isAgent(): Boolean = !(agentRoles.isNullOrEmpty())

    //endregion

    fun canEditPartner(agent: Agent?): Boolean {
        return isOwner(agent) || agent?.isAdminOrAdvancedAgent() ?: false
    }

    private fun isOwner(agent: Agent?): Boolean {
        // A null agent means nobody is acting on the user's behalf, which is read as the owner.
        return agent == null
    }

    fun getPreferredCategoryIDOrWomen(): String {
        // The women category is the default when no preference is stored.
        return preferredCategoryId ?: "women"
    }
}
