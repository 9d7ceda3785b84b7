package io.moj.mobile.module.utility.android.io.file

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException

object FileUtils {
    /** Writes the bytes to [filename] in the app's files folder; the file's Uri, or null on failure. */
    fun saveFile(context: Context, filename: String, bytes: ByteArray): Uri? = try {
        val file = File(context.filesDir, filename)
        // Replaces any existing file of that name. Only IOException is turned into null.
        file.writeBytes(bytes)
        Uri.fromFile(file)
    } catch (e: IOException) {
        null
    }
}
