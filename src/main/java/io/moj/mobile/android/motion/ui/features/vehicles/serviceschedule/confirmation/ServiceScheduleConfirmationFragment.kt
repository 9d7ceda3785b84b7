package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.confirmation

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.model.ServiceItem
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import okhttp3.ResponseBody
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response
import java.util.Calendar

/**
 * Marks the items of a service interval as done: odometer and date, then the confirm button posts
 * the completed items to the vehicle's service schedule and closes the screen.
 */
class ServiceScheduleConfirmationFragment : BaseFragment(), VehicleLoaderCallbacks.Listener,
    BottomViewPresenter.OnRightButtonClickListener {

    private lateinit var presenter: ServiceScheduleConfirmationPresenter
    private lateinit var vehicleId: String
    private var serviceDistance = 0
    private var distanceUnit = ""
    private var serviceItems: ArrayList<ServiceItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().let {
            // The vehicle id is required: a missing argument throws NullPointerException here.
            vehicleId = it.getString(ARG_VEHICLE_ID)!!
            // getInt gives 0 when the argument is missing.
            serviceDistance = it.getInt(ARG_SERVICE_DISTANCE)
            distanceUnit = it.getString(ARG_SERVICE_DISTANCE_UNIT) ?: ""
            // Null when absent; it is passed on to getUpdatedSchedule as it is.
            serviceItems = it.getParcelableArrayList(ARG_SERVICE_ITEMS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_service_schedule_confirmation, container, false)
        val bottomViewPresenter = BottomViewPresenter.Builder(root.findViewById(R.id.container_bottom_view))
            .withRightButton(R.string.confirm, false, this)
            .build()
        presenter = ServiceScheduleConfirmationPresenter(root, UnitConversionManager(requireContext()), bottomViewPresenter)
        root.findViewById<View>(R.id.input_service_date).setOnClickListener { showDatePicker() }
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loader id 0 is scoped to this fragment's LoaderManager.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_VEHICLE, VehicleLoaderCallbacks.newArguments(vehicleId),
            VehicleLoaderCallbacks.newInstance(requireContext(), this))
    }

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        vehicle?.let { presenter.updateVehicle(it) }
    }

    private fun showDatePicker() {
        // The picker opens on today.
        val calendar = Calendar.getInstance()
        // The month is zero-based in both DatePickerDialog and Calendar, so it is passed through
        // unchanged.
        DatePickerDialog(requireContext(), { _, year, month, day ->
            calendar.set(year, month, day)
            // Only the date is changed, so timeInMillis keeps the current time of day.
            presenter.displayServiceDate(calendar.timeInMillis)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun onRightButtonClicked() {
        // Every item is sent with the state "Completed".
        val schedule = presenter.getUpdatedSchedule(serviceDistance, distanceUnit, serviceItems, STATE_COMPLETED)
        // Progress is shown before sending; onScheduleUpdated dismisses it on both success and
        // failure.
        dialogHelper?.showProgress(R.string.loading)
        get<MojioClient>().serviceScheduleApi?.updateServiceSchedule(vehicleId, schedule)
            ?.enqueue(UpdateServiceScheduleCallback(this))
    }

    private fun onScheduleUpdated(success: Boolean) {
        dialogHelper?.dismissProgress()
        if (success) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        } else {
            // The screen stays open after an error, keeping what was entered.
            dialogHelper?.showNetworkError(true)
        }
    }

    /**
     * Checks isAdded before each call, so a reply that arrives after the fragment is detached does
     * nothing.
     */
    private class UpdateServiceScheduleCallback(private val fragment: ServiceScheduleConfirmationFragment) :
        LoggingCallback<ResponseBody>(fragment.context, fragment.javaClass.simpleName) {

        override fun onCallbackResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // A non-2xx response counts as a failure, the same as a network error.
            if (fragment.isAdded) fragment.onScheduleUpdated(response.isSuccessful)
        }

        override fun onCallbackFailure(call: Call<ResponseBody>, t: Throwable) {
            if (fragment.isAdded) fragment.onScheduleUpdated(false)
        }
    }

    companion object {
        /** The keys ServiceScheduleActionActivity.newConfirmationIntent writes. */
        private const val ARG_SERVICE_DISTANCE = "ARG_SERVICE_DISTANCE"
        private const val ARG_SERVICE_DISTANCE_UNIT = "ARG_SERVICE_DISTANCE_UNIT"
        /**
         * The stored string has no ARG_ prefix. It must match the key the writer uses.
         */
        private const val ARG_VEHICLE_ID = "VEHICLE_ID"
        private const val ARG_SERVICE_ITEMS = "ARG_SERVICE_ITEMS"

        private const val LOADER_ID_VEHICLE = 0
        /**
         * The state string the server receives for each completed item.
         */
        private const val STATE_COMPLETED = "Completed"
    }
}
