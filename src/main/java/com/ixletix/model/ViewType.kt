/*
 * Integer codes that tell regular items (0) apart from sections (1).
 */
package com.ixletix.model

interface ViewType {
    companion object {
        const val ITEM = 0
        const val SECTION = 1
    }
}
