/*
 * Hosts a splash fragment and, once finalizeInit receives the user's mojios and vehicles, opens
 * HomeActivity in the state that matches their device connections. onCreate adds the splash
 * fragment on a fresh start, and onLoginSuccess adds a new one. finalizeInit pairs the decorated
 * vehicles with mojios in an AssetDeviceMap, reads each device's connection state, and chooses a
 * normal, plug-in onboarding or empty-state intent. onFinish uses the AtomicBoolean passed in by
 * the caller, so only the first call starts the next activity and finishes this one.
 */
package io.moj.mobile.android.motion.ui.splash

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.squareup.picasso.Picasso

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.BaseActivity
import io.moj.mobile.android.motion.ui.featureNavigation.SplashFragmentFeatureNavigator
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.shared.AppRaterDialogHelper
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.os.IntentUtils

import java.util.concurrent.atomic.AtomicBoolean

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

/**
 * This activity navigates to @HomeActivity depending on the
 * connection state of the user's devices.
 */

open class SplashActivity : BaseActivity(), PicassoLoadTarget.Callback {

    companion object {
        private val TAG = SplashActivity::class.java.simpleName
    }

    override fun context(): Context = this

    /**
     * Koin resolves this lazily, on first access.
     */
    private val picasso by inject<Picasso>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        AppRaterDialogHelper().appLaunched(this, supportFragmentManager)

        // On recreation the FragmentManager restores the fragment it already holds, so adding
        // another here would place a duplicate in the container.
        if (savedInstanceState == null) {
            addFragment(R.id.container_content, fragment, addToBackStack = false, animate = false)
        }
    }

    /**
     * Every read builds a new fragment instance, with empty arguments, from the class name that
     * SplashFragmentFeatureNavigator supplies.
     */
    private val fragment : Fragment
        get() = Fragment.instantiate(
                this,
                SplashFragmentFeatureNavigator(this).entryPointClassName,
                Bundle.EMPTY)

    /**
     * exitLock is shared with other callers so that only one of them navigates. When
     * checkForBackground is false, the route is chosen even if the activity is not active.
     */
    open fun finalizeInit(
            mojios: List<Mojio>,
            vehicles: List<Vehicle>,
            vehiclesStorage: VehiclesStorage?,
            firstLogin: Boolean,
            exitLock: AtomicBoolean,
            checkForBackground: Boolean = true
    ) {
        val decoratedVehicles = VehicleUtils.getDecoratedVehicles(get<Gson>(), vehicles, vehiclesStorage)
        val assetDeviceMap = AssetDeviceMap(decoratedVehicles, mojios)

        val deviceConnections = assetDeviceMap.getDeviceConnectionList(this)
        // A single CONNECTED device is enough to pick the normal home state.
        val isAnyConnected = deviceConnections.any { it.connectionState == DeviceConnection.ConnectionState.CONNECTED }
        val hasMojios = mojios.isNotEmpty()
        // UNPLUGGED is grouped with the in-progress states, so an unplugged device leads to the
        // plug-in onboarding screen rather than the empty state.
        val isAnyConnecting = deviceConnections.any {
            it.connectionState == DeviceConnection.ConnectionState.CONNECTING ||
                    it.connectionState == DeviceConnection.ConnectionState.ACQUIRING_LOCATION ||
                    it.connectionState == DeviceConnection.ConnectionState.UNPLUGGED
        }

        when {
            (checkForBackground && !isActive()) -> finish()

            // The branches are tested in order. A background activity just finishes. Otherwise
            // CONNECTED wins: one CONNECTED device and one UNPLUGGED device give the normal state,
            // which opens on the stored selected asset.
            isAnyConnected -> {
                onFinish(
                        HomeActivity.newNormalStateIntent(this, Preference.SELECTED_ASSET.getValue(this)),
                        firstLogin,
                        exitLock
                )
            }

            // Connecting devices only count when at least one mojio exists. With an empty mojio
            // list, the flow falls through to the empty state.
            isAnyConnecting && hasMojios -> {
                onFinish(
                        HomeActivity.newOnboardingPlugInStateIntent(this),
                        firstLogin,
                        exitLock
                )
            }
            else -> {
                // This covers no devices, or only devices in states not listed above. firstLogin
                // is also passed into the empty-state intent.
                onFinish(
                        HomeActivity.newEmptyStateIntent(this, firstLogin),
                        firstLogin,
                        exitLock
                )
            }
        }
    }

    @Suppress("unused")
    private fun preCacheBubleMarkers(assetDeviceMap: AssetDeviceMap) {
        val selectedAssetId = Preference.SELECTED_ASSET.getValue(this)
        val sortedAssets = assetDeviceMap.getAssets().sortedByDescending { it.id == selectedAssetId }
        sortedAssets.forEach {
            val target = PicassoLoadBubbleIconsTarget(this, it, MapMarkerUtils.IconSize.LARGE)
            picasso.loadFrom(it.displayDetails?.profileImageUrl, target)
        }
    }

    open fun onFinish(
            intent: Intent,
            firstLogin: Boolean,
            exitLock: AtomicBoolean
    ) {
        // The swap from false to true succeeds for exactly one caller. Any later call, including
        // one racing on another thread, does nothing, so HomeActivity is never launched twice.
        if (exitLock.compareAndSet(false, true)) {
            // Clearing the back stack keeps the user from returning to the splash screen once home
            // is open.
            startActivity(IntentUtils.addClearBackstackFlags(intent))
            finish()
        }
    }

    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        // no-op
    }

    /**
     * This takes a new fragment from the getter, so the splash flow starts over after login.
     */
    open fun onLoginSuccess() {
        addFragment(
                R.id.container_content,
                fragment,
                addToBackStack = false,
                animate = false
        )
    }
}
