/*
 * Wraps a single mutable attestation id that callers can reassign after construction.
 */
package com.ixletix.core.model

data class AttestationResponse(var id: String = "")
