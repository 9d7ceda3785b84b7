package io.moj.mobile.android.motion.ui.shared

/**
 * Base of the timeline filter dialogs; they are shown and dismissed under TAG.
 */
abstract class TimelineFilterDialogFragment : ResultDialogFragment() {
    companion object {
        val TAG: String = TimelineFilterDialogFragment::class.java.simpleName
    }
}
