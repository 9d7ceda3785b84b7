/*
 * Wires each interactor interface to its default implementation with Koin, so callers can inject
 * the interface type. Each binding is a factory, so every injection builds a fresh interactor. The
 * repositories passed in come from `get()`, which resolves them by constructor parameter type from
 * definitions loaded elsewhere. Bindings that also take `androidContext()` need the Android
 * context to be registered when Koin starts.
 */
package io.moj.mobile.android.motion.di

import io.moj.mobile.android.motion.data.interactor.AssetDeviceDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.AssetDeviceInteractor
import io.moj.mobile.android.motion.data.interactor.trips.TripDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.trips.TripInteractor
import io.moj.mobile.android.motion.data.interactor.user.CcpaDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.user.CcpaInteractor
import io.moj.mobile.android.motion.data.interactor.user.UserDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.user.UserInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.GloveBoxDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.GloveBoxInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.RepairShopsDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.RepairShopsInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.TimelineDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.TimelineInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.TireScanDefaultInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.TireScanInteractor
import io.moj.mobile.android.motion.ui.ecall.countdown.interactor.EmergencyDefaultInteractor
import io.moj.mobile.android.motion.ui.ecall.countdown.interactor.EmergencyInteractor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Nine interface bindings; a missing repository definition surfaces only when that interactor is
 * first requested, not when this module loads.
 */
val interactorModule = module {
    // `factory` rather than `single`: interactors hold no shared state across injections, and each
    // caller gets its own instance.
    factory<AssetDeviceInteractor> {
        AssetDeviceDefaultInteractor(
            assetDeviceRepository = get()
        )
    }

    factory<GloveBoxInteractor> {
        // `androidContext()` fails at resolution time if Koin was started without an Android
        // context.
        GloveBoxDefaultInteractor(
            context = androidContext(),
            vehicleRepository = get()
        )
    }

    factory<TimelineInteractor> {
        TimelineDefaultInteractor(
            context = androidContext(),
            timelineRepository = get()
        )
    }

    factory<TripInteractor> {
        // Takes two repositories; `timelineRepository` resolves the same definition used for
        // `TimelineInteractor`, so whether they share an instance depends on that definition's
        // scope.
        TripDefaultInteractor(
            context = androidContext(),
            tripsRepository = get(),
            timelineRepository = get()
        )
    }

    factory<UserInteractor> {
        UserDefaultInteractor(
            context = androidContext(),
            userRepository = get()
        )
    }

    factory<TireScanInteractor> {
        TireScanDefaultInteractor(
            tireRepository = get()
        )
    }

    factory<CcpaInteractor> {
        CcpaDefaultInteractor(
            ccpaRepository = get()
        )
    }

    factory<RepairShopsInteractor> {
        RepairShopsDefaultInteractor(
            repairShopsRepository = get()
        )
    }

    factory<EmergencyInteractor> {
        // `get()` here infers its type from the `repository` constructor parameter.
        EmergencyDefaultInteractor(
            repository = get()
        )
    }
}
