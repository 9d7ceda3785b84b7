/*
 * Shows the countdown before an emergency call goes out after a crash, and lets the user cancel
 * that call. The start time and incident id come from the arguments set in newInstance. The view
 * model holds the timer and the cancel request, and this fragment only reacts to its LiveData. The
 * countdown value fills the text, loading swaps the content for a progress bar, timerFinished
 * opens the call-requested screen, and canceled shows a dialog whose button leaves through back
 * navigation.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.ecall.CrashCallRequestedFragment
import io.moj.mobile.android.motion.util.DialogUtils
import io.moj.mobile.module.utility.android.extension.long_
import io.moj.mobile.module.utility.android.extension.string
import org.koin.androidx.viewmodel.ext.android.viewModel

class CrashCallCountdownFragment : BaseFragment() {
    /**
     * If the argument is missing, the default is the clock time at first read, which is the first
     * timer start. The countdown then begins at the full 30 seconds.
     */
    private val serverTime: Long by lazy {
        arguments.long_(SERVER_TIME, System.currentTimeMillis())
    }
    private val incidentId: String by lazy {
        arguments.string(INCIDENT_ID)
    }

    private val viewModel: CrashCallCountdownViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crash_call_countdown, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViewModelObserver()
        // The result of the cancel request arrives only through the loading and canceled
        // observers.
        requireView().findViewById<Button>(R.id.cancelButton).setOnClickListener {
            viewModel.cancelECall(incidentId)
        }
        // This runs again whenever the view is recreated. The remaining time is still computed
        // from serverTime, so the number shown does not reset. A cancelled call stays stopped.
        if (viewModel.canceled.value != true) viewModel.startTimer(serverTime)
    }

    private fun setUpViewModelObserver() {
        with(viewModel) {
            // The observers are bound to viewLifecycleOwner, so they go away with the view and are
            // registered again on each onViewCreated.
            timerFinished.observe(viewLifecycleOwner, Observer {
                if (it) {
                    openCallRequested()
                }
            })

            canceled.observe(viewLifecycleOwner, Observer {
                if (it) {
                    showResultDialog()
                }
            })

            // Hides the content while the cancel request is in flight and shows it again when
            // loading turns false.
            loading.observe(viewLifecycleOwner, Observer {
                showProgress(it)
            })

            countdown.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextView>(R.id.countdown).text = it
            })
        }
    }

    private fun showProgress(show: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.content).visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun showResultDialog() {
        // With no context, for example after the fragment is detached, no dialog is shown.
        context?.run {
            DialogUtils.newConfirmationDialog(
                this,
                getString(R.string.crash_e_call_request_cancelled),
                getString(R.string.crash_e_call_request_cancelled_message),
                getString(R.string.ok),
                { onBackPressed() },
            )
                .show()
        }
    }

    /**
     * Tapping OK in the cancel dialog also ends up here. The back press is sent on to the
     * activity.
     */
    override fun onBackPressed(): Boolean {
        activity?.onBackPressed()
        return super.onBackPressed()
    }

    /**
     * The requested screen is added on top of this one in R.id.container instead of replacing it,
     * and no back stack entry is recorded.
     */
    private fun openCallRequested() {
        parentFragmentManager
            .beginTransaction()
            .add(R.id.container, CrashCallRequestedFragment.newInstance())
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    companion object {
        val TAG: String = CrashCallCountdownFragment::class.java.simpleName
        private const val SERVER_TIME = "SERVER_TIME"
        private const val INCIDENT_ID = "INCIDENT_ID"

        /**
         * time is the moment the countdown is measured from. For example, a time 10 s in the past
         * starts the display at 20.
         */
        fun newInstance(time: Long, incidentId: String): CrashCallCountdownFragment =
            CrashCallCountdownFragment().apply {
                arguments = Bundle().apply {
                    putLong(SERVER_TIME, time)
                    putString(INCIDENT_ID, incidentId)
                }
            }
    }
}
