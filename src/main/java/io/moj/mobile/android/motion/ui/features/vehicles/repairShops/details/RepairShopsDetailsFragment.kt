/*
 * Shows one repair shop's details and lets the user call it. The shop arrives as a Parcelable
 * argument, and onCreate starts the view-model load behind a progress indicator. The details
 * observer hides that indicator and passes any non-null result to the presenter together with the
 * argument shop. Tapping call runs a permission check that ends in a confirmation dialog, a system
 * permission request, or an explanation dialog whose positive result opens the app settings.
 * Confirming the call dials the phone number the view model stored.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseMVVMFragment
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.RepairShopsActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.module.utility.android.os.PermissionUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class RepairShopsDetailsFragment : BaseMVVMFragment<RepairShopDetailsVM>(),
    View.OnClickListener, DialogInterface.OnClickListener {

    private val vm: RepairShopDetailsVM by viewModel()

    private lateinit var root: View
    private lateinit var detailsPresenter: RepairShopDetailsPresenter
    private lateinit var shop: RepairShop

    override val viewModel: RepairShopDetailsVM get() = vm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the fragment was built without the shop argument. A shop without an id never
        // starts a load, so no progress is shown and no details appear.
        shop = arguments?.getParcelable<RepairShop>(ARG_SHOP)!!
        shop.id?.let { shopId ->
            showProgress(getString(R.string.loading))
            vm.loadShopDetails(shopId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_repair_shop_details, container, false)
        // The fragment itself is handed to the presenter; onClick(View) below reacts to the call
        // button by its id.
        detailsPresenter = RepairShopDetailsPresenter(root, childFragmentManager, this)

        return root
    }

    override fun executeBindings(viewModel: RepairShopDetailsVM) {
        super.executeBindings(viewModel)

        // Observed with the fragment as lifecycle owner. Progress is dismissed on every emission,
        // including the null that a failed load posts, but only non-null details reach the
        // presenter.
        viewModel.details.observe(this, Observer {
            dismissProgress()
            it?.let { details -> detailsPresenter.setShopInfo(details, shop) }
        })
    }

    override fun onResume() {
        super.onResume()
        (activity as RepairShopsActivity).setToolbarTitle(R.string.repair_shops_repair_service_detail)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_call_to_schedule -> onCallClicked()
        }
    }

    /**
     * Click callback for the confirmation dialog, attached in showConfirmationDialog. Only the
     * positive button dials, and nothing happens if no phone number was loaded.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            vm.phoneNumber?.let { CustomerSupportUtils.callPhone(requireActivity(), it) }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // Both checks must pass: the context must hold the permission, and the grant
                // results for this request must report it granted. Any other outcome shows the
                // explanation dialog.
                if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.CALL_PHONE) &&
                    PermissionUtils.isPermissionGranted(grantResults)
                ) {
                    showConfirmationDialog()
                } else {
                    // Permission not been granted yet and it should show rationale or the user selected "never ask me again"
                    showPermissionExplanationDialog()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun onCallClicked() {
        // Order matters here. When a rationale should be shown, the user has denied before, so the
        // explanation comes first. Otherwise, if canCall reports the permission as held, the flow
        // goes straight to confirmation. In every other case the system is asked, and its answer
        // returns in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CALL_PHONE)) {
            // Check if the permission rationale explanation should be shown.
            // If not, this is the first application request to access = ask directly
            showPermissionExplanationDialog()
        } else {
            if (CustomerSupportUtils.canCall(requireContext())) {
                // Permission granted -> make the call
                showConfirmationDialog()
            } else {
                // If permission not been granted yet or the user selected "never ask me again", ask for permissions
                requestPermissions(
                    arrayOf(Manifest.permission.CALL_PHONE),
                    REQUEST_CODE_REQUEST_PERMISSIONS
                )
            }
        }
    }

    private fun showConfirmationDialog() {
        // Without a loaded phone number no dialog appears, so the call button has no effect until
        // a load succeeds.
        vm.phoneNumber?.let { phoneNumber ->
            AlertDialogFragment.Builder(requireContext())
                .title(R.string.call_to, phoneNumber)
                .message(getString(R.string.repair_shops_phone_call_message, shop.name))
                .cancelable(true)
                .positiveButton(R.string.call)
                .negativeButton(R.string.cancel)
                .target(this, REQUEST_CODE_PHONE_CALL)
                .build()
                .also { dialog -> dialog.setOnClickListener(this) }
                .show(parentFragmentManager, TAG_CALL_CONFIRMATION_DIALOG)
        }
    }

    private fun showPermissionExplanationDialog() {
        AlertDialogFragment.newInstance(
            titleResId = R.string.call_permission_disabled_title,
            message = getString(
                R.string.call_permission_disabled_message,
                getString(R.string.app_name)
            ),
            positiveText = getString(R.string.call_permission_disabled_go_to_settings),
            negativeText = getString(R.string.cancel),
            cancelable = true
        ).apply {
            // This request code is what onActivityResult matches, together with RESULT_OK, to open
            // the app settings screen.
            setTargetFragment(
                this@RepairShopsDetailsFragment,
                REQUEST_CODE_CALL_PERMISSIONS_DISABLED
            )
        }
            .show(parentFragmentManager, TAG_CALL_PERMISSIONS_DISABLED_DIALOG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == REQUEST_CODE_CALL_PERMISSIONS_DISABLED &&
                    resultCode == Activity.RESULT_OK -> {
                startActivity(PermissionUtils.getAppSettingsIntent(requireContext()))
            }
        }
    }

    companion object {
        private const val TAG_CALL_CONFIRMATION_DIALOG = "TAG_CALL_CONFIRMATION_DIALOG"
        private const val TAG_CALL_PERMISSIONS_DISABLED_DIALOG =
            "TAG_CALL_PERMISSIONS_DISABLED_DIALOG"
        /**
         * The three codes are kept distinct: 0 for the runtime permission request, 1 for the
         * explanation dialog's result and 2 for the confirmation dialog's target.
         */
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0
        private const val REQUEST_CODE_CALL_PERMISSIONS_DISABLED = 1
        private const val REQUEST_CODE_PHONE_CALL = 2

        /**
         * Bundle key shared by newArguments and onCreate; both read and write through this
         * constant, so the shop is found under the same key.
         */
        private const val ARG_SHOP = "ARG_VEHICLE_LOCATION"

        /**
         * Build the fragment through this method or newArguments, because onCreate requires the
         * shop argument.
         */
        fun newInstance(shop: RepairShop): RepairShopsDetailsFragment {
            val args = newArguments(shop)
            return RepairShopsDetailsFragment().apply {
                arguments = args
            }
        }

        fun newArguments(shop: RepairShop): Bundle = Bundle().apply { putParcelable(ARG_SHOP, shop) }
    }
}
