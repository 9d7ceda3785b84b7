package io.moj.mobile.android.motion.ui.shared

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

/**
 * A dialog that hands its outcome to the fragment that opened it: the target fragment gets
 * onActivityResult(targetRequestCode, resultCode, data). Cancelling reports RESULT_CANCELED.
 */
abstract class ResultDialogFragment : BaseDialogFragment() {

    protected fun onResult(resultCode: Int, data: Intent?) {
        // With no target fragment, the result is dropped.
        targetFragment?.onActivityResult(targetRequestCode, resultCode, data)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back or an outside touch reports RESULT_CANCELED with null data.
        onResult(Activity.RESULT_CANCELED, null)
    }
}
