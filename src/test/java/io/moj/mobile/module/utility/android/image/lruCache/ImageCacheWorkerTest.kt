package io.moj.mobile.module.utility.android.image.lruCache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCacheWorkerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** Runs loadImage and waits for its callback on the main looper. */
    private fun load(worker: ImageCacheWorker, key: String): Any? {
        var result: Any? = null
        // "failed" marks the error callback; a null drawable would look like no answer and wait
        // the full 5 s.
        worker.loadImage(key, key, { _, drawable -> result = drawable }, { result = "failed" })
        val deadline = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result
    }

    @Test
    fun imageCachedByOneWorkerIsReadBackFromDiskByAnother() {
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Cached under "trip 42" but read as "trip42" by a new worker, so the lookup finds it
        // without the space.
        ImageCacheWorker(context).addBitmapToCache("trip 42", BitmapDrawable(context.resources, bitmap))

        val loaded = load(ImageCacheWorker(context), "trip42") as BitmapDrawable
        assertEquals(Color.RED, loaded.bitmap.getPixel(1, 1))
    }

    @Test
    fun unknownOrRemovedImageFails() {
        val worker = ImageCacheWorker(context)
        worker.addBitmapToCache("LAST_TRIP_1", BitmapDrawable(context.resources, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)))
        // Removes every image whose key starts with the prefix, LAST_TRIP_1 included.
        worker.removeImagesForPrefix("LAST_TRIP_")

        assertEquals("failed", load(ImageCacheWorker(context), "LAST_TRIP_1"))
        // An unknown key fails rather than giving null.
        assertEquals("failed", load(worker, "nothing"))
    }
}
