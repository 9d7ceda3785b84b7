package stubs.apiserver

import com.google.gson.GsonBuilder
import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.data.api.EmergencyApi
import io.moj.mobile.android.motion.data.api.GasStationsAPI
import io.moj.mobile.android.motion.data.api.GloveboxAuthApi
import io.moj.mobile.android.motion.data.api.ImageApi
import io.moj.mobile.android.motion.data.api.MotionApi
import io.moj.mobile.android.motion.data.api.MotionV3Api
import io.moj.mobile.android.motion.data.api.ParkingApi
import io.moj.mobile.android.motion.data.api.PaymentApi
import io.moj.mobile.android.motion.data.api.RepairPalApi
import io.moj.mobile.android.motion.data.api.RestrictedMojioApi
import io.moj.mobile.android.motion.data.api.SosApi
import io.moj.mobile.android.motion.data.api.VehicleImageApi
import io.moj.mobile.android.motion.data.model.gas_stations.SortByProduct
import io.moj.mobile.android.motion.data.model.parking.ParkingReservationRequest
import io.moj.mobile.android.motion.data.model.payment.CreditCard
import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.data.model.sos.SosMessage
import io.moj.mobile.android.motion.data.model.timeline.ExportTripParameters
import io.moj.mobile.android.motion.data.model.timeline.TimelineType
import io.moj.mobile.android.motion.data.model.vehicles.ScanStatus
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The endpoints the app reaches through its own Retrofit interfaces, called through them (base URLs as MojioClient sets them). */
class AppApiTest {
    private lateinit var c: ServerClient
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create()
    private val http = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        chain.proceed(if (request.header("Authorization") != null) request
            else request.newBuilder().header("Authorization", "Bearer ${c.token}").build())
    }.build()

    /** The API on its base URL as MojioClient builds it from the custom-environment preference (apiUrl + "/" for the v2 API). */
    private fun <T> api(pref: String, type: Class<T>, appendSlash: Boolean = false): T = Retrofit.Builder().client(http)
        .baseUrl(c.server.customEnvironmentUrls()[pref] + if (appendSlash) "/" else "")
        .addConverterFactory(GsonConverterFactory.create(gson)).build().create(type)

    @Before
    fun start() {
        c = ServerClient()
    }

    @After
    fun stop() = c.stop()

    @Test
    fun tripsAreFilteredTaggedPutOnTheTimelineAndExported() {
        c.signUp("eve@example.com")
        val vehicleId = c.claim("356000000000002", "{}")
        c.call("POST", "setup/trips", """{"IMEI":"356000000000002","StartTimestamp":1000000,"EndTimestamp":2000000,"Distance":{"Value":16.09}}""")
        val late = c.obj("POST", "setup/trips", """{"IMEI":"356000000000002","StartTimestamp":9000000}""").get("Id").asString
        val v3 = api("ENVIRONMENT_URL_SF_API", MotionV3Api::class.java)

        assertEquals(1, v3.getTrips(vehicleId, null, null, null, true, 5, 0, true).execute().body()!!.data.size)
        assertEquals(listOf("business"), v3.setTripTag(late, "business", vehicleId).execute().body())
        assertEquals(late, v3.getTrips(vehicleId, null, null, arrayOf("business"), false, 5, 0, false).execute().body()!!.data[0].id)
        assertEquals(TimelineType.TRIP_COMPLETED, v3.getTimeline(vehicleId, Store.iso(3000000), 10).execute().body()!!.data[0].type)

        v3.exportTrip(ExportTripParameters(null, null, null, null, listOf(vehicleId), "csv", false)).execute()
        assertTrue(lastSent("trip-export").getAsJsonObject("data").get("content").asString.contains(",10.00,"))
        val message = api("ENVIRONMENT_URL_LEGACY_API", MotionApi::class.java, appendSlash = true).exportTrips(true).execute().body()!!.message
        assertEquals("Trip summary of 2 trips sent to eve@example.com", message)
    }

    @Test
    fun sosAlertGoesToEachContactAndIncidentsCanBeAborted() {
        c.signUp("gil@example.com")
        val vehicleId = c.claim("356000000000003", """{"Location":{"Lat":49.28,"Lng":-123.12}}""")
        val sos = api("ENVIRONMENT_URL_SF_API", SosApi::class.java)
        assertEquals(400, sos.sendSos(vehicleId).execute().code())
        sos.saveSosContact(SosContact().apply { name = "Mum"; phoneNumber = "+15550002" }).execute()
        sos.saveSosMessage(SosMessage().apply { customMessage = "Help"; isEnableCustomMessage = true }).execute()
        assertTrue(sos.sendSos(vehicleId).execute().isSuccessful)
        assertTrue(lastSent("sos").get("text").asString.startsWith("Help https://maps.google.com/?q=49.28,-123.12"))

        val emergency = api("ENVIRONMENT_URL_SF_API", EmergencyApi::class.java)
        runBlocking {
            val incident = emergency.sendIncident(Location().apply { lat = 49.0; lng = -123.0 })
            assertEquals(vehicleId, incident.vehicleId)
            emergency.abortIncident(incident.id)
            assertTrue(emergency.getIncidents()[0].isAborted)
        }
    }

    @Test
    fun imagesAreStoredAndTireScansAnswerWhatTheProviderGave() {
        c.signUp("jo@example.com")
        val photo = byteArrayOf(1, 2, 3)
        val part = { MultipartBody.Part.createFormData("file", "photo.jpg", RequestBody.create(MediaType.get("image/jpeg"), photo)) }
        val images = api("ENVIRONMENT_URL_IMAGE", ImageApi::class.java)
        val id = images.saveImage(part()).execute().body()!!.id!!
        assertTrue(images.getImage(id).execute().body()!!.url!!.endsWith("/images/images/$id"))
        // as Picasso loads it: imagesRetrievalApiUrl (images URL + "/images/" + id), without the metadata version header
        http.newCall(Request.Builder().url(c.server.customEnvironmentUrls()["ENVIRONMENT_URL_IMAGE"] + "/images/" + id).build()).execute().use { assertArrayEquals(photo, it.body()!!.bytes()) }

        assertEquals(ScanStatus.NOT_A_TIRE, images.processTireImage("FrontLeft", part()).execute().body()!!.status)
        c.call("POST", "setup/tirescans", """{"tireLocation":"FrontLeft","status":"WearFound","labelledResult":"2/32"}""")
        assertEquals(ScanStatus.WEAR_FOUND, images.processTireImage("FrontLeft", part()).execute().body()!!.status)
    }

    @Test
    fun parkingIsReservedOnlyWhenBillingPays() {
        c.signUp("kim@example.com")
        val card = api("ENVIRONMENT_URL_SERVICE", PaymentApi::class.java).postCreditCard(CreditCard("4111111111111111", "12", "2099", "123", "US", "98101"))
            .execute().body()!!.id
        val spot = c.obj("POST", "setup/parking", """{"Name":"Lot A","Geolocation":{"Latitude":47.6,"Longitude":-122.3},"Spaces":1,"HourlyRate":2.5,"Currency":"USD"}""")
            .get("Id").asString
        val start = System.currentTimeMillis() + HOUR
        val request = ParkingReservationRequest().apply {
            popId = spot; paymentMethodId = card; startTimestamp = start; endTimestamp = start + 2 * HOUR
        }
        val parking = api("ENVIRONMENT_URL_SERVICE", ParkingApi::class.java)
        val availability = { parking.getParkingPops(47.6, -122.3, 1, Store.iso(start), Store.iso(start + HOUR), 5).execute().body()!!.data[0].availabilityDetails!! }

        assertEquals(2.5, availability().expectedAmount!!, 0.0)
        assertEquals(402, parking.makeReservation(request).execute().code())
        c.call("POST", "setup/billing", """{"paid":true}""")
        assertEquals("Paid", parking.makeReservation(request).execute().body()!!.billingTransaction!!.status)
        assertEquals(1, parking.getUpcomingParkingReservations(mapOf("top" to "10")).execute().body()!!.data.size)
        assertFalse(availability().parkingAvailable!!)
    }

    @Test
    fun gasStationsCatalogueAndDtcTextsComeFromTheProviders() {
        c.signUp("max@example.com")
        c.call("POST", "setup/gasstations", """{"name":"Dear","latitude":45.5,"longitude":-73.56,"postalCode":"H2X 1Y4","fuelPrices":[{"name":"Diesel","price":{"value":1.9}}]}""")
        c.call("POST", "setup/gasstations", """{"name":"Cheap","latitude":45.52,"longitude":-73.56,"postalCode":"H2X1Y4","fuelPrices":[{"name":"Diesel","price":{"value":1.5}}]}""")
        val stations = api("ENVIRONMENT_URL_SERVICELINK", GasStationsAPI::class.java)
        assertEquals("Cheap", stations.getStationsByLocation(45.5, -73.56, null, null, sortByProduct = SortByProduct.Diesel.ordinal)
            .execute().body()!![0][0].stationName)
        assertEquals(2, stations.getStationsByPostalCode("H2X1Y4").execute().body()!![0].size)

        c.call("POST", "setup/catalogue", """{"year":"2018","make":"Toyota","model":"Corolla","color":"Red","url":"u1"}""")
        c.call("POST", "setup/catalogue", """{"year":"2019","make":"Honda","model":"Civic","color":"Blue","url":"u2"}""")
        val catalogue = api("ENVIRONMENT_URL_SF_API", VehicleImageApi::class.java)
        assertEquals(listOf("2019", "2018"), catalogue.years().execute().body())
        assertEquals("Corolla", catalogue.models("Toyota", "2018").execute().body()!![0].name)

        c.call("POST", "setup/dtcs", """{"code":"P0301","description":"Misfire"}""")
        assertEquals("Misfire", api("ENVIRONMENT_URL_SF_API", RepairPalApi::class.java).getDTCDetails("x", listOf("P0301", "P9999"), 0.0, 0.0)
            .execute().body()!!.data[0].description)
    }

    @Test
    fun gloveboxPinAndAccountDeletionWithTheRestrictedScope() {
        val id = c.signUp("oz@example.com")
        val auth = api("ENVIRONMENT_URL_IDENTITY", GloveboxAuthApi::class.java)
        auth.requestPin("+15550003").execute()
        val pin = lastSent("pin").get("data").asString
        assertEquals(400, auth.verifyPin(GloveboxAuthApi.VerifyPinBody("0", "+15550003", "fcm")).execute().code())
        assertTrue(auth.verifyPin(GloveboxAuthApi.VerifyPinBody(pin, "+15550003", "fcm")).execute().isSuccessful)

        val restricted = api("ENVIRONMENT_URL_LEGACY_API", RestrictedMojioApi::class.java, appendSlash = true)
        assertEquals(403, restricted.deleteAccount(id, "Bearer ${c.token}", true).execute().code())
        val scoped = c.signIn("oz@example.com", "secret12", "full restricted,delete:user").get("access_token").asString
        assertEquals(204, restricted.deleteAccount(id, "Bearer $scoped", true).execute().code())
        assertEquals(401, api("ENVIRONMENT_URL_SF_API", SosApi::class.java).sosContacts.execute().code())
    }

    private fun lastSent(kind: String) = c.call("GET", "setup/outbox?kind=$kind", null).asJsonArray.last().asJsonObject

    private companion object {
        const val HOUR = 3_600_000L
    }
}
