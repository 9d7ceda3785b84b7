package io.moj.mobile.module.utility.android.image.lruCache

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable

import io.moj.java.sdk.logging.Log

/**
 * Loads bitmaps through an [ImageCache], looking them up in the memory cache first and
 * falling back to the disk cache in a background task.
 */
open class ImageCacheWorker protected constructor(context: Context) {

    private var mExitTasksEarly = false

    protected var imageCache: ImageCache? = null
        private set
    private var mImageCacheParams: ImageCache.ImageCacheParams? = null
    private val mFadeInBitmap = true
    private var mLoadingBitmap: Bitmap? = null
    protected var mResources: Resources
    protected open var mImageWidth = Integer.MAX_VALUE
    protected open var mImageHeight = Integer.MAX_VALUE
    protected var mPauseWork = false
    private val mPauseWorkLock = Object()

    init {
        mResources = context.resources
    }

    constructor(context: Context, imageCache: ImageCache = ImageCache(context)) : this(context) {
        this.imageCache = imageCache
    }

    /**
     * Clears the cache. This runs in the background.
     */
    fun clearCache() {
        ClearCacheTask().executeOnExecutor(ImageCacheAsyncTask.SERIAL_EXECUTOR)
    }

    /**
     * A memory hit calls onImageLoaded at once on the caller's thread. A miss defers one of the
     * two callbacks until the disk task finishes.
     */
    fun <I> loadImage(idKey: String, item: I, onImageLoaded: (I, BitmapDrawable) -> Unit, onImageFailed: (I) -> Unit) {
        // Spaces are stripped so lookups match keys stored by addBitmapToCache, which strips them
        // the same way.
        val formattedKey = idKey.replace(" ", "")
        val value: BitmapDrawable? = imageCache?.getBitmapFromMemCache(formattedKey)

        if (value != null) {
            onImageLoaded(item, value)
        } else {
            // Not in memory, look the image up on disk in a background task
            val bitmapDownloaderTask = BitmapWorkerTask<I>(formattedKey, item, onImageLoaded, onImageFailed)
            // The serial executor runs disk lookups and cache clears one at a time, in the order
            // they were submitted.
            bitmapDownloaderTask.executeOnExecutor(ImageCacheAsyncTask.SERIAL_EXECUTOR)
        }
    }

    open fun processBitmap(resId: Int): Bitmap? {
        return decodeSampledBitmapFromResource(mResources, resId, mImageWidth,
                mImageHeight, imageCache)
    }

    open fun processBitmap(data: Any?): Bitmap? {
        // The string form of data must parse as an Int resource id. A null or non-numeric value
        // makes parseInt throw NumberFormatException.
        return processBitmap(Integer.parseInt(data.toString()))
    }

    private inner class BitmapWorkerTask<I>(id: String, item: I,
                                      private val mOnImageLoadedListener: (I, BitmapDrawable) -> Unit,
                                      private val mOnImageFailedListener: (I) -> Unit) : ImageCacheAsyncTask<Void, Void, BitmapDrawable>() {

        var mData: String = id
        var mItem: I = item

        override fun doInBackground(vararg params: Void): BitmapDrawable? {
            var bitmap: Bitmap? = null
            var value: BitmapDrawable? = null

            // Wait here if work is paused and the task is not cancelled
            synchronized(mPauseWorkLock) {
                // The loop rechecks after every wake, because wait can return early. A cancelled
                // task stops waiting even while work is still paused.
                while (mPauseWork && !isCancelled) {
                    try {
                        mPauseWorkLock.wait()
                    } catch (e: InterruptedException) {
                    }

                }
            }

            // If the image cache is available, this task has not been cancelled and our
            // "exit early" flag is not set, then try and fetch the bitmap from the disk cache
            if (imageCache != null && !isCancelled && !mExitTasksEarly) {
                // Gives null when the task is cancelled, when exiting early, or when the disk
                // cache has no entry. onPostExecute reports any null as a failure.
                bitmap = imageCache!!.getBitmapFromDiskCache(mData)
            }

            if (bitmap != null) {
                // Bitmap found in disk cache
                value = BitmapDrawable(mResources, bitmap)
            }

            return value
        }

        override fun onPostExecute(value: BitmapDrawable?) {
            // A result that arrives after cancellation or early exit goes to the failure callback,
            // even if a bitmap was found.
            val loaded = if (isCancelled || mExitTasksEarly) null else value
            loaded?.run {
                mOnImageLoadedListener(mItem, this)
            } ?: run {
                mOnImageFailedListener(mItem)
            }
        }

        /**
         * Wakes every paused task. Each one rechecks its own flags, so this cancelled task leaves
         * its wait loop.
         */
        override fun onCancelled(value: BitmapDrawable) {
            super.onCancelled(value)
            synchronized(mPauseWorkLock) {
                mPauseWorkLock.notifyAll()
            }
        }
    }

    fun onDestroy() {
        imageCache?.onDestroy()
    }

    fun onPause() {
        imageCache?.onPause()
    }

    interface OnImageLoadedListener {
        fun onImageLoaded(success: Boolean)
        fun onImageLoaded(success: Boolean, image: BitmapDrawable?, id: String)
    }

    protected fun initDiskCacheInternal() {
        imageCache?.initDiskCache()
    }

    protected fun clearCacheInternal() {
        imageCache?.clearCache()
    }

    protected fun flushCacheInternal() {
        imageCache?.flush()
    }

    protected fun closeCacheInternal() {
        imageCache?.close()
        // Nulled after closing so later calls through imageCache become no-ops.
        imageCache = null
    }

    fun addBitmapToCache(key: String, bitmapDrawable: BitmapDrawable) {
        imageCache?.addBitmapToCache(key.replace(" ", ""), bitmapDrawable)
    }

    private inner class ClearCacheTask : ImageCacheAsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void): Void? {
            Log.d(TAG, "doInBackground - starting work for clearing cache")

            // Wait here if work is paused and the task is not cancelled
            synchronized(mPauseWorkLock) {
                while (mPauseWork && !isCancelled) {
                    try {
                        mPauseWorkLock.wait()
                    } catch (e: InterruptedException) {
                    }

                }
            }

            // Re-checked after the pause, since the task may have been cancelled while it waited.
            if (imageCache != null && !isCancelled && !mExitTasksEarly) {
                imageCache?.clearCache()
            }
            Log.d(TAG, "doInBackground - finished work for clearing cache")
            return null
        }
    }

    fun removeImagesForPrefix(prefix: String) {
        // filter builds a separate list first, so entries are not removed from the collection
        // while it is being walked.
        imageCache?.keys?.filter { it.startsWith(prefix) }
            ?.forEach { imageCache?.remove(it) }
    }

    companion object {
        private const val FADE_IN_TIME = 200

        // Message types
        internal val MESSAGE_CLEAR = 0
        internal var MESSAGE_INIT_DISK_CACHE = 1
        internal var MESSAGE_FLUSH = 2
        internal var MESSAGE_CLOSE = 3

        private var TAG = "ImageWorker"

        /**
         * Decode and sample down a bitmap from resources to the requested width and height.
         *
         * @param res The resources object containing the image data
         * @param resId The resource id of the image data
         * @param reqWidth The requested width of the resulting bitmap
         * @param reqHeight The requested height of the resulting bitmap
         * @param cache The ImageCache used to find candidate bitmaps for use with inBitmap
         * @return A bitmap sampled down from the original with the same aspect ratio and dimensions
         * * that are equal to or greater than the requested width and height
         */
        fun decodeSampledBitmapFromResource(res: Resources, resId: Int,
                                            reqWidth: Int, reqHeight: Int, cache: ImageCache?): Bitmap {

            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            // A bounds-only decode fills outWidth and outHeight without allocating pixels. Its
            // return value is null and is ignored.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeResource(res, resId, options)

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            // This must be set before the real decode. Reuse through inBitmap requires inMutable.
            addInBitmapOptions(options, cache)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeResource(res, resId, options)
        }

        private fun addInBitmapOptions(options: BitmapFactory.Options, cache: ImageCache?) {
            // inBitmap only works with mutable bitmaps so force the decoder to
            // return mutable bitmaps.
            options.inMutable = true

            // With no cache only inMutable is set, and a fresh bitmap is allocated.
            cache?.run {
                // Try and find a bitmap to use for inBitmap
                getBitmapFromReusableSet(options)?.also {
                    options.inBitmap = it
                }
            }
        }

        /**
         * Calculate an inSampleSize for use in a [BitmapFactory.Options] object when decoding
         * bitmaps using the decode* methods from [BitmapFactory]. This implementation calculates
         * the closest inSampleSize that is a power of 2 and will result in the final decoded bitmap
         * having a width and height equal to or larger than the requested width and height.
         *
         * @param options An options object with out* params already populated (run through a decode*
         * method with inJustDecodeBounds==true
         * @param reqWidth The requested width of the resulting bitmap
         * @param reqHeight The requested height of the resulting bitmap
         * @return The value to be used for inSampleSize
         */
        fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            // An image that already fits both requested bounds keeps inSampleSize 1.
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                    inSampleSize *= 2
                }

                // This offers some additional logic in case the image has a strange
                // aspect ratio. For example, a panorama may have a much larger
                // width than height. In these cases the total pixels might still
                // end up being too large to fit into the memory allocated to our
                // app, so we can ensure we reach the target size by continuing to
                // increase the inSampleSize.
                var totalPixels = (width * height / inSampleSize).toLong()

                // Anything more than 2x the requested pixels we'll sample down further
                val totalReqPixelsCap = (reqWidth * reqHeight * 2).toLong()

                while (totalPixels > totalReqPixelsCap) {
                    inSampleSize *= 2
                    totalPixels /= 2
                }
            }
            return inSampleSize
        }
    }
}
