/*
 * Registers the app's repositories and trip data sources in a Koin module, so other components can
 * obtain them by type. Repositories bound to an interface are built fresh on each request, while
 * the trip repository and its data sources are shared singletons. Each get() is resolved by type
 * from whatever Koin modules are loaded alongside this one, so those modules must supply every
 * matching dependency.
 */
package io.moj.mobile.android.motion.di

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.repository.AssetDeviceDefaultRepository
import io.moj.mobile.android.motion.data.repository.AssetDeviceRepository
import io.moj.mobile.android.motion.data.repository.repairShops.RepairShopsDefaultRepository
import io.moj.mobile.android.motion.data.repository.repairShops.RepairShopsRepository
import io.moj.mobile.android.motion.data.repository.trips.TripsDefaultRepository
import io.moj.mobile.android.motion.data.repository.trips.TripsRepository
import io.moj.mobile.android.motion.data.repository.user.CcpaRepository
import io.moj.mobile.android.motion.data.repository.user.UserDefaultRepository
import io.moj.mobile.android.motion.data.repository.user.UserRepository
import io.moj.mobile.android.motion.data.repository.vehicles.TimelineDefaultRepository
import io.moj.mobile.android.motion.data.repository.vehicles.TimelineRepository
import io.moj.mobile.android.motion.data.repository.vehicles.TireDefaultRepository
import io.moj.mobile.android.motion.data.repository.vehicles.TireRepository
import io.moj.mobile.android.motion.data.repository.vehicles.VehicleDefaultRepository
import io.moj.mobile.android.motion.data.repository.vehicles.VehicleRepository
import io.moj.mobile.android.motion.migration.data.TimelineLocalDataSource
import io.moj.mobile.android.motion.migration.data.TripLocalDataSource
import io.moj.mobile.android.motion.migration.data.TripRemoteDataSource
import io.moj.mobile.android.motion.migration.domain.TripRepository
import io.moj.mobile.android.motion.ui.ecall.countdown.repository.EmergencyDefaultRepository
import io.moj.mobile.android.motion.ui.ecall.countdown.repository.EmergencyRepository
import io.moj.mobile.android.motion.data.repository.user.CcpaDefaultRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val repositoryModule = module {
    // A factory builds a new instance on every injection, so callers never share one of these
    // repository objects.
    factory<AssetDeviceRepository> {
        AssetDeviceDefaultRepository(androidContext(), get(), get())
    }
    factory<VehicleRepository> {
        // androidApplication() is cast to App, so building this or any later App-cast binding
        // throws ClassCastException if Koin was started with another Application class.
        VehicleDefaultRepository(androidApplication() as App, get(), get(), get(), get())
    }
    factory<TimelineRepository> {
        TimelineDefaultRepository(androidApplication() as App, get())
    }
    factory<TripsRepository> {
        TripsDefaultRepository(androidApplication() as App, get())
    }
    factory<UserRepository> {
        UserDefaultRepository(androidApplication() as App)
    }
    factory<TireRepository> {
        TireDefaultRepository(androidApplication() as App, get())
    }
    factory<CcpaRepository> {
        CcpaDefaultRepository(androidApplication() as App, get())
    }
    factory<RepairShopsRepository> {
        RepairShopsDefaultRepository(androidApplication() as App, get())
    }
    // A single is created once per Koin container and then reused. Definitions resolve lazily, so
    // TripRepository can appear before the data sources its get() calls may look up.
    single {
        TripRepository(get(), get(), get())
    }
    single {
        // The content resolver is read from the context once, when this singleton is first
        // created.
        TripLocalDataSource(androidContext().contentResolver, get(), get())
    }
    single {
        TripRemoteDataSource(androidContext(), get())
    }
    single {
        TimelineLocalDataSource(get())
    }
    // Unlike the other interface bindings, this one takes no Android context, only one injected
    // dependency.
    factory<EmergencyRepository> {
        EmergencyDefaultRepository(get())
    }
}
