/*
 * Pairs an optional address with an optional name, and either may be null.
 */
package io.moj.mobile.android.motion.ui.shared

data class AddressNameTag(val address: String?, val name: String?)
