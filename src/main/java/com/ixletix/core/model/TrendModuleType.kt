/*
 * Enumerates the five kinds of content a trend module can hold.
 */
package com.ixletix.core.model

enum class TrendModuleType {
    TEXT,
    LOOK,
    QUERY,
    IMAGE,
    VIDEO
}
