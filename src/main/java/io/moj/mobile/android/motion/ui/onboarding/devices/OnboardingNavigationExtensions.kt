/*
 * Maps each onboarding device fragment type to whether the navigation bar is shown and to its page
 * number, and gives a fixed page count.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

fun OnboardingDeviceFragment.isNavigationVisible() = when (this) {
    is OnboardingStartFragment,
    is OnboardingBarcodeFragment,
    is OnboardingManualEntryFragment,
    is OnboardingInsertSIMFragment -> true
    else -> false
}

/**
 * Start, barcode and manual entry share page 1, and unlisted types get -1.
 */
val OnboardingDeviceFragment.pageNumber
    get() = when (this) {
        is OnboardingStartFragment,
        is OnboardingBarcodeFragment,
        is OnboardingManualEntryFragment -> 1
        is OnboardingInsertSIMFragment -> 2
        is OnboardingLocateObdFragment -> 3
        else -> -1
    }

val OnboardingDeviceFragment.Companion.pageCount
    get() = 4
