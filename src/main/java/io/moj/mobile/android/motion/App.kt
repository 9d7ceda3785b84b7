/*
 * Sets up process-wide services when the process starts and tracks whether any activity is
 * currently started. onCreate does several things in order: a one-time cleanup of cached map
 * files, then Firebase, crash capture, analytics, the SQLCipher native libraries, Joda time and
 * the BLE client. It then applies the stored environment, which restarts Koin and connects
 * token-expiry events from the injected MojioClient back to this class. Activity callbacks count
 * started activities: the first start records the session and starts UpdateServiceManager, and the
 * last stop stops it. Account removal is watched only while the process is backgrounded, and the
 * next resumed activity handles it through the token-expired path.
 */
package io.moj.mobile.android.motion

import android.accounts.AccountManager
import android.accounts.OnAccountsUpdateListener
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.polidea.rxandroidble2.RxBleClient
import com.segment.analytics.Analytics
import com.squareup.picasso.Picasso

import io.intercom.android.sdk.Intercom
import io.moj.java.sdk.auth.DeviceIdProvider
import io.moj.java.sdk.auth.OnAccessTokenExpiredListener
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.DataPersistenceManager
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.UpdateServiceManager
import io.moj.mobile.android.motion.data.environment.BrandedMojioEnvironment
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.initDefaultMeasurementUnit
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.di.modules
import io.moj.mobile.android.motion.event.LocalEvent
import io.moj.mobile.android.motion.event.LocalEventManager
import io.moj.mobile.android.motion.helper.ApptentiveManager
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.logging.CrashlyticsLogger
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.service.fcm.GetFirebaseTokensTask
import io.moj.mobile.android.motion.task.LogoutTask
import io.moj.mobile.android.motion.ui.featureNavigation.ExternalIdentityProvider
import io.moj.mobile.android.motion.ui.login.extAuth.ExtIdentityProvider
import io.moj.mobile.android.motion.util.AccountUtils
import io.moj.mobile.android.motion.util.EnvironmentUtils
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.NotificationUtils
import io.moj.mobile.android.motion.util.servicelinkApiUrl
import io.moj.mobile.android.motion.util.servicesApiUrl
import io.moj.mobile.android.motion.util.imagesApiUrl
import io.moj.mobile.android.motion.util.xMojioApiUrl
import io.moj.mobile.android.motion.util.extension.isFirebaseCrashlyticsEnabled
import io.moj.mobile.module.utility.android.extension.TAG

import java.io.File

import net.danlew.android.joda.JodaTimeAndroid
import net.sqlcipher.database.SQLiteDatabase

import nl.qbusict.cupboard.Cupboard
import nl.qbusict.cupboard.CupboardFactory

import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Registers itself in onCreate as both the ActivityLifecycleCallbacks and the process
 * LifecycleObserver. Subclasses can override onAssetsReady and onResumeHomeFragment.
 */
open class App : Application(), Application.ActivityLifecycleCallbacks, OnAccessTokenExpiredListener,
    LogoutTask.Callback, LifecycleObserver {

    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        private const val MAX_STACKTRACE_LINES_TO_LOG = 20
        /**
         * Assigned once in onCreate; reading this lateinit property before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var rxBleClient: RxBleClient
            private set
    }

    /**
     * Counts activities between onActivityStarted and onActivityStopped. For example, A starts
     * (1), B starts (2), then A stops (1), so the app is still in the foreground; only a return to
     * 0 counts as backgrounded.
     */
    var activityCount = 0
        private set
    /**
     * Filled in onCreate, which runs before the first ON_PAUSE can register
     * accountsUpdateListener, the only reader of this value.
     */
    private lateinit var appAccountType: String
    lateinit var updateServiceManager: UpdateServiceManager
        private set

    /**
     * NONE skips locking, so the first read happens on whichever thread reaches it first. The
     * lookup needs the Koin context that initEnvironment starts, so this must not be read before
     * that call.
     */
    private val googleApiClientHelperLazy = lazy(LazyThreadSafetyMode.NONE) { get<GoogleApiClientHelper>() }

    /**
     * This is to save a reference of external identity provider instance
     */
    lateinit var externalIdentityProvider: ExtIdentityProvider

    @Deprecated(message = "Replace w/ interacting through DI directly")
    val googleApiHelper: GoogleApiClientHelper
        get() = googleApiClientHelper

    private val googleApiClientHelper: GoogleApiClientHelper
        get() = googleApiClientHelperLazy.value

    /**
     * Set by accountsUpdateListener while backgrounded; onActivityResumed reads it and clears it.
     */
    private var isAccountRemoved = false
    /**
     * Non-null while a logout is running; doLogout creates it and onLogout clears it.
     */
    private var logoutTask: LogoutTask? = null

    /**
     * AccountManager passes the full current account list. The flag is set first and cleared only
     * if an account of the app's type remains, so an empty list, or one holding only other types,
     * marks the account as removed.
     */
    private val accountsUpdateListener = OnAccountsUpdateListener { accounts ->
        isAccountRemoved = true
        for (account in accounts) {
            if (account?.type == appAccountType) {
                isAccountRemoved = false
                break
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate() {

        // The theme is applied before super.onCreate so it is already in place for anything that
        // reads the application theme.
        setTheme(R.style.BrandTheme_Branded)

        super.onCreate()
        // Any exception from the cleanup is swallowed so startup goes on. File.delete reports a
        // missing file by returning false, not by throwing, so the "fixed" flag is still written
        // and the cleanup runs only once.
        try {
            // one-time removal of cached map data files
            val preferences = this.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE)
            if (!preferences.contains("fixed")) {
                val zoomTablesFile = File(this@App.filesDir, "ZoomTables.data")
                val clientParametersFile = File(this@App.filesDir, "SavedClientParameters.data.cs")
                val serverParametersFile = File(
                    this@App.filesDir,
                    "DATA_ServerControlledParametersManager.data.v1.$packageName"
                )
                zoomTablesFile.delete()
                clientParametersFile.delete()
                serverParametersFile.delete()
                preferences.edit().putBoolean("fixed", true).apply()
            }
        } catch (ignored: Exception) {
        }

        // Firebase must be initialized before FirebaseInstanceId is used. The completion listener
        // fires on success and on failure alike, and in both cases it runs GetFirebaseTokensTask.
        FirebaseApp.initializeApp(this)
        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        firebaseInstanceId.instanceId.addOnCompleteListener(fcmOnCompleteListener)
        // Assigned here; reading this lateinit property before onCreate throws.
        externalIdentityProvider = ExternalIdentityProvider(this).newProvider()
        externalIdentityProvider.init()

        if (isFirebaseCrashlyticsEnabled()) {
            Log.append(CrashlyticsLogger())
            // Chains the handlers: the crash text is saved first, then the previous handler runs.
            // If there was no previous handler, the safe call skips it.
            val existingHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                captureCrashStacktrace(e)
                existingHandler?.uncaughtException(t, e)
            }
        }

        // Analytics and Intercom start only when this boolean resource is true.
        if (resources.getBoolean(R.bool.app_analytics_enabled)) {
            val analytics: Analytics = Analytics.Builder(
                this, resources.getString(R.string.analytics_write_key)
            ).trackApplicationLifecycleEvents().build()
            Analytics.setSingletonInstance(analytics)

            Intercom.initialize(this, getString(R.string.intercom_client_id), getString(R.string.intercom_client_secret))
        }

        // The native libraries load before anything in the Koin graph or Cupboard can open a
        // database.
        initSqlCypher()

        JodaTimeAndroid.init(this)

        rxBleClient = RxBleClient.create(this)

        // Turns the stored key into an environment, and EnvironmentUtils.resolve makes the final
        // choice. initEnvironment then writes the chosen key back to preferences.
        val residentEnvironmentKey = Preference.ENVIRONMENT.getValue(this)
        val residentEnvironment = EnvironmentUtils.fromKey(this, residentEnvironmentKey)
        initEnvironment(EnvironmentUtils.resolve(this, residentEnvironment))

        appAccountType = AccountUtils.getMojioAccountType(this)

        initDefaultMeasurementUnit()

        // This first read resolves the helper from the Koin graph that initEnvironment has just
        // started.
        googleApiClientHelper.apply {
            connect()
        }

        // Created before registerActivityLifecycleCallbacks, because onActivityStarted and
        // onActivityPaused use it without a null check.
        updateServiceManager = UpdateServiceManager(this)
        NotificationUtils.setupChannels(this)
        // attach lifecycle callbacks
        registerActivityLifecycleCallbacks(this)

        // add life cycle observer
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Account changes are watched only while the process is in the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onAppBackground() {
        // app is in background
        registerAccountListener()
    }

    /**
     * Stops watching accounts; a flag set while backgrounded stays set until onActivityResumed
     * consumes it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAppForeground() {
        // app is in foreground
        unregisterAccountListener()
    }

    /**
     * With a started activity, SESSION_EXPIRED is broadcast so the UI can react; with none, logout
     * runs directly with no callback.
     */
    override fun onAccessTokenExpired() {
        if (activityCount > 0) {
            LocalEventManager.broadcast(this, LocalEvent.SESSION_EXPIRED)
        } else {
            logout(null)
        }
    }

    // logout callback
    override fun onLogout() {
        // Clearing the field lets the next doLogout start a new task instead of appending to a
        // finished one.
        logoutTask = null
    }

    /**
     * Persists the environment and rebuilds the Koin graph. Objects already fetched from the old
     * graph, such as googleApiClientHelper once it is read, keep their old instances.
     */
    fun setEnvironment(environment: BrandedMojioEnvironment) {
        initEnvironment(environment)
    }

    /*
     * App level hooks for processing asset updates
     */

    open fun onAssetsReady(assetDeviceMap: AssetDeviceMap) {
        // subclasses implement
    }

    /**
     * Hook invoked when the home fragment is resumed
     */
    open fun onResumeHomeFragment(activity: Activity) {
    }

    /**
     * Public entry point; a null callback means the caller does not need to hear when logout
     * finishes.
     */
    fun logout(callback: LogoutTask.Callback?) {
        doLogout(callback)
    }

    private fun initSqlCypher() {
        // statically load sqlcipher libs (for cupboard); a missing native lib is only fatal on Dalvik
        try {
            SQLiteDatabase.loadLibs(this)
        } catch (e: UnsatisfiedLinkError) {
            if ("Dalvik" == System.getProperty("java.vm.name")) {
                throw e
            }
        }
    }

    /**
     * Writes the key, logs the endpoints, and then replaces the DI graph. stopKoin comes before
     * startKoin because starting again while a context is active throws. The !! throws
     * NullPointerException if getKey returns null.
     */
    private fun initEnvironment(environment: BrandedMojioEnvironment) {
        Preference.ENVIRONMENT.setValue(this, EnvironmentUtils.getKey(environment))
        Log.d(TAG, "Accounts URL: ${environment.accountsUrl}")
        Log.d(TAG, "API URL: ${environment.apiUrl}")
        Log.d(TAG, "Push URL: ${environment.pushUrl}")
        Log.d(TAG, "Services API URL: ${environment.servicesApiUrl(this)}")
        Log.d(TAG, "Service link API URL: ${environment.servicelinkApiUrl(this)}")
        Log.d(TAG, "SOS API URL: ${environment.xMojioApiUrl(this)}")
        Log.d(TAG, "Image server URL: ${environment.imagesApiUrl(this)}")
        Log.d(TAG, "V3 API URL: ${environment.xMojioApiUrl(this)}")
        Log.d(TAG, "Gas Stations API URL: ${environment.servicelinkApiUrl(this)}")
        stopKoin()
        startKoin {
            androidContext(this@App.applicationContext)
            properties(mapOf("environment_property" to EnvironmentUtils.getKey(environment)!!))
            modules(modules)
        }.run {
            // Resolves MojioClient from the new graph so token expiry calls onAccessTokenExpired
            // here.
            get<MojioClient>().onAccessTokenExpiredListener = this@App
        }
    }

    /**
     * Synchronized on this App, so two concurrent calls cannot both create a task. The first call
     * starts one, and a second call with a callback appends it to that task. A second call with a
     * null callback while a task is running does nothing.
     */
    @Synchronized
    private fun doLogout(callback: LogoutTask.Callback?) {
        if (logoutTask == null) {
            Log.d(TAG, "Starting new LogoutTask...")
            // This App is passed as a Callback, so onLogout can reset logoutTask when the task
            // completes.
            logoutTask = if (callback != null) LogoutTask(this, this, callback) else LogoutTask(this, this)
            logoutTask!!.execute()
        } else if (callback != null) {
            // if a logout is already in progress, add this callback to the current logout task so it will be
            // triggered when the current logout task completes
            Log.d(TAG, "Appending callback to already started LogoutTask...")
            logoutTask!!.appendCallback(callback)
        }
    }

    /**
     * Stores the message followed by at most MAX_STACKTRACE_LINES_TO_LOG frames, one per line. A
     * 35-frame trace keeps 20 frames and a 5-frame trace keeps all 5. A null message yields frames
     * only.
     */
    private fun captureCrashStacktrace(e: Throwable) {
        val value = StringBuilder()
        if (e.message != null) {
            value.append(e.message!!)
        }
        var i = 0
        val total = Math.min(MAX_STACKTRACE_LINES_TO_LOG, e.stackTrace.size)
        while (i < total) {
            value.append("\n" + e.stackTrace[i])
            i++
        }
        Preference.APPLICATION_CRASHLOG.setValue(this, value.toString(), true)
    }

    private fun registerAccountListener() {
        val accountManager = AccountManager.get(this)
        // With notifyExisting set to false, only changes made after registration reach the
        // listener; current accounts are not reported at once.
        accountManager.addOnAccountsUpdatedListener(accountsUpdateListener, null, false)
    }

    private fun unregisterAccountListener() {
        val accountManager = AccountManager.get(this)
        accountManager.removeOnAccountsUpdatedListener(accountsUpdateListener)
    }

    //<editor-fold desc="On Activity Lifecycle Callbacks">

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Only the 0→1 transition records the session start and starts the service manager. An
     * IllegalStateException from starting while the app is not in the foreground is logged and
     * ignored. attachAll runs on every start.
     */
    override fun onActivityStarted(activity: Activity) {
        activityCount++
        if (activityCount == 1) {
            Log.i(TAG, "App brought to foreground")
            Preference.SESSION_START_TIME.setValue(this, LocalTimeUtils.getCurrentLocalTime(this))
            try {
                updateServiceManager.start()
            } catch (e: IllegalStateException) {
                Log.d(TAG, "Failed to start service manager because intents cannot be started in background")
            }

        }
        updateServiceManager.attachAll(activity)

        // Keep the app configuration's locale in sync with the system locale
        val resources = this.resources
        val configuration = resources.configuration
        configuration.locale = Resources.getSystem().configuration.locale
    }

    /**
     * Handles an account removal seen in the background. Because the resumed activity has already
     * been started, activityCount is above 0, so onAccessTokenExpired broadcasts SESSION_EXPIRED
     * rather than logging out directly.
     */
    override fun onActivityResumed(activity: Activity) {
        if (isAccountRemoved) {
            onAccessTokenExpired()
            isAccountRemoved = false
        }
    }

    /**
     * Pairs with the attachAll call made for the same activity in onActivityStarted.
     */
    override fun onActivityPaused(activity: Activity) {
        updateServiceManager.detachAll(activity)
    }

    /**
     * Only the 1→0 transition stops the service manager and tracks the background event.
     */
    override fun onActivityStopped(activity: Activity) {
        activityCount--
        if (activityCount == 0) {
            Log.i(TAG, "App is backgrounded")
            updateServiceManager.stop()
            Event.APPLICATION_BACKGROUNDED.track(this)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    //</editor-fold desc="On Activity Lifecycle Callbacks">

    @JvmName("getDataManager")
    fun getDataManager(): Cupboard {
        return CupboardFactory.cupboard()
    }

    /**
     * This and the getters below each resolve their return type from the Koin graph, so they work
     * only after initEnvironment has started Koin.
     */
    @Deprecated(message = "Replace w/ interacting through DI directly", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith(expression = "ComponentCallbacks.get()"))
    @JvmName("getMojioClient")
    fun getMojioClient(): MojioClient = get()

    @Deprecated(message = "Replace w/ interacting through DI directly", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith(expression = "ComponentCallbacks.get()"))
    @JvmName("getAuthenticator")
    fun getAuthenticator(): MojioAuthenticator = get()

    @Deprecated(message = "Replace w/ interacting through DI directly", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith(expression = "ComponentCallbacks.get()"))
    @JvmName("getDataPersistenceManager")
    fun getDataPersistenceManager(): DataPersistenceManager = get()

    @Deprecated(message = "Replace w/ interacting through DI directly", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith(expression = "ComponentCallbacks.get()"))
    @JvmName("getFlavourManager")
    fun getFlavourManager(): FlavourManager = get()

    @Deprecated(message = "Replace w/ interacting through DI directly", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith(expression = "ComponentCallbacks.get()"))
    @JvmName("getPermissionManager")
    fun getPermissionManager(): PermissionManager = get()

    @Deprecated(message = "Replace w/ interacting through DI directly", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith(expression = "ComponentCallbacks.get()"))
    @JvmName("getUnitConversionManager")
    fun getUnitConversionManager(): UnitConversionManager = get()

    @Deprecated(message = "Replace w/ interacting through DI directly", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith(expression = "ComponentCallbacks.get()"))
    @JvmName("getApptentiveManager")
    fun getApptentiveManager(): ApptentiveManager = get()

    @Deprecated(message = "Replace w/ interacting through DI directly", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith(expression = "ComponentCallbacks.get()"))
    @JvmName("getPicasso")
    fun getPicasso(): Picasso = get()

    @Deprecated(message = "Replace w/ interacting through DI directly", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith(expression = "ComponentCallbacks.get()"))
    @JvmName("getGson")
    fun getGson(): Gson = get()

    @Deprecated(message = "Replace w/ interacting through DI directly", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith(expression = "ComponentCallbacks.get()"))
    @JvmName("getDeviceIdProvider")
    fun getDeviceIdProvider(): DeviceIdProvider = get()

    /**
     * Property initializers run at construction, so this listener already exists when onCreate
     * registers it, even though it is declared below onCreate.
     */
    val fcmOnCompleteListener = OnCompleteListener<InstanceIdResult> {
        // Get new Instance ID token
        GetFirebaseTokensTask(this).execute()
    }
}
