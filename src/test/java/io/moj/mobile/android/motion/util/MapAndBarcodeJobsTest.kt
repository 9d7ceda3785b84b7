package io.moj.mobile.android.motion.util

import android.app.Activity
import android.graphics.ImageFormat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.vision.Frame
import com.google.maps.android.PolyUtil
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import io.moj.java.sdk.model.values.Region
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.BarcodeCaptureProcessor
import io.moj.mobile.android.motion.util.barcode.BarcodeOrTextDetector
import io.moj.mobile.android.motion.util.barcode.ImeiDetectorProcessor
import io.moj.mobile.android.motion.util.extension.GoogleMapCache
import io.moj.mobile.android.motion.util.extension.setSourcePolyline
import io.moj.mobile.android.motion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer

/** Map drawing and geofence geometry, and IMEI barcode capture. */
@RunWith(RobolectricTestRunner::class)
class MapAndBarcodeJobsTest {
    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun aTripsRouteIsDrawnOnTheMapAndReplacedByTheNextOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var map: GoogleMap? = null
        MapView(activity, GoogleMapOptions()).apply { onCreate(null); getMapAsync { map = it } }
        val first = listOf(LatLng(49.28, -123.12), LatLng(49.29, -123.10))
        val second = listOf(LatLng(49.30, -123.11), LatLng(49.31, -123.09))

        waitFor { map }.setSourcePolyline("route", PolyUtil.encode(first), app)
        map!!.setSourcePolyline("route", PolyUtil.encode(second), app)

        val route = GoogleMapCache.polylineCache["route"]!!
        assertEquals(second, route.points.map { LatLng(Math.round(it.latitude * 1e5) / 1e5, Math.round(it.longitude * 1e5) / 1e5) })
        assertEquals(app.resources.getInteger(R.integer.trip_route_polyline_width).toFloat(), route.width)
        val marker = MapMarkerUtils.buildUserMarker(app)!!
        assertTrue(marker.width > 0 && marker.height > 0)
    }

    @Test
    fun aGeofenceDrawnAsAPolygonKeepsItsCentreAndReachAndIsSentAsACircle() {
        val fence = GeofenceUtils.fromLocation(49.28f, -123.12f, 500f)
        GeofenceUtils.setPolygon(fence, GeofenceUtils.createSixPointGeofence(49.28, -123.12, 500f))

        val centre = GeofenceUtils.getCenter(fence)!!
        assertEquals(49.28, centre.latitude, 1e-4)
        assertEquals(-123.12, centre.longitude, 1e-4)
        assertEquals(500f, GeofenceUtils.getRadius(fence)!!, 10f)
        val sentPolygon = GeofenceUtils.toMojioGeofence(fence).region
        assertEquals(49.28f, sentPolygon.lat!!, 1e-4f)
        assertEquals(500f, sentPolygon.radius.value!!, 10f)
        GeofenceUtils.setRound(fence, centre, 300f)
        val sent = GeofenceUtils.toMojioGeofence(fence)
        assertEquals(Region.Type.CIRCLE, sent.region.type)
        assertEquals(300f, sent.region.radius.value!!, 0f)
        assertEquals(centre.latitude.toFloat(), sent.region.lat!!, 0f)
    }

    @Test
    fun anImeiBarcodeSeenByTheCameraReachesTheCaptureScreen() {
        val found = mutableListOf<String>()
        val screen = object : BarcodeCaptureProcessor {
            override fun processBarcode(barcode: String) { found.add(barcode) }
        }
        val detector = BarcodeOrTextDetector(app)
        detector.setProcessor(ImeiDetectorProcessor(screen))

        detector.receiveFrame(cameraFrame("352099001761481"))

        assertEquals(listOf("352099001761481"), found)
    }

    /** A camera frame (NV21: the grey Y plane, then chroma) showing a CODE_128 barcode. */
    private fun cameraFrame(value: String): Frame {
        val code = Code128Writer().encode(value, BarcodeFormat.CODE_128, 400, 80)
        val nv21 = ByteArray(code.width * code.height * 3 / 2)
        for (y in 0 until code.height) for (x in 0 until code.width) nv21[y * code.width + x] = if (code.get(x, y)) 0 else -1
        return Frame.Builder().setImageData(ByteBuffer.wrap(nv21), code.width, code.height, ImageFormat.NV21).setId(1).build()
    }
}
