/*
 * Extends the SDK's Mojio client so that, besides the base APIs, it exposes the app's own Retrofit
 * service interfaces, each bound to a base URL taken from a branded environment. A Builder
 * collects the settings and hands them all to the private constructor. The constructor's init
 * block builds one unauthenticated API on its own HTTP client. The override initAuthenticatedApis
 * reuses the Retrofit builder it is given to fill in the remaining service fields.
 */
package io.moj.mobile.android.motion.data

import com.google.gson.Gson
import io.moj.java.sdk.Environment
import io.moj.java.sdk.MojioInterceptor
import io.moj.java.sdk.auth.Authenticator
import io.moj.java.sdk.auth.Client
import io.moj.java.sdk.auth.DeviceIdProvider
import io.moj.java.sdk.logging.LoggingInterceptor
import io.moj.java.sdk.model.interfaces.Base64Decoder
import io.moj.mobile.android.motion.data.api.AllstateApi
import io.moj.mobile.android.motion.data.api.EmergencyApi
import io.moj.mobile.android.motion.data.api.GasStationsAPI
import io.moj.mobile.android.motion.data.api.GloveboxApi
import io.moj.mobile.android.motion.data.api.GloveboxAuthApi
import io.moj.mobile.android.motion.data.api.ImageApi
import io.moj.mobile.android.motion.data.api.MotionApi
import io.moj.mobile.android.motion.data.api.MotionV3Api
import io.moj.mobile.android.motion.data.api.ParkingApi
import io.moj.mobile.android.motion.data.api.PaymentApi
import io.moj.mobile.android.motion.data.api.RepairPalApi
import io.moj.mobile.android.motion.data.api.RestrictedMojioApi
import io.moj.mobile.android.motion.data.api.ServiceScheduleApi
import io.moj.mobile.android.motion.data.api.SosApi
import io.moj.mobile.android.motion.data.api.VehicleImageApi
import io.moj.mobile.android.motion.data.environment.BrandedMojioEnvironment
import io.moj.mobile.android.motion.data.util.ImageApiInterceptor
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.network.RepairShopsAPI
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.CcpaApi
import io.moj.mobile.android.motion.util.imagesApiUrl
import io.moj.mobile.android.motion.util.servicelinkApiUrl
import io.moj.mobile.android.motion.util.servicesApiUrl
import io.moj.mobile.android.motion.util.xMojioApiUrl
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The constructor is private, so instances come only from the nested Builder, which passes every
 * setting straight on to the SDK superclass.
 */
class MojioClient private constructor(
    client: Client?,
    environment: BrandedMojioEnvironment,
    gson: Gson?,
    base64Decoder: Base64Decoder?,
    authenticator: Authenticator?,
    interceptor: Interceptor?,
    requestExecutor: ExecutorService?,
    callbackExecutor: Executor?,
    logging: Boolean,
    timeout: Int?,
    acceptedTenants: List<String>?,
    userAgent: String?,
    deviceIdProvider: DeviceIdProvider?
) : io.moj.java.sdk.MojioClient(environment, client, gson, base64Decoder, authenticator, interceptor, requestExecutor, callbackExecutor, logging, timeout, acceptedTenants, userAgent, deviceIdProvider) {

    /**
     * These service fields stay null until initAuthenticatedApis runs with a non-null builder.
     * Because every call in those chains is a safe call, a null builder leaves each of them null.
     */
    var motionApi: MotionApi? = null
    var restV3: MotionV3Api? = null
    var allstateApi: AllstateApi? = null
    var parkingApi: ParkingApi? = null
    var paymentApi: PaymentApi? = null
    var sosApi: SosApi? = null
    var imageApi: ImageApi? = null
    var repairPalApi: RepairPalApi? = null
    var gloveboxApi: GloveboxApi? = null
    var gloveboxAuthApi: GloveboxAuthApi? = null
    var serviceScheduleApi: ServiceScheduleApi? = null
    var vehicleImageApi: VehicleImageApi? = null
    var ccpaApi: CcpaApi? = null
    var repairShopsApi: RepairShopsAPI? = null
    var gasStationsApi: GasStationsAPI? = null
    var emergencyApi: EmergencyApi? = null
    /**
     * This field is set only in the init block, never in initAuthenticatedApis, so it does not use
     * the authenticated Retrofit builder.
     */
    var restrictedApi: RestrictedMojioApi? = null

    init {
        // Both values are required by buildRestrictedMojioApi. If either is missing, restrictedApi
        // stays null.
        if(gson !=null && userAgent !=null){
            restrictedApi = buildRestrictedMojioApi(environment, gson, logging, userAgent)
        }
    }

    override fun getAuthenticator(): Authenticator = super.getAuthenticator()

    /**
     * The base APIs are set up first. The same mutable Retrofit builder is then reused: each line
     * replaces its base URL before build(), so every service points at its own host.
     */
    override fun initAuthenticatedApis(retrofitBuilder: Retrofit.Builder?) {
        super.initAuthenticatedApis(retrofitBuilder)

        // This cast throws ClassCastException unless the environment is a BrandedMojioEnvironment.
        // The URL helpers below need its context.
        val env = environment as BrandedMojioEnvironment

        parkingApi = retrofitBuilder?.baseUrl(environment.servicesApiUrl(env.context))?.build()?.create(ParkingApi::class.java)
        paymentApi = retrofitBuilder?.baseUrl(environment.servicesApiUrl(env.context))?.build()?.create(PaymentApi::class.java)
        // Retrofit rejects a base URL that does not end in a slash, so one is appended to apiUrl.
        motionApi = retrofitBuilder?.baseUrl(environment.apiUrl + "/")?.build()?.create(MotionApi::class.java)
        allstateApi = retrofitBuilder?.baseUrl(environment.servicesApiUrl(env.context))?.build()?.create(AllstateApi::class.java)
        restV3 = retrofitBuilder?.baseUrl(environment.xMojioApiUrl(env.context))?.build()?.create(MotionV3Api::class.java)
        sosApi = retrofitBuilder?.baseUrl(environment.xMojioApiUrl(env.context))?.build()?.create(SosApi::class.java)
        repairPalApi = retrofitBuilder?.baseUrl(environment.xMojioApiUrl(env.context))?.build()?.create(RepairPalApi::class.java)
        gloveboxApi = retrofitBuilder?.baseUrl(environment.xMojioApiUrl(env.context))?.build()?.create(GloveboxApi::class.java)
        // The accounts URL is used as it stands, with no context-based helper and no slash
        // appended.
        gloveboxAuthApi = retrofitBuilder?.baseUrl(environment.accountsUrl)?.build()?.create(GloveboxAuthApi::class.java)
        serviceScheduleApi = retrofitBuilder?.baseUrl(environment.xMojioApiUrl(env.context))?.build()?.create(ServiceScheduleApi::class.java)
        vehicleImageApi = retrofitBuilder?.baseUrl(environment.xMojioApiUrl(env.context))?.build()?.create(VehicleImageApi::class.java)
        ccpaApi = retrofitBuilder?.baseUrl(environment.accountsUrl)?.build()?.create(CcpaApi::class.java)
        repairShopsApi = retrofitBuilder?.baseUrl(environment.servicelinkApiUrl(env.context))?.build()?.create(RepairShopsAPI::class.java)
        gasStationsApi = retrofitBuilder?.baseUrl(environment.servicelinkApiUrl(env.context))?.build()?.create(GasStationsAPI::class.java)
        emergencyApi = retrofitBuilder?.baseUrl(environment.xMojioApiUrl(env.context))?.build()?.create(EmergencyApi::class.java)
        
        // The image API uses its own HTTP client with longer timeouts and image-specific auth
        val imagesApiHttpClient = OkHttpClient.Builder().apply {
            // OkHttp application interceptors run in the order they are added. The request is
            // therefore logged first, then passes the optional client interceptor, and reaches
            // ImageApiInterceptor last.
            addInterceptor(LoggingInterceptor(TAG, false))
            // clientInterceptor may be null, and in that case nothing is added.
            clientInterceptor?.let { addInterceptor(it) }
            addInterceptor(ImageApiInterceptor(authenticator))
            // The connection must open within 30 seconds, but each read or write may take up to 2
            // minutes, which gives large image transfers time to finish.
            connectTimeout(30000, TimeUnit.MILLISECONDS)
            readTimeout(120000, TimeUnit.MILLISECONDS)
            writeTimeout(120000, TimeUnit.MILLISECONDS)
        }.build()

        // client() also mutates the shared builder. This assignment therefore comes last: any
        // service built afterwards from the same builder would inherit the image HTTP client.
        imageApi = retrofitBuilder?.baseUrl(environment.imagesApiUrl(env.context))?.client(imagesApiHttpClient)?.build()?.create(ImageApi::class.java)
    }

    /**
     * Builds a standalone client on the plain API host with no authenticator attached. Only the
     * user-agent interceptor and, optionally, logging are added.
     */
    private fun buildRestrictedMojioApi(environment: Environment, gson: Gson, logging: Boolean, userAgent: String): RestrictedMojioApi {
        val httpClient = OkHttpClient.Builder()
        val gsonFactory = GsonConverterFactory.create(gson)

        // When logging is true, the interceptor is added before MojioInterceptor, so it sees each
        // request before MojioInterceptor changes it.
        if (logging) httpClient.addInterceptor(LoggingInterceptor(TAG))

        // The connection must open within 10 seconds, while reads and writes may last 600000 ms,
        // which is 10 minutes.
        httpClient.connectTimeout(10000, TimeUnit.MILLISECONDS)
        httpClient.readTimeout(600000, TimeUnit.MILLISECONDS)
        httpClient.writeTimeout(600000, TimeUnit.MILLISECONDS)

        httpClient.addInterceptor(MojioInterceptor(userAgent))

        // This builder gets its own Gson converter factory because it is independent of the base
        // class's Retrofit builder.
        return Retrofit.Builder()
            .addConverterFactory(gsonFactory)
            .baseUrl("${environment.apiUrl}/")
            .client(httpClient.build())
            .build()
            .create(RestrictedMojioApi::class.java)
    }

    companion object {
        /**
         * Used as the log tag by both LoggingInterceptor instances.
         */
        private const val TAG = "Tracker"
    }

    /**
     * Wraps the SDK builder so that chained calls keep returning this subclass, ending in build(),
     * which returns the app's MojioClient.
     */
    class Builder(clientKey: String, clientSecret: String) : io.moj.java.sdk.MojioClient.Builder(clientKey, clientSecret) {
        /**
         * lateinit, so calling build() before environment() throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var brandedMojioEnvironment: BrandedMojioEnvironment

        /**
         * Not an override, since it takes the branded type. It records the environment both in the
         * parent builder and in the local field that build() reads.
         */
        fun environment(environment: BrandedMojioEnvironment): Builder {
            super.environment(environment)
            this.brandedMojioEnvironment = environment
            return this
        }

        /**
         * Each of these overrides only narrows the return type. Without them, a chain would fall
         * back to the parent Builder and lose access to environment(BrandedMojioEnvironment) and
         * this build().
         */
        override fun gson(gson: Gson): Builder {
            super.gson(gson)
            return this
        }

        override fun base64Decoder(base64Decoder: Base64Decoder): Builder {
            super.base64Decoder(base64Decoder)
            return this
        }

        override fun authenticator(authenticator: Authenticator): Builder {
            super.authenticator(authenticator)
            return this
        }

        override fun interceptor(interceptor: Interceptor): Builder {
            super.interceptor(interceptor)
            return this
        }

        override fun requestExecutor(requestExecutor: ExecutorService): Builder {
            super.requestExecutor(requestExecutor)
            return this
        }

        override fun callbackExecutor(callbackExecutor: Executor): Builder {
            super.callbackExecutor(callbackExecutor)
            return this
        }

        override fun logging(logging: Boolean): Builder {
            super.logging(logging)
            return this
        }

        override fun timeout(timeout: Int?): Builder {
            super.timeout(timeout)
            return this
        }

        override fun acceptedTenants(acceptedTenants: MutableList<String>): Builder {
            super.acceptedTenants(acceptedTenants)
            return this
        }

        override fun userAgent(userAgent: String): Builder {
            super.userAgent(userAgent)
            return this
        }

        override fun deviceIdProvider(deviceIdProvider: DeviceIdProvider): Builder {
            super.deviceIdProvider(deviceIdProvider)
            return this
        }

        /**
         * All arguments except the environment are read from fields inherited from the parent
         * builder. The environment comes from the local lateinit field.
         */
        override fun build(): MojioClient {
            return MojioClient(
                client = client,
                environment = brandedMojioEnvironment,
                gson = gson,
                base64Decoder = base64Decoder,
                authenticator = authenticator,
                interceptor = interceptor,
                requestExecutor = requestExecutor,
                callbackExecutor = callbackExecutor,
                logging = logging,
                timeout = timeout,
                acceptedTenants = acceptedTenants,
                userAgent = userAgent,
                deviceIdProvider = deviceIdProvider
            )
        }
    }
}
