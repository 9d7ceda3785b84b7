/*
 * Decodes a Base64 string with Android's codec and reads the bytes as UTF-8 text, implementing the
 * SDK's Base64Decoder interface.
 */
package io.moj.mobile.module.utility.android.encoding

import io.moj.java.sdk.model.interfaces.Base64Decoder
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class AndroidBase64Decoder : Base64Decoder {

    override fun decodeBase64(encoded: String?): String? {
        if (encoded == null) {
            return null
        }
        var ret: String? = null
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException. That leaves ret null,
            // so null input and undecodable input give the same result.
            val bytes = android.util.Base64.decode(encoded, android.util.Base64.DEFAULT)
            ret = String(bytes, Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
        } catch (e: IllegalArgumentException) {
            // forget it... ret will be null
        }

        return ret
    }

}
