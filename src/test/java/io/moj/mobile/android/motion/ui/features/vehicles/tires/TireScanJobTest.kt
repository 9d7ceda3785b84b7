package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The tire tread scan, opened as the services grid opens it: a photo of a worn tire comes back
 * "Worn" from the image server; a photo with no tire in it (a harmless mistake) shows "No tire found".
 */
@RunWith(RobolectricTestRunner::class)
class TireScanJobTest {

    private lateinit var standIn: StandIn

    @Before
    fun setUp() {
        standIn = StandIn()
        standIn.signIn("ann@example.com", "16045550100")
    }

    @After
    fun tearDown() = standIn.stop()

    @Test
    fun wornTireIsReportedAndAPhotoWithoutATireIsFlagged() {
        standIn.setup("tirescans", """{"tireLocation":"LeftFront","status":"WearFound","issues":[{"x":1,"y":2,"width":3,"height":4,"issueType":"LowTread"}]}""")
        val activity = Robolectric.buildActivity(TireActivity::class.java, TireActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<TireScanFragment>().single()
        val photo = File.createTempFile("tire", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }

        fun scan(location: TireLocation, textId: Int): String {
            fragment.onActivityResult(100 + location.ordinal, Activity.RESULT_OK, Intent().putExtra("EXTRA_RESULT_URI", Uri.fromFile(photo)))
            val text = activity.findViewById<TextView>(textId)
            repeat(100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                if (text.text != activity.getString(R.string.tire_scan_status_processing)) return text.text.toString()
                Thread.sleep(50)
            }
            return text.text.toString()
        }

        assertEquals(activity.getString(R.string.tire_scan_status_low_health), scan(TireLocation.LEFT_FRONT, R.id.txt_tire_left_front))
        assertEquals(activity.getString(R.string.tire_scan_status_failed_no_tire), scan(TireLocation.RIGHT_FRONT, R.id.txt_tire_right_front))
    }
}
