/*
 * Shows the user's payment methods and lets them add one, pick one in select mode, or remove
 * several at once. The list is filled from two sources: a local ListLoader and a server fetch.
 * Each source reports to a DataSyncStateMachine, and the refresh spinner stops only once that
 * machine reports the data fully synced. Removal runs in a contextual action bar that collects
 * checked ids. A confirmation dialog sends its answer back through onActivityResult, then one
 * delete call per id is counted down before the list is fetched again. Network callbacks hold the
 * fragment weakly and act only while it is resumed.
 */
package io.moj.mobile.android.motion.ui.settings.payment.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.ListLoader
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.mobile.android.motion.ui.settings.payment.addupdate.PaymentAddUpdateActivity
import io.moj.mobile.android.motion.ui.shared.DataSyncStateMachine
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.android.motion.util.DialogUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils

import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * Lists the payment methods and lets the user add, select or remove them.
 */
class PaymentMethodsFragment : PaymentFragment(), PaymentMethodsAdapter.PaymentListListener, ActionMode.Callback,
    View.OnClickListener {

    /**
     * Counts checked items during selection. onDelete sets it to the size of checkedItems, and the
     * removal snackbar reads it, so it must not be reset until that snackbar is built.
     */
    private var numRemoved: Int = 0
    private lateinit var root: View
    /**
     * Null whenever remove mode is off. startActionMode creates the bar only while this is null.
     */
    private var contextualActionBar: ActionMode? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var paymentMethodsPresenter: PaymentMethodsPresenter

    /**
     * Ids of the checked payment methods, in the order they were checked. finishActionMode clears
     * this list.
     */
    private val checkedItems = LinkedList<String>()
    private val paymentMethodsLoaderCallbacks = PaymentMethodsLoaderCallback()
    /**
     * Number of delete calls still pending. onDelete sets it, each successful response decrements
     * it, and any failed delete sets it to 0.
     */
    private val counterRemove = AtomicInteger(0)
    /**
     * Reset on every resume and fed by both the loader and the server callback. The refresh
     * spinner is cleared only when isDataFullySynced returns true.
     */
    private val syncState = DataSyncStateMachine()

    override fun getBackTappedEvent() = Event.PAYMENT_BACK_TAPPED

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_payment_methods_layout, container, false)
        swipeRefreshLayout = root.findViewById(R.id.refresh_layout)
        SwipeRefreshLayoutUtils.setColorScheme(swipeRefreshLayout)

        paymentMethodsPresenter = PaymentMethodsPresenter(root, this)
        return root
    }

    override fun onResume() {
        super.onResume()

        // After the fragment is recreated, an open confirmation dialog is pointed back at this
        // instance, so its result still arrives in onActivityResult under the removal request
        // code.
        val deleteProjectDialog: Fragment? =
            fragmentManager?.findFragmentByTag(TAG_REMOVAL_CONFIRMATION_DIALOG)

        deleteProjectDialog?.let {
            if (it.isResumed) {
                it.setTargetFragment(this, REQUEST_CODE_REMOVE_PAYMENT_METHOD)
            }
        }

        // Both loads start from a freshly reset state, so the loader and the server must each
        // report again before the spinner stops.
        syncState.reset()
        SwipeRefreshLayoutUtils.startRefreshing(swipeRefreshLayout)
        // restartLoader, not initLoader, so each resume builds a new ListLoader rather than
        // reusing the previous one.
        loaderManager.restartLoader(
            LOADER_ID_PAYMENT_METHODS,
            Bundle.EMPTY,
            paymentMethodsLoaderCallbacks
        )
        getPaymentMethods()
    }

    override val screenTitle get() = getString(R.string.payment_methods_screen_title)

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.menu_delete, menu)
        val item = menu.findItem(R.id.delete)

        // Clicks on the action view go to onClick, which acts only when the view id is btn_delete.
        // onActionItemClicked therefore returns false.
        item.actionView.setOnClickListener(this)

        return true
    }

    /**
     * The menu is not changed after creation, so false is returned.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

    /**
     * Also runs when the user dismisses the bar. onRemoveState(false) clears the selection and
     * tells the presenter to leave remove mode.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        onRemoveState(false)
        contextualActionBar = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_ADD_CARD -> {

                // The snackbar appears only when the add screen returned OK and its data says a
                // payment method was added.
                if (resultCode == Activity.RESULT_OK && PaymentAddUpdateActivity.isResultOkPaymentAddedResult(data)) {
                    ThemedSnackbar.DEFAULT.make(
                        root, R.string.payment_credit_card_save_snackbar_message, 0
                    ).show()
                }
            }

            REQUEST_CODE_REMOVE_PAYMENT_METHOD -> {

                // OK means the user confirmed removal. The progress dialog shown here is dismissed
                // by the list fetch that follows the last successful delete, or replaced by the
                // retry error.
                if (resultCode == Activity.RESULT_OK) {
                    dialogHelper?.showProgress(R.string.payment_deleting_progress_msg)
                    onDelete()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View) {

        if (v.id == R.id.btn_delete) {

            // With nothing checked, a toast asks for a selection instead of opening the dialog.
            if (SanityUtils.isEmpty(checkedItems)) {
                trackEvent(Event.PAYMENT_EDIT_DELETE_TAPPED)
                Toast.makeText(context, getString(R.string.payment_nothing_selection_msg), Toast.LENGTH_LONG).show()
            } else {
                showDeleteConfirmationDialog()
            }
        }
    }

    override fun onItemClicked(method: PaymentMethod) {

        // Taps on a row matter only in select mode. The id is force-unwrapped, so a method without
        // an id throws here.
        if (paymentActivity.isSelectMode) {

            paymentActivity.onPaymentMethodSelected(method.id!!)
        }
    }

    override fun onItemCheckBoxClicked(method: PaymentMethod, isSelected: Boolean) {

        // Checking always adds the id. Unchecking decrements only if an id was actually removed.
        // Example: check A and B gives 2; uncheck A gives 1; uncheck A again stays at 1.
        if (isSelected) {
            checkedItems.add(method.id!!)
            numRemoved++
        } else {
            if (checkedItems.remove(method.id)) {
                numRemoved--
            }
        }

        // The title is updated only while the action bar exists.
        contextualActionBar?.title = getString(R.string.payment_selection_text, numRemoved)
    }

    override fun onAddPaymentMethodClicked() {
        // Leaves remove mode and clears the selection before opening the add screen.
        finishActionMode()

        trackEvent(Event.PAYMENT_ADD_PAYMENT_METHOD_TAPPED)

        val intent = PaymentAddUpdateActivity.newIntentForAddPaymentMethod(context!!)
        startActivityForResult(intent, REQUEST_CODE_ADD_CARD)
    }

    private fun onPaymentMethodsLoaded(paymentMethodList: List<PaymentMethod>) {
        dialogHelper?.dismissProgress()
        paymentMethodsPresenter.update(paymentMethodList)
        // The remove menu is offered only when there is at least one payment method.
        paymentActivity.setRemoveMenuAvailability(!SanityUtils.isEmpty(paymentMethodList))
    }

    private fun updateLoadingStatus() {
        // Example: after the database has loaded, the spinner keeps running until the server
        // result also reaches syncState and the machine reports fully synced.
        if (syncState.isDataFullySynced()) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * This static nested class holds only a WeakReference, so a pending call does not keep the
     * fragment alive. Responses that arrive while the fragment is not resumed are dropped.
     */
    private class GetPaymentMethods(parent: PaymentMethodsFragment) :
        DataPersistingCallback<DataResponse<PaymentMethod>>(parent.getApp(), PaymentMethodsFragment.TAG, "GetPaymentMethods") {

        var parentRef: WeakReference<PaymentMethodsFragment> = WeakReference(parent)

        override fun onCallbackResponse(
            call: Call<DataResponse<PaymentMethod>>,
            response: Response<DataResponse<PaymentMethod>>
        ) {

            parentRef.get()?.let {

                if (it.isResumed) {

                    it.dialogHelper?.dismissProgress()

                    when {
                        response.isSuccessful -> {
                            // A successful response with a null or empty body is reported as
                            // loaded with no data.
                            it.syncState.loadedFromServer(response.body()?.data?.isNotEmpty() ?: false)
                            it.updateLoadingStatus()
                        }

                        else -> {
                            // A failed HTTP status still counts as a server result, so the spinner
                            // can stop, and then failure handling runs.
                            it.syncState.loadedFromServer(false)
                            it.updateLoadingStatus()
                            it.onRequestFailure()
                        }
                    }
                }
            }
        }

        override fun onCallbackFailure(call: Call<DataResponse<PaymentMethod>>, t: Throwable) {

            parentRef.get()?.let {

                if (it.isResumed) {
                    it.dialogHelper?.dismissProgress()
                    it.syncState.loadedFromServer(false)
                    it.updateLoadingStatus()
                    it.onRequestFailure()
                }
            }
        }
    }

    /**
     * An inner class, so it can read and update the fragment's syncState and views directly.
     */
    private inner class PaymentMethodsLoaderCallback : LoaderManager.LoaderCallbacks<List<PaymentMethod>> {

        override fun onLoaderReset(loader: Loader<List<PaymentMethod>>) {

            // Nothing to release
        }

        override fun onCreateLoader(id: Int, args: Bundle?) =
            ListLoader(context!!, PaymentMethod::class.java)

        override fun onLoadFinished(loader: Loader<List<PaymentMethod>>, data: List<PaymentMethod>?) {

            // Null data is ignored, which leaves syncState and the list unchanged.
            data ?: return

            syncState.loadedFromDatabase(data.isNotEmpty())
            onPaymentMethodsLoaded(data)
            updateLoadingStatus()
        }
    }

    private fun onDeleteResponseSuccessful() {
        counterRemove.decrementAndGet()

        // Only the last pending delete goes on. Example: 3 ids give counts 3, 2, 1, 0, and the
        // snackbar and refresh happen at 0.
        if (counterRemove.get() == 0) {

            ThemedSnackbar.DEFAULT.make(
                root,
                getString(
                    R.string.payment_payment_method_removed_snackbar_message,
                    numRemoved,
                    resources.getQuantityString(R.plurals.payment_methods, numRemoved)
                ),
                0
            ).show()
            // Comes after the snackbar, because leaving remove mode resets numRemoved to 0.
            onRemoveState(false)
            getPaymentMethods()
        }
    }

    private fun getPaymentMethods() {
        val paymentService = get<MojioClient>().paymentApi!!

        val getPaymentCall = paymentService.getPaymentMethods()
        val getPaymentMethods = GetPaymentMethods(this)

        // The server response passes through DataPersistingCallback.wrap with withDelete for
        // PaymentMethod before GetPaymentMethods receives it.
        getPaymentCall.enqueue(
            DataPersistingCallback
                .wrap(getApp(), getPaymentMethods)
                .withDelete(PaymentMethod::class.java)
        )
    }

    /**
     * Uses the same weak-reference and isResumed pattern as GetPaymentMethods, on top of
     * LoggingCallback.
     */
    private class DeletePaymentCallback(parent: PaymentMethodsFragment) :
        LoggingCallback<Void>(parent.context, parent.TAG) {

        internal var parentRef: WeakReference<PaymentMethodsFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<Void>, response: Response<Void>) {

            parentRef.get()?.let {

                if (it.isResumed) {
                    if (response.isSuccessful) {
                        it.onDeleteResponseSuccessful()
                    } else {
                        // A rejected delete zeroes the pending count and shows a retry error in
                        // place of the progress dialog.
                        it.counterRemove.set(0)
                        it.dialogHelper?.showRetryError(true)
                    }
                }
            }
        }

        override fun onCallbackFailure(call: Call<Void>, e: Throwable) {

            Log.d(this.TAG, "onDeletionFailure")

            parentRef.get()?.let {

                if (it.isResumed) {
                    it.counterRemove.set(0)
                    it.dialogHelper?.showRetryError(true)
                }
            }
        }
    }

    private fun onRequestFailure() {

        Log.d(this.TAG, "onRequestFailure")
        // Force-unwraps dialogHelper, unlike the other call sites, so a null helper throws here.
        dialogHelper!!.dismissProgress()
    }

    /**
     * True enters selection mode and false leaves it. The presenter receives checkedItems after
     * that change, so on false it gets an empty list.
     */
    fun onRemoveState(isRemovable: Boolean) {
        if (!isRemovable) {
            finishActionMode()
        } else {
            startActionMode()
        }

        paymentMethodsPresenter.onRemoveState(isRemovable, checkedItems)
    }

    private fun finishActionMode() {
        // The add button returns, then the count, the ids and the action bar are all cleared
        // together.
        paymentMethodsPresenter.showFab()

        numRemoved = 0
        checkedItems.clear()
        contextualActionBar?.finish()
        contextualActionBar = null
    }

    private fun startActionMode() {
        paymentMethodsPresenter.hideFab()

        // This guard keeps repeated calls from starting a second action mode. A new bar starts
        // with a count of 0.
        if (contextualActionBar == null) {
            contextualActionBar = paymentActivity.startSupportActionMode(this)
            contextualActionBar?.title = getString(R.string.payment_selection_text, 0)
        }
    }

    private fun showDeleteConfirmationDialog() {

        val message = getString(R.string.payment_delete_confirmation_msg)
        val positive = getString(R.string.remove)
        val negative = getString(R.string.cancel)

        val removalConfirmationDialog = DialogUtils.newConfirmationDialog(
            context!!,
            R.string.payment_delete_confirmation_title,
            message,
            positive,
            negative
        ).target(this, REQUEST_CODE_REMOVE_PAYMENT_METHOD)
            .build()

        // The tag lets onResume find this dialog again after recreation.
        dialogHelper?.show(removalConfirmationDialog, TAG_REMOVAL_CONFIRMATION_DIALOG)
    }

    fun onDelete() {
        numRemoved = checkedItems.size
        // The counter is set before any call is enqueued, so an early response cannot reach 0
        // while requests are still being sent.
        counterRemove.set(numRemoved)

        // All deletes are sent at once, one call per checked id, each with its own callback.
        for (checkedItem in checkedItems) {
            val paymentService = get<MojioClient>().paymentApi!!
            val deleteCall = paymentService.deletePaymentMethod(checkedItem)

            deleteCall.enqueue(DeletePaymentCallback(this))
        }
    }

    companion object {
        private val TAG = PaymentMethodsFragment::class.java.name
        private const val TAG_REMOVAL_CONFIRMATION_DIALOG = "TAG_REMOVAL_CONFIRMATION_DIALOG"

        /**
         * The loader id and the request codes share the value 0, but they live in separate
         * namespaces.
         */
        private const val LOADER_ID_PAYMENT_METHODS = 0

        private const val REQUEST_CODE_ADD_CARD = 0
        private const val REQUEST_CODE_REMOVE_PAYMENT_METHOD = 1

        fun newArguments() = Bundle()
    }
}
