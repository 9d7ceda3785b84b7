/*
 * Registers the app's Koin dependency graph: shared singletons for JSON, image loading,
 * persistence, authentication and the API client, plus factories that hand out per-request
 * objects. Each single is built on its first get and then reused, while each factory runs again on
 * every get. The MojioClient singleton pulls the Authenticator, Gson and DeviceIdProvider from
 * this same module, and the API factories at the end all read from that one client, so resolving
 * any API first builds the auth and JSON chain.
 */
package io.moj.mobile.android.motion.di

import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.squareup.picasso.LruCache
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import io.moj.java.sdk.auth.Authenticator
import io.moj.java.sdk.auth.DeviceIdProvider
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.DataPersistenceManager
import io.moj.mobile.android.motion.data.DefaultDeviceIdProvider
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.gson.SosContactArrayJsonDeserializer
import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.data.util.PicassoAuthInterceptor
import io.moj.mobile.android.motion.data.util.TrackerRequestInterceptor
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.helper.ApptentiveManager
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.util.EnvironmentUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.gson.GsonRequired
import io.moj.mobile.android.motion.util.gson.GsonRequiredDeserializer
import io.moj.mobile.module.utility.android.encoding.AndroidBase64Decoder
import io.moj.mobile.module.utility.android.os.DeviceUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import nl.qbusict.cupboard.Cupboard
import nl.qbusict.cupboard.CupboardFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.binds
import org.koin.dsl.module
import java.io.File
import java.util.Date

val appModule = module {

    // Dates travel as UTC timestamps ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), converted to and from UTC
    // whatever the device's time zone.
    single {
        // The Date serializer and deserializer are registered separately, and Gson chains them so
        // each direction uses its own lambda. A timestamp for which convertTimestampToMillis
        // returns null gives a null Date instead of an exception.
        GsonBuilder()
                .registerTypeAdapter(Array<SosContact>::class.java, SosContactArrayJsonDeserializer())
                .registerTypeAdapter(Date::class.java, JsonSerializer<Date> { date, _, _ -> JsonPrimitive(TimeUtils.convertMillisToTimestamp(date.time)) })
                .registerTypeAdapter(Date::class.java, JsonDeserializer<Date> { json, _, _ -> TimeUtils.convertTimestampToMillis(json.asString)?.let { Date(it) } })
                .setPrettyPrinting()
                .create()
                .run {
                    // The second Gson is built from the first so GsonRequiredDeserializer can
                    // delegate to a Gson that already has the date and SosContact adapters,
                    // without itself, avoiding recursion back into the GsonRequired adapter.
                    newBuilder()
                            .registerTypeHierarchyAdapter(GsonRequired::class.java, GsonRequiredDeserializer(this))
                            .create()
                }
    }

    // Picasso image requests go through PicassoAuthInterceptor, so the Authenticator must resolve
    // before the first image load. The disk cache has its own folder under cacheDir, apart from the
    // app's files, and keeps at most 50 MB.
    single {
        // This OkHttpClient is built inside the Picasso singleton and is not registered itself, so
        // its interceptor and disk cache apply only to image loads.
        OkHttpClient.Builder()
                .addInterceptor(PicassoAuthInterceptor(get<Authenticator>()))
                .cache(Cache(File(androidContext().cacheDir, "picasso-cache"), 50L * 1024 * 1024))
                .build()
                .run {
                    Picasso.Builder(androidContext())
                            .downloader(OkHttp3Downloader(this))
                            .memoryCache(LruCache(androidContext()))
                            .indicatorsEnabled(false)
                            .build()
                }
    }

    single { CupboardFactory.cupboard() }

    // Because this is a factory, every get wraps the shared Cupboard with the application context
    // again, so callers receive a new object each time.
    factory { get<Cupboard>().withContext(androidContext()) }

    single { DataPersistenceManager(androidContext()) }

    single { UnitConversionManager(androidContext()) }

    // binds makes this one instance resolvable both as MojioAuthenticator and as Authenticator, so
    // the Picasso interceptor and MojioClient share the same authentication state.
    single {
        // The environment comes from the Koin property "environment_property" and, unlike in the
        // MojioClient builder below, is passed on without a null check.
        MojioAuthenticator(androidContext(),
                EnvironmentUtils.fromKey(androidContext(), getProperty("environment_property")))
    } binds arrayOf(Authenticator::class)

    single<DeviceIdProvider> { DefaultDeviceIdProvider(androidContext()) }

    single<MojioClient> {
        // The !! on the environment means a key that EnvironmentUtils cannot map throws
        // NullPointerException the first time the client is resolved. authenticator(get())
        // resolves through the Authenticator binding above. The user agent joins the app name,
        // version and OS release, for example "AppName/1.2.0 (Android 13)".
        MojioClient.Builder("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET")
                .environment(EnvironmentUtils.fromKey(androidContext(), getProperty("environment_property"))!!)
                .logging(false)
                .authenticator(get())
                .interceptor(TrackerRequestInterceptor(androidContext()))
                .gson(get<Gson>())
                .base64Decoder(AndroidBase64Decoder())
                .timeout(androidContext().resources.getInteger(R.integer.network_connection_timeout_30s))
                .acceptedTenants(androidContext().resources.getStringArray(R.array.supported_tenants).toMutableList())
                .userAgent("${androidContext().getString(R.string.app_name)}/${DeviceUtils.getAppVersion(androidContext())} (Android ${Build.VERSION.RELEASE})")
                .deviceIdProvider(get<DeviceIdProvider>())
                .build()
    }

    // Registered under DISPATCHER_IO_QUALIFIER, so consumers must request that qualifier, because
    // an unqualified get<CoroutineDispatcher>() has no match here.
    single<CoroutineDispatcher>(DISPATCHER_IO_QUALIFIER) { Dispatchers.IO }

    single { GoogleApiClientHelper(androidContext()) }

    single { FlavourManager(androidContext()) }

    single { PermissionManager() }

    single { ApptentiveManager(androidContext().app) }

    // Each API factory reads its accessor from the shared MojioClient on every get. The !! turns a
    // null accessor into a NullPointerException at injection time rather than at first use.
    factory { get<MojioClient>().rest()!! }

    factory { get<MojioClient>().restV3!! }

    factory { get<MojioClient>().storage()!! }

    factory { get<MojioClient>().imageApi!! }

    factory { get<MojioClient>().ccpaApi!! }

    factory { get<MojioClient>().repairShopsApi!! }

    factory { get<MojioClient>().emergencyApi!! }
}
