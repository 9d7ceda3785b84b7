/*
 * Tracks a scan icon state for four tire positions and shows a shop-tires button once all four
 * have a result. onTirePhotoReady marks the tire PROCESSING and hands the photo to
 * processTireScan. processTireScan runs the interactor call on the IO context, then maps the
 * success status or the error onto that tire's icon. After each result, updateTireButtonVisibility
 * recomputes the button from all four icon values. Locations outside the four handled ones are
 * still sent to the interactor but change no icon.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.view.View
import androidx.lifecycle.MutableLiveData
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.data.interactor.vehicles.TireScanInteractor
import io.moj.mobile.android.motion.data.model.vehicles.ScanStatus
import io.moj.mobile.android.motion.data.model.vehicles.TireIssue
import io.moj.mobile.android.motion.ui.BaseVM
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.TAG
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class TireScanVM(private val tireScanInteractor: TireScanInteractor) : BaseVM() {
    /**
     * Each icon starts UNKNOWN, which isTireScanned treats as not scanned, so the button stays
     * hidden until every position gets a result.
     */
    var lfTireStatus = MutableLiveData(TireIconStatus.UNKNOWN)
    var lrTireStatus = MutableLiveData(TireIconStatus.UNKNOWN)
    var rfTireStatus = MutableLiveData(TireIconStatus.UNKNOWN)
    var rrTireStatus = MutableLiveData(TireIconStatus.UNKNOWN)
    var shopTiresButtonVisibility = MutableLiveData(View.INVISIBLE)

    fun onTirePhotoReady(data: MultipartBody.Part, tireLocation: TireLocation) {
        Log.i(TAG, "onTirePhotoReady, tire: $tireLocation")

        when (tireLocation) {
            // Setting PROCESSING before the request starts keeps the button hidden while this scan
            // is in flight, because PROCESSING counts as unscanned.
            TireLocation.LEFT_FRONT -> lfTireStatus.value = TireIconStatus.PROCESSING
            TireLocation.RIGHT_FRONT -> rfTireStatus.value = TireIconStatus.PROCESSING
            TireLocation.LEFT_REAR_INNER -> lrTireStatus.value = TireIconStatus.PROCESSING
            TireLocation.RIGHT_REAR_INNER -> rrTireStatus.value = TireIconStatus.PROCESSING
            else -> {}
        }

        processTireScan(tireLocation, data)
    }

    private fun processTireScan(
        tireLocation: TireLocation,
        data: MultipartBody.Part
    ) {
        Log.i(TAG, "processTireScan called")
        // The LiveData writes below run only after withContext returns, back in the context of
        // this launch rather than on the io context.
        viewModelScope.launch {
            when (val result = withContext(CoroutineContextProvider.io) {
                tireScanInteractor.processTirePhoto(
                    tireLocation,
                    data
                )
            }) {
                is BaseResult.Success -> {
                    Log.i(
                        TAG,
                        "Tire image processed successfully, status: ${result.data}"
                    )
                    // When result.data is null, scanStatus is null and convertStatus falls through
                    // to FAILED_SYSTEM.
                    val scanStatus = result.data?.status
                    val issuesList = result.data?.issues
                    when (tireLocation) {
                        TireLocation.LEFT_FRONT -> lfTireStatus.value =
                            convertStatus(scanStatus, issuesList)

                        TireLocation.LEFT_REAR_INNER -> lrTireStatus.value =
                            convertStatus(scanStatus, issuesList)

                        TireLocation.RIGHT_FRONT -> rfTireStatus.value =
                            convertStatus(scanStatus, issuesList)

                        TireLocation.RIGHT_REAR_INNER -> rrTireStatus.value =
                            convertStatus(scanStatus, issuesList)

                        else -> {}
                    }
                }

                is BaseResult.Error -> {
                    Log.i(
                        TAG,
                        "Tire image processing error, status: $result"
                    )
                    // Any error maps to FAILED_SYSTEM, which still counts as scanned for the
                    // button check.
                    val iconStatus = TireIconStatus.FAILED_SYSTEM
                    when (tireLocation) {
                        TireLocation.LEFT_FRONT -> lfTireStatus.value = iconStatus
                        TireLocation.LEFT_REAR_INNER -> lrTireStatus.value = iconStatus
                        TireLocation.RIGHT_FRONT -> rfTireStatus.value = iconStatus
                        TireLocation.RIGHT_REAR_INNER -> rrTireStatus.value = iconStatus
                        else -> {}
                    }
                }
            }
            // This runs after both branches and re-reads all four current values, so a scan still
            // processing on another tire keeps the button hidden.
            updateTireButtonVisibility()
        }
    }

    private fun convertStatus(
        scanStatus: ScanStatus?,
        issuesList: List<TireIssue>?
    ): TireIconStatus = when (scanStatus) {
        // A non-empty issue list gives LOW_HEALTH and an empty one gives COMPLETED; this branch
        // needs the issue list to be non-null.
        ScanStatus.WEAR_FOUND -> if (issuesList!!.isNotEmpty()) TireIconStatus.LOW_HEALTH else TireIconStatus.COMPLETED
        // NO_WEAR and NOT_A_TIRE both give FAILED_NO_TIRE; any other status, including null, gives
        // FAILED_SYSTEM.
        ScanStatus.NO_WEAR, ScanStatus.NOT_A_TIRE -> TireIconStatus.FAILED_NO_TIRE

        else -> TireIconStatus.FAILED_SYSTEM
    }

    private fun updateTireButtonVisibility() {
        // These non-null reads rely on each LiveData being created with an initial value and only
        // ever being assigned non-null statuses.
        val lf = lfTireStatus.value!!
        val lr = lrTireStatus.value!!
        val rf = rfTireStatus.value!!
        val rr = rrTireStatus.value!!

        // For example, LF COMPLETED, LR LOW_HEALTH, RF FAILED_SYSTEM and RR PROCESSING give
        // INVISIBLE. Once RR resolves to any result, the button becomes VISIBLE.
        shopTiresButtonVisibility.value = if (isTireScanned(lf)
            && isTireScanned(lr)
            && isTireScanned(rf)
            && isTireScanned(rr)
        ) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Only PROCESSING and UNKNOWN count as unscanned, so failure states count as finished scans.
     */
    private fun isTireScanned(tireIconStatus: TireIconStatus): Boolean = when (tireIconStatus) {
        TireIconStatus.PROCESSING,
        TireIconStatus.UNKNOWN -> false

        else -> true
    }
}
