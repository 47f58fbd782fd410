/*
 * Outcome of a reward activation; success defaults to false when not supplied.
 */
package com.ixletix.core.model

data class RewardActivationResponse(
        val success: Boolean = false,
        val status: String?
)
