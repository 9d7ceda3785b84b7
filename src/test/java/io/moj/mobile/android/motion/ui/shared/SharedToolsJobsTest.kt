package io.moj.mobile.android.motion.ui.shared

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.ImageFormat
import android.hardware.Camera
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.ShadowGooglePlayServicesUtilLight
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.helper.AnsweringGeocoder
import io.moj.mobile.android.motion.ui.ShadowBrandResources
import io.moj.mobile.android.motion.ui.features.vehicles.parking.map.ParkingActivity
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.navdrawer.NavigationFragment
import io.moj.mobile.android.motion.ui.home.navdrawer.NavigationItem
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingBarcodeFragment
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.shared.addressPicker.LocationPickerDialogFragment
import io.moj.mobile.android.motion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Shared tools, each from the screen the app opens it from, against the REST stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AnsweringGeocoder::class, ShadowBrandResources::class, ShadowGooglePlayServicesUtilLight::class])
class SharedToolsJobsTest {

    private val standIn = StandIn()
    private val app get() = standIn.app

    @After
    fun tearDown() {
        geocoderAnswers(emptyList())
        ShadowBrandResources.texts.clear()
        standIn.stop()
    }

    private fun geocoderAnswers(addresses: List<Address>) =
        AnsweringGeocoder::class.java.getDeclaredField("answers").apply { isAccessible = true }.set(null, addresses)

    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    private fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), type) }.firstOrNull() }

    /** The parking map's search picks an address by name, centres the map on it and keeps it in the history. */
    @Test
    fun theParkingSearchPicksAnAddressAndRemembersIt() {
        standIn.signIn("lee@example.com", "16045550130")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val parking = Robolectric.buildActivity(ParkingActivity::class.java, ParkingActivity.newIntent(app)).setup().get()
        val mapView = waitFor { find(parking.window.decorView, MapView::class.java)?.takeIf { it.width > 0 } }
        var map: GoogleMap? = null
        mapView.getMapAsync { map = it }
        waitFor { map }
        // the phone's position, as the location provider reports it to the map
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 49.28; longitude = -123.12; time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        })
        waitFor { map!!.cameraPosition.target.takeIf { it.latitude != 0.0 } }
        fun picker() = waitFor { parking.supportFragmentManager.fragments.filterIsInstance<LocationPickerDialogFragment>().firstOrNull()?.dialog?.takeIf { it.isShowing } }

        parking.findViewById<View>(R.id.btn_search).performClick()
        val search = picker().findViewById<AutoCompleteTextView>(R.id.edit_search_box)
        // a name the geocoder doesn't know: nothing is suggested
        search.setText("Nowhere")
        idle(2000)
        assertEquals(0, search.adapter.count)

        geocoderAnswers(listOf(Address(Locale.US).apply { setAddressLine(0, "1 Pier St, Vancouver"); countryCode = "CA"; latitude = 49.29; longitude = -123.11 }))
        search.setText("1 Pier")
        waitFor { search.adapter.count.takeIf { it > 0 } }
        parking.saveScreen("location-picker")
        search.onItemClickListener.onItemClick(null, null, 0, 0)
        waitFor { map!!.cameraPosition.target.takeIf { Math.abs(it.latitude - 49.29) < 0.001 } }

        parking.findViewById<View>(R.id.btn_search).performClick()
        val history = picker().findViewById<RecyclerView>(R.id.recycler_history_search).apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        val streets = (0 until history.childCount).mapNotNull { history.getChildAt(it).findViewById<TextView>(R.id.txt_title)?.text?.toString() }
        assertTrue(streets.toString(), streets.any { it.startsWith("1 Pier St") })
    }

    /** Without the phone's position and with no vehicle, the parking search still suggests addresses. */
    @Test
    fun theParkingSearchSuggestsAddressesWithoutThePhonesPosition() {
        standIn.signIn("lee@example.com", "16045550131")
        val parking = Robolectric.buildActivity(ParkingActivity::class.java, ParkingActivity.newIntent(app)).setup().get()
        val mapView = waitFor { find(parking.window.decorView, MapView::class.java)?.takeIf { it.width > 0 } }
        var map: GoogleMap? = null
        mapView.getMapAsync { map = it }
        waitFor { map }

        parking.findViewById<View>(R.id.btn_search).performClick()
        val picker = waitFor { parking.supportFragmentManager.fragments.filterIsInstance<LocationPickerDialogFragment>().firstOrNull()?.dialog?.takeIf { it.isShowing } }
        val search = picker.findViewById<AutoCompleteTextView>(R.id.edit_search_box)
        geocoderAnswers(listOf(Address(Locale.US).apply { setAddressLine(0, "1 Pier St, Vancouver"); countryCode = "CA"; latitude = 49.29; longitude = -123.11 }))
        search.setText("1 Pier")
        waitFor { search.adapter.count.takeIf { it > 0 } }
    }

    /** The onboarding scanner reads the IMEI barcode; a code with a wrong check digit is refused, the right one claimed. */
    @Test
    fun theOnboardingScannerRefusesABadImeiAndClaimsTheGoodOne() {
        standIn.signIn("kim@example.com", "16045550140")
        standIn.setup("devices", """{"IMEI":"352099001761481","Vehicle":{"Name":"Red car"}}""")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val onboarding = Robolectric.buildActivity(OnboardingDeviceActivity::class.java, OnboardingDeviceActivity.newIntent(app, false)).setup().get()
        waitFor { onboarding.findViewById<View>(R.id.scan) }.performClick()
        val scanner = waitFor { onboarding.supportFragmentManager.fragments.filterIsInstance<OnboardingBarcodeFragment>().firstOrNull()?.view }
        val surface = find(scanner, SurfaceView::class.java)!!
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        val camera = waitFor { ShadowCamera.getLastOpenedCameraId().takeIf { it >= 0 }?.let { cameraOf(onboarding) } }
        val size = camera.parameters.previewSize

        shadowOf(camera).invokePreviewCallback(frame("352099001761482", size.width, size.height))
        val refused = waitFor { onboarding.supportFragmentManager.findFragmentByTag("TAG_WRONG_ERROR_DIALOG")?.let { (it as AlertDialogFragment).dialog as? AlertDialog } }
        onboarding.saveScreen("barcode-scanner")
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(3500)

        shadowOf(camera).invokePreviewCallback(frame("352099001761481", size.width, size.height))
        waitFor { standIn.client.rest().getMojios().execute().body()?.data?.firstOrNull { it.getIMEI() == "352099001761481" } }
    }

    private fun cameraOf(activity: OnboardingDeviceActivity): Camera? {
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<OnboardingBarcodeFragment>().first()
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        return fragment.field("barcodeCapturePresenter").field("cameraSource")?.field("camera") as Camera?
    }

    /** A preview frame (NV21) showing the value as a CODE_128 barcode. */
    private fun frame(value: String, width: Int, height: Int): ByteArray {
        val code = Code128Writer().encode(value, BarcodeFormat.CODE_128, width, height)
        val nv21 = ByteArray(width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8) { 127 }
        for (y in 0 until height) for (x in 0 until width) nv21[y * width + x] = if (code.get(x, y)) 0 else 255.toByte()
        return nv21
    }

    /** Help & feedback of a brand whose support contact is an e-mail address: without a mail app it says so, with one it writes the mail. */
    @Test
    fun helpAndFeedbackWritesTheSupportMailWithTheDevicesImei() {
        ShadowBrandResources.texts[R.string.customer_support_contact] = "help@example.com"
        standIn.signIn("ray@example.com", "16045550150")
        val device = standIn.claimDevice("356938035643812")
        standIn.compartment.put(ContentUri.forEntity(Mojio::class.java), device)
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newNormalStateIntent(app, device.vehicleId)).setup().get()
        val drawer = waitFor { home.supportFragmentManager.findFragmentById(R.id.container_nav) as? NavigationFragment }

        drawer.onNavigationItemSelected(NavigationItem.HELP_AND_FEEDBACK)
        val noMailApp = waitFor { home.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        assertEquals(home.getString(R.string.no_supported_intent_handler, home.getString(R.string.mail)), noMailApp.text.toString())

        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.mail"; name = "Compose" } })
        drawer.onNavigationItemSelected(NavigationItem.HELP_AND_FEEDBACK)
        val mail = waitFor { generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_SEND } }
        assertEquals(listOf("help@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!, mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("IMEI: 356938035643812"))
    }
}
