package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment

/**
 * Tells the user that the vehicle has no VIN yet and offers to open its profile, where the VIN
 * is entered.
 */
class EnterVinDialog(private val context: Context, private val fragmentManager: FragmentManager) {

    fun show(vehicleId: String) {
        AlertDialogFragment.Builder(context)
            .title(R.string.car_profile_vin)
            .message(R.string.car_profile_vin_empty)
            .positiveButton(R.string.ok)
            .negativeButton(R.string.cancel)
            .build()
            .apply {
                // Only the positive button opens the profile; cancel just closes the dialog.
                setOnClickListener(DialogInterface.OnClickListener { _, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Qualified because inside apply a bare context would be the dialog
                        // fragment's own.
                        this@EnterVinDialog.context.startActivity(CarActivity.newIntent(this@EnterVinDialog.context, vehicleId))
                    }
                })
            }
            .show(fragmentManager, EnterVinDialog::class.java.simpleName)
    }
}
