/*
 * Declares a Koin module that tells the container how to build each screen's view model.
 * Constructor arguments come from get() lookups and, for some view models, from parameters the
 * caller passes at injection time. Background work receives the dispatcher registered under
 * DISPATCHER_IO_QUALIFIER. The timeline view model is defined under a named scope, so callers must
 * open that scope before resolving it.
 */
package io.moj.mobile.android.motion.di

import io.moj.mobile.android.motion.ui.ecall.countdown.CrashCallCountdownViewModel
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategoriesVM
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.RepairShopsVM
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details.RepairShopDetailsVM
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TimelineVM
import io.moj.mobile.android.motion.ui.features.vehicles.tires.TireScanVM
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.TripDetailsViewModel
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripDetailRoadscoreInfractions.TripScoringViewModel
import io.moj.mobile.android.motion.ui.settings.about.ccpa.CcpaVM

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

const val TIMELINE_SCOPE_NAME = "filter"
/**
 * A scope opened with this qualifier is needed to resolve the timeline view model.
 */
val TIMELINE_QUALIFIER = named(TIMELINE_SCOPE_NAME)

/**
 * Registers the app's view models as factories in the root scope; the timeline view model
 * lives in its own scope.
 */
val viewModelModule = module {
    viewModel { params ->
        TripDetailsViewModel(
            tripRepository = get(),
            backgroundDispatcher = get(DISPATCHER_IO_QUALIFIER)
        )
    }

    viewModel {
        TripScoringViewModel(
            tripRepository = get(),
            backgroundDispatcher = get(DISPATCHER_IO_QUALIFIER)
        )
    }

    // Callers must pass the asset id as the first injection parameter, where it is destructured as
    // a String.
    viewModel { (assetId: String) ->
        DocumentCategoriesVM(
            get(),
            assetId,
            get(),
            get()
        )
    }

    viewModel { TireScanVM(get()) }

    viewModel { CcpaVM(get(), get()) }

    scope(TIMELINE_QUALIFIER) {
        // Parameters are read in order: asset id, then creation timestamp. The instance is created
        // once per scope, so later lookups in the same scope reuse it.
        scoped { (assetId: String, date: Long) ->
            TimelineVM(
                get(),
                vehicleId = assetId,
                vehicleCreationTimestamp = date,
                assetDeviceInteractor = get(), // assetDevice
                timelineInteractor = get(),
                tripInteractor = get(),
                userInteractor = get(),
            )
        }
    }

    viewModel { RepairShopsVM(get(), backgroundDispatcher = get(DISPATCHER_IO_QUALIFIER), get()) }

    viewModel { RepairShopDetailsVM(get()) }

    //ecall crash countdown screen
    viewModel { CrashCallCountdownViewModel(get(), backgroundDispatcher = get(DISPATCHER_IO_QUALIFIER)) }
}
