package io.moj.mobile.android.motion.helper

import android.Manifest
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.apptentive.android.sdk.ApptentiveInternal
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.feature.places.PlacesRepository
import io.moj.mobile.android.motion.data.feature.places.WrappedAutocompletePrediction
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.task.ReverseGeocoderAsyncTask
import io.moj.mobile.android.motion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

/** Location and geocoding, places, brand detection, feedback and permissions. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnsweringGeocoder::class])
class HelperJobsTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val koin = KoinContextHandler.get()

    @After
    fun tearDown() {
        AnsweringGeocoder.answers = emptyList()
        Locale.setDefault(Locale.US)
    }

    private fun address(line: String, country: String, lat: Double, lng: Double) = Address(Locale.US).apply {
        setAddressLine(0, line)
        countryCode = country
        latitude = lat
        longitude = lng
    }

    @Test
    fun theLastKnownLocationIsReverseGeocodedInTheUsersLanguage() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 49.28; longitude = -123.12; time = 1000 })
        AnsweringGeocoder.answers = listOf(address("Unnamed Road, Vancouver", "CA", 49.28, -123.12))

        val helper = GoogleApiClientHelper(app)
        val here = waitFor { helper.lastUserLatLng }
        assertEquals(LatLng(49.28, -123.12), here)
        Locale.setDefault(Locale.FRANCE)
        var found: String? = null
        val listener = object : ReverseGeocoderAsyncTask.Listener {
            override fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?) { found = address }
        }
        ReverseGeocoderAsyncTask(listener, app, here).execute()

        assertEquals("Route sans nom, Vancouver", waitFor { listener.let { found } }) // the task holds its listener weakly
    }

    @Test
    fun placesAreSuggestedNearTheUserAndLookedUp() {
        AnsweringGeocoder.answers = listOf(address("100 Main St, Portland, OR", "US", 45.52, -122.68))
        var predictions: List<AutocompletePrediction>? = null
        var place: Place? = null
        val repository = PlacesRepository(app, object : PlacesRepository.PlacesRepositoryListener {
            override fun onAutoCompletePredictionSuccess(addresses: List<AutocompletePrediction>) { predictions = addresses }
            override fun onAutoCompletePredictionError(error: String) = throw AssertionError(error)
            override fun onPlaceLookupSuccess(found: Place) { place = found }
            override fun onPlaceLookupError(error: String) = throw AssertionError(error)
            override fun onBatchPlaceLookupSuccess(places: List<WrappedAutocompletePrediction>) = Unit
        })

        repository.fetchAutoCompletePredictions("100 Main", LatLng(45.5, -122.7))
        val suggestion = waitFor { predictions }.single()
        assertEquals("100 Main St, Portland, OR", suggestion.getFullText(null).toString())
        repository.fetchPlace(suggestion.placeId)
        assertEquals(LatLng(45.52, -122.68), waitFor { place }.latLng)
    }

    @Test
    fun devicesAreToldApartByBrandFromTheirImeis() {
        val brands = koin.get<FlavourManager>().mojioBrandManager

        assertEquals(FlavourManager.TMobileType.TmusMetro, brands.detectTMobileBrandByImeis(listOf("860000030000011", "860000020000012")))
        assertEquals(FlavourManager.TMobileType.TmusMetro, brands.detectTMobileBrandByImeis(listOf("860000030000011", "860000020000012", "860000020000012")))
        assertEquals(FlavourManager.TMobileType.Undefined, brands.detectTMobileBrandByImeis(listOf("356938035643809")))
        assertTrue(brands.isMdiDevice("860000010000013"))
        assertFalse(brands.isMdiDevice(null))
        assertEquals(R.string.onboarding_customer_support_contact_metro, brands.onboardingContactSupport("860000020000012"))
    }

    @Test
    fun feedbackStaysOffWhereTheBrandTurnsItOff() {
        Preference.PRIMARY_USER.setValue(app, "user-1")

        koin.get<ApptentiveManager>().engage(ApptentiveEvent.HOME_SCREEN)

        assertFalse(ApptentiveInternal.isApptentiveRegistered())
    }

    @Test
    fun aPermissionAskedForAndRefusedIsNotAskedForAgainUntilGranted() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.BrandTheme_Branded)
        val activity = controller.setup().get()
        val permissions = koin.get<PermissionManager>()
        val location = Manifest.permission.ACCESS_FINE_LOCATION

        assertTrue(permissions.request(activity, 7, location))
        assertEquals(listOf(location), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertFalse(permissions.request(activity, 7, location))
        shadowOf(app).grantPermissions(location)
        assertTrue(permissions.request(activity, 7, location))
    }
}
