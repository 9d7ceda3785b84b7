package io.moj.mobile.module.utility.android.encoding

import android.util.Base64

/**
 * With NO_WRAP, id "a" and secret "b" give "Basic YTpi".
 */
object AuthUtils {
    /** "Basic base64(id:secret)" for an Authorization header. */
    fun encodeForBasicAuthentication(id: String, secret: String): String =
        "Basic " + Base64.encodeToString("$id:$secret".toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
