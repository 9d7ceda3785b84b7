/*
 * Fetches one repair shop's details by id on the view-model coroutine scope and publishes them as
 * LiveData. It also keeps the shop's phone number in a separate property for callers that dial it.
 * A failed fetch publishes null rather than keeping the previous details.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import io.moj.mobile.android.motion.data.interactor.vehicles.RepairShopsInteractor
import io.moj.mobile.android.motion.migration.domain.model.Result
import io.moj.mobile.android.motion.ui.BaseVM
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShopDetails
import kotlinx.coroutines.launch

class RepairShopDetailsVM(private val repairShopsInteractor: RepairShopsInteractor) : BaseVM() {
    private val _shopDetails = MutableLiveData<RepairShopDetails>()
    val details: LiveData<RepairShopDetails> = _shopDetails

    /**
     * Set only on a successful load, and before the details are published, so an observer of
     * details already sees the matching number; a failure leaves it unchanged.
     */
    var phoneNumber: String? = null

    fun loadShopDetails(id: String) {
        viewModelScope.launch {
            val repairShopDetailsResult = repairShopsInteractor.getRepairShop(id)

            when (repairShopDetailsResult) {
                is Result.Success -> {
                    phoneNumber = repairShopDetailsResult.value.phone

                    _shopDetails.value = repairShopDetailsResult.value
                }
                is Result.Failure -> {
                    _shopDetails.value = null
                }
            }
        }
    }
}
