/*
 * Agent identifiers and role.
 */
package com.ixletix.core.model

data class Agent(
        val id: String?,
        val agentId: Int?,
        val role: String?
) {
    /**
     * Case-sensitive substring test; a null role gives false.
     */
    fun isAdminOrAdvancedAgent(): Boolean {
        return if (role != null) role.contains("ADVANCED") else false
    }
}
