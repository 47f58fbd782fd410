/*
 * Keeps one mutable flag for whether an attestation was recorded, starting false.
 */
package com.ixletix.core.model

data class Attestation(var attestationRecorded: Boolean = false)
