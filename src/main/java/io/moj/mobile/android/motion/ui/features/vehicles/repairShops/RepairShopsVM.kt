/*
 * Loads repair shops around a map location through the interactor and exposes them, with loading
 * and failure flags, as LiveData for the UI. Each loadShops call collects the interactor's flow
 * and moves the flags through loading, then success or failure. The asset device map comes
 * straight from the asset device interactor.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.data.interactor.AssetDeviceInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.RepairShopsInteractor
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.migration.domain.model.Error
import io.moj.mobile.android.motion.migration.domain.model.Result
import io.moj.mobile.android.motion.ui.BaseVM
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class RepairShopsVM(
    private val repairShopsInteractor: RepairShopsInteractor,
    private val backgroundDispatcher: CoroutineDispatcher,
    assetDeviceInteractor: AssetDeviceInteractor
) : BaseVM() {
    /**
     * Fetched once when the view model is built and exposed unchanged as assetDeviceMap.
     */
    private val _assetDeviceMap: LiveData<AssetDeviceMap?> = assetDeviceInteractor.getAssetDeviceMapLive()

    private val _shops = MutableLiveData<List<RepairShop>>()
    val allShops: LiveData<List<RepairShop>>
        get() = _shops


    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    private val _isFailure = MutableLiveData<Boolean>()
    val isFailure: LiveData<Boolean>
        get() = _isFailure

    val assetDeviceMap = _assetDeviceMap

    /**
     * Each call launches its own collection in viewModelScope, and earlier collections are not
     * cancelled.
     */
    fun loadShops(location: LatLng, radius: Int, userLocation: LatLng) {
        viewModelScope.launch {
            repairShopsInteractor.getRepairShops(
                location.latitude,
                location.longitude,
                radius,
                userLocation.latitude,
                userLocation.longitude
            )
                .flowOn(backgroundDispatcher)
                .onStart {
                    // flowOn moves only the upstream to the background dispatcher, so onStart,
                    // catch and collect run in the viewModelScope context.
                    _isLoading.value = true
                }
                .catch {
                    // catch handles only exceptions thrown upstream, not exceptions thrown inside
                    // the collect block below.
                    _isLoading.value = false
                    _shops.value = listOf() // clear data if exception
                    _isFailure.value = true
                }
                .collect { result: Result<List<List<RepairShop>>, Error> ->
                    _isLoading.value = false
                    // The interactor returns shops in groups, and they are concatenated in group
                    // order, so [[a, b], [c]] becomes [a, b, c].
                    result.success { response ->
                        _isFailure.value = false
                        // flatten the grouped shops into a single list
                        _shops.value = mutableListOf<RepairShop>().apply {
                            // A null response produces an empty list rather than leaving the
                            // previous shops in place.
                            response?.forEach { list ->
                                this.addAll(list)
                            }
                        }
                    }.apply {
                        // _isFailure is set to true here and in catch, and reset by a later
                        // success.
                        result.failure {
                            _shops.value = listOf() // clear data on failure
                            _isFailure.value = true
                        }
                    }
                }
        }
    }
}
