package io.moj.mobile.module.utility.android.image.lruCache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.LruCache
import io.moj.java.sdk.logging.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Collections

/**
 * Two-level image cache: a memory LRU of drawables (sized in kilobytes) and a disk folder of PNG
 * files, one per key. Bitmaps pushed out of memory are kept softly for reuse by decoders.
 */
class ImageCache(context: Context, private val params: ImageCacheParams = ImageCacheParams(context)) {

    /** Where and how much to cache. */
    class ImageCacheParams(context: Context) {
        /**
         * An eighth of the maximum heap, in kilobytes. Example: a 256 MB heap gives 32768 KB.
         */
        var memCacheSizeKb: Int = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()
        var diskCacheDir: File = File(context.cacheDir, DISK_CACHE_DIR)
        var memoryCacheEnabled = true
        var diskCacheEnabled = true
    }

    private val reusableBitmaps: MutableSet<SoftReference<Bitmap>> = Collections.synchronizedSet(HashSet())
    private val diskLock = Any()
    private var diskCacheReady = false

    private val memoryCache: LruCache<String, BitmapDrawable>? = if (params.memoryCacheEnabled) {
        // LruCache rejects a maximum size of 0 or less, hence the floor of 1.
        object : LruCache<String, BitmapDrawable>(maxOf(1, params.memCacheSizeKb)) {
            /**
             * Sizes are in kilobytes to match the maximum. Each entry counts at least 1, so tiny
             * bitmaps still take room.
             */
            override fun sizeOf(key: String, value: BitmapDrawable): Int =
                maxOf(1, (value.bitmap?.byteCount ?: 0) / 1024)

            override fun entryRemoved(evicted: Boolean, key: String, oldValue: BitmapDrawable, newValue: BitmapDrawable?) {
                // Runs on eviction, replacement, remove and evictAll. Only mutable bitmaps can be
                // reused by a decoder.
                oldValue.bitmap?.takeIf { it.isMutable }?.let { reusableBitmaps.add(SoftReference(it)) }
            }
        }
    } else null

    /** Keys of every cached image, in memory or on disk. */
    val keys: Set<String>
        get() {
            val all = HashSet<String>()
            memoryCache?.snapshot()?.keys?.let { all.addAll(it) }
            synchronized(diskLock) {
                // File names are URL-encoded keys, turned back into keys here.
                params.diskCacheDir.list()?.forEach { all.add(keyOf(it)) }
            }
            return all
        }

    fun initDiskCache() {
        synchronized(diskLock) {
            if (params.diskCacheEnabled && !diskCacheReady) {
                // Ready only if the folder exists or could be made. After a failure, the next call
                // tries again.
                diskCacheReady = params.diskCacheDir.isDirectory || params.diskCacheDir.mkdirs()
            }
        }
    }

    fun addBitmapToCache(key: String, value: BitmapDrawable) {
        // The memory put happens even when the disk cache is off or the drawable has no bitmap.
        memoryCache?.put(key, value)
        val bitmap = value.bitmap ?: return
        synchronized(diskLock) {
            // initDiskCache takes diskLock again. This works because the lock is reentrant.
            initDiskCache()
            if (!diskCacheReady) return
            try {
                FileOutputStream(fileOf(key)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (e: IOException) {
                Log.w(TAG, "Cannot write $key to the disk cache", e)
            }
        }
    }

    fun getBitmapFromMemCache(key: String): BitmapDrawable? = memoryCache?.get(key)

    fun getBitmapFromDiskCache(key: String): Bitmap? = synchronized(diskLock) {
        initDiskCache()
        val file = fileOf(key)
        // Null when the file is missing, the disk cache is not ready, or the file does not decode.
        if (diskCacheReady && file.isFile) FileInputStream(file).use { BitmapFactory.decodeStream(it) } else null
    }

    /** A softly kept bitmap the decoder may reuse for the given options, taken out of the set. */
    fun getBitmapFromReusableSet(options: BitmapFactory.Options): Bitmap? = synchronized(reusableBitmaps) {
        val iterator = reusableBitmaps.iterator()
        while (iterator.hasNext()) {
            val candidate = iterator.next().get()
            // Cleared references and immutable bitmaps are dropped while scanning.
            if (candidate == null || !candidate.isMutable) {
                iterator.remove()
            } else if (canUseForInBitmap(candidate, options)) {
                iterator.remove()
                return candidate
            }
        }
        null
    }

    fun remove(key: String) {
        memoryCache?.remove(key)
        // The file is deleted whether or not the disk cache is ready.
        synchronized(diskLock) { fileOf(key).delete() }
    }

    fun clearCache() {
        memoryCache?.evictAll()
        synchronized(diskLock) {
            // Deletes the files even when the disk cache is disabled.
            params.diskCacheDir.listFiles()?.forEach { it.delete() }
        }
    }

    /** Files are written at once, so there is nothing to flush. */
    fun flush() {}

    fun close() {
        // This only marks the cache not ready. The next disk access sets it up again.
        synchronized(diskLock) { diskCacheReady = false }
    }

    fun onPause() {
        flush()
    }

    fun onDestroy() {
        memoryCache?.evictAll()
        reusableBitmaps.clear()
        close()
    }

    /**
     * URL encoding turns any key into a single file name. For example, "a/b" becomes "a%2Fb".
     */
    private fun fileOf(key: String) = File(params.diskCacheDir, URLEncoder.encode(key, "UTF-8"))

    private fun keyOf(fileName: String) = URLDecoder.decode(fileName, "UTF-8")

    private fun canUseForInBitmap(candidate: Bitmap, options: BitmapFactory.Options): Boolean {
        val sample = maxOf(1, options.inSampleSize)
        // Target size after subsampling. Example: 400x300 with inSampleSize 2 gives 200x150.
        val width = options.outWidth / sample
        val height = options.outHeight / sample
        val bytesPerPixel = when (candidate.config) {
            Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2
            Bitmap.Config.ALPHA_8 -> 1
            else -> 4
        }
        // Example: 200x150 at 4 bytes per pixel needs 120000 bytes of the candidate's allocation.
        return width * height * bytesPerPixel <= candidate.allocationByteCount
    }

    companion object {
        private const val TAG = "ImageCache"
        private const val DISK_CACHE_DIR = "images"
    }
}
