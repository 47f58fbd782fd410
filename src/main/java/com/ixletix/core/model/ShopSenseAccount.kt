/*
 * Holds an account's contract, tax, payout and signature data, and derives eligibility flags and
 * an analytics label from contractType, applicationStatus and amazonTrackingId.
 */
package com.ixletix.core.model

data class ShopSenseAccount(
        val id: Long?,
        val agentId: Int?,
        val contractType: String?,
        val currency: String?,
        val country: String?,
        val status: String?,
        var address: Address?,
        val usTaxStatus: String?,
        val taxClassification: String?,
        val taxIDType: String?,
        val taxID: String?,
        val taxAddress: Address?,
        val signatureName: String?,
        val signatureDate: ApiDate?,
        val applicationStatus: String?,
        val activationDate: ApiDate?,
        val payeeName: String?,
        val paypalFirstName: String?,
        val paypalLastName: String?,
        val paypalEmail: String?,
        val websiteDescription: String?,
        val amazonTrackingId: String?
) {
    private val isCpa: Boolean
        get() = contractType == "ShopSenseCpaContract"

    /**
     * True only when the contract is not already CPA and applicationStatus is none of Applied,
     * Approved or Rejected, so a null status also allows applying.
     */
    val canApplyForCpa: Boolean
        get() = !isCpa && arrayOf("Applied", "Approved", "Rejected").find { it == applicationStatus } == null

    /**
     * Any unrecognised or null contract type maps to unknown.
     */
    val analyticsContractName: String
        get() = when (contractType) {
            "ShopSensePpcContract" -> "ppc"
            "ShopSenseCpaContract" -> "cpa"
            "ShopSenseContract" -> "legacy-ppc"
            else -> "unknown"
        }

    /**
     * True while no Amazon tracking id is set.
     */
    val canSeeAmazonPendingMessage: Boolean
        get() = amazonTrackingId == null
}
