/*
 * Backs a screen that lists glove-box document categories for one vehicle. The title, background
 * color and fallback icon are mapped from the live asset/device map by vehicleId. The image URL is
 * fetched once at construction on the IO context, then merged with the icon resource id into
 * carImage. Choosing a category posts a one-shot event with the vehicle id, its normalized name
 * and the category.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import io.moj.mobile.android.motion.data.interactor.AssetDeviceInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.GloveBoxInteractor
import io.moj.mobile.android.motion.helper.supportsVehicleImageApi
import io.moj.mobile.android.motion.ui.BaseVM
import io.moj.mobile.android.motion.ui.ImageVO
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.livedata.CombineLatestLiveData
import io.moj.mobile.module.utility.android.arch.livedata.SingleLiveEvent
import io.moj.mobile.module.utility.android.extension.launchSilent
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocumentCategoriesVM(
    private val context: Context,
    private val vehicleId: String,
    assetDeviceInteractor: AssetDeviceInteractor,
    private val gloveBoxInteractor: GloveBoxInteractor
) : BaseVM() {
    /**
     * Shared source for the title, color, icon and event name; each lookup by vehicleId can yield
     * null when the asset is absent from the map.
     */
    private val _assetDeviceMap = assetDeviceInteractor.getAssetDeviceMapLive()
    val title: LiveData<String> = Transformations.map(_assetDeviceMap) {
        VehicleUtils.normalizeVehicleName(context, it?.getAsset(vehicleId)?.vehicle?.vehicle)
    }
    val carBackgroundColor: LiveData<Int> = Transformations.map(_assetDeviceMap) {
        // Emits null if the asset, its decoration or its color is missing.
        it?.getAsset(vehicleId)?.vehicle?.decoration?.color?.getColorValue(context)
    }
    /**
     * Holds no value until loadVehicleImage completes, and afterwards holds "" for an error or a
     * missing URL, so null means still loading while blank means no URL.
     */
    val _carImageUrl = MutableLiveData<String>()
    val _carImageResId: LiveData<Int> = Transformations.map(_assetDeviceMap) {
        it?.getAsset(vehicleId)?.vehicle?.decoration?.model?.onlineIconId ?: 0
    }
    /**
     * Example: on a device without image API support, url "" and resId 0 give Resource(0), while
     * url null, as before loading ends, gives null.
     */
    val carImage: LiveData<ImageVO?> = CombineLatestLiveData(_carImageUrl, _carImageResId) { url: String?, resId: Int? ->
        when {
            !url.isNullOrBlank() -> ImageVO.Url(url)
            // Requiring a non-null url keeps the resource fallback from showing until the image
            // request has finished.
            !context.supportsVehicleImageApi() && url != null && resId != null -> ImageVO.Resource(resId)
            else -> null
        }
    }
    /**
     * Filled once at construction with the enabled root categories and never updated.
     */
    val documentCategories: LiveData<List<DocumentCategory>> =
        MutableLiveData<List<DocumentCategory>>(DocumentCategory.enabledCategories(context))
    private val _openDocumentCategoryEvent = SingleLiveEvent<OpenDocumentCategoryEvent>()
    val openDocumentCategoryEvent: LiveData<OpenDocumentCategoryEvent> = _openDocumentCategoryEvent

    init {
        loadVehicleImage()
    }

    fun openDocumentCategory(category: DocumentCategory) {
        viewModelScope.launchSilent {
            _openDocumentCategoryEvent.value = OpenDocumentCategoryEvent(
                assetId = vehicleId,
                assetName = _assetDeviceMap.value?.getAsset(vehicleId)?.vehicle?.vehicle
                    ?.let { VehicleUtils.normalizeVehicleName(context, it) }
                    ?: "",
                category = category
            )
        }
    }

    private fun loadVehicleImage(): Job = viewModelScope.launch {
        // The interactor call runs on the IO context; the LiveData writes below happen back on
        // viewModelScope's context.
        val result = withContext(CoroutineContextProvider.io) {
            gloveBoxInteractor.getVehicleImage(vehicleId)
        }
        when (result) {
            is BaseResult.Success -> _carImageUrl.value = result.data?.getUrl() ?: ""
            is BaseResult.Error -> _carImageUrl.value = ""
        }
    }

    data class OpenDocumentCategoryEvent(
        val assetId: String,
        val assetName: String,
        val category: DocumentCategory
    )
}
