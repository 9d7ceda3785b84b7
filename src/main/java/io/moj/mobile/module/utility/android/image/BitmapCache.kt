package io.moj.mobile.module.utility.android.image

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache

/** In-memory bitmap cache sized to an eighth of the app's memory class, counted in bytes. */
class BitmapCache(context: Context) {
    private val cache: LruCache<String, Bitmap>

    init {
        // 16 MB is used when the activity service is unavailable.
        val memoryClassMb = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.memoryClass ?: 16
        // Example: a 64 MB memory class gives 64*1024*1024/8 = 8388608 bytes.
        cache = object : LruCache<String, Bitmap>(memoryClassMb * 1024 * 1024 / 8) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }
    }

    fun get(key: String): Bitmap? = cache.get(key)

    fun put(key: String, bitmap: Bitmap?) {
        if (bitmap != null) cache.put(key, bitmap)
    }
}
