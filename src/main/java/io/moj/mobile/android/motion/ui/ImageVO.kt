/*
 * Image source given either as a resource id or as a URL string.
 */
package io.moj.mobile.android.motion.ui

sealed class ImageVO {
    data class Resource(val resId: Int) : ImageVO()
    data class Url(val url: String) : ImageVO()
}
