/*
 * Holds app settings as immutable values: a cash-back flag, sign-up bonus display flags and texts,
 * a privacy policy link, and optional top-brand id arrays.
 */
package com.ixletix.core.model

/**
 * Only the Boolean flags have defaults, so every nullable text and array must be passed
 * explicitly, even as null; data-class equality compares arrays by reference.
 */
data class AppConfig(
    val cashBackEnabled: Boolean = false,
    val rakutenPrivacyPolicyUrl: String?,
    val shouldShowSignUpBonusCTA: Boolean = false,
    val shouldShowNewSignUpBonusCTA: Boolean = false,
    val signUpBonusDisclaimerText: String?,
    val signUpBonusSoftPromptDescription: String?,
    val signUpBonusSoftPromptTitle: String?,
    val signUpBonusTitleLine1: String?,
    val signUpBonusTitleLine2: String?,
    val signUpBonusTitleLine1Experiment: String?,
    val signUpBonusTitleLine2Experiment: String?,
    val signUpBonusTitleLine2HighlightedExperiment: String?,
    val womenTopBrandIds: Array<Long>?,
    val menTopBrandIds: Array<Long>?,
    val homeTopBrandIds: Array<Long>?,
)
