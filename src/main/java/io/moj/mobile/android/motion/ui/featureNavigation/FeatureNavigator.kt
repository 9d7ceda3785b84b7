/*
 * Common contract: each navigator exposes the class name it loads reflectively.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

interface FeatureNavigator {
    val entryPointClassName: String?
}
