/*
 * Runs a CCPA privacy screen. Each public method shows a loading message, reads the primary user's
 * token from preferences and calls CcpaInteractor in viewModelScope. Any exception is caught and
 * wrapped as Result.failure, so a single when block maps the outcome onto LiveData. The two sell
 * flags are always set as a pair: opposite values on success, both false on failure. Delete and
 * access requests report only through isActionRequestSuccess.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.content.Context

import androidx.lifecycle.MutableLiveData

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.interactor.user.CcpaInteractor
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.migration.domain.model.Error
import io.moj.mobile.android.motion.migration.domain.model.Result
import io.moj.mobile.android.motion.ui.BaseVM
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.AccessBody
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.CcpaStatus
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.SellBody

import kotlinx.coroutines.launch

class CcpaVM(private val context: Context, private val ccpaInteractor: CcpaInteractor) :
    BaseVM() {

    /**
     * True when the user has refused sharing, from the server or after a successful postDoNotSell.
     */
    private val _isDoNotSellStatus = MutableLiveData<Boolean>()
    val isDoNotSellStatus: MutableLiveData<Boolean> = _isDoNotSellStatus

    /**
     * Set alongside isDoNotSellStatus as its opposite on success, and false with it on failure.
     */
    private val _isOkToSellStatus = MutableLiveData<Boolean>()
    val isOkToSellStatus: MutableLiveData<Boolean> = _isOkToSellStatus

    /**
     * Outcome of the latest delete or access request: true on success, false on any caught
     * exception.
     */
    private val  _isActionRequestSuccess = MutableLiveData<Boolean>()
    val isActionRequestSuccess: MutableLiveData<Boolean> = _isActionRequestSuccess

    /**
     * Only ever set to true, and only by the three sell-status methods on failure; delete and
     * access failures leave it untouched.
     */
    private val _onRequestFailure = MutableLiveData<Boolean>()
    val onRequestFailure: MutableLiveData<Boolean> = _onRequestFailure

    /**
     * Loads the stored opt-out flag. For example, doNotShare = true gives isDoNotSellStatus true
     * and isOkToSellStatus false.
     */
    fun getCcpaStatus() {
        setLoading(context.getString(R.string.loading))
        viewModelScope.launch {
            // With no stored token the coroutine ends here, so no request is made and no LiveData
            // changes.
            val userToken = Preference.PRIMARY_USER.getValue(context) ?: return@launch
            val result: Result<CcpaStatus, Error> = try {
                // If the interactor returns null, !! throws, and the catch below turns that into a
                // failure like any other exception.
                Result.success(ccpaInteractor.getCcpaStatus(userToken)!!)
            } catch (e: Exception) {
                Result.failure(Error.GeneralError(e))
            }
            when (result) {
                is Result.Success -> {
                    clearLoading()
                    isDoNotSellStatus.value = result.value.doNotShare
                    isOkToSellStatus.value = !result.value.doNotShare
                }
                is Result.Failure -> {
                    clearLoading()
                    // With both flags false, neither option is marked, and onRequestFailure
                    // carries the error.
                    isDoNotSellStatus.value = false
                    isOkToSellStatus.value = false
                    onRequestFailure.value = true
                }
            }
        }
    }

    /**
     * Sends SellBody(true) to record an opt-out. On success it sets the flags directly instead of
     * reading the status again.
     */
    fun postDoNotSell() {
        setLoading(context.getString(R.string.loading))
        viewModelScope.launch {
            val userToken = Preference.PRIMARY_USER.getValue(context) ?: return@launch
            val result: Result<Unit, Error> = try {
                ccpaInteractor.updateStatus(userToken, SellBody(true))
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(Error.GeneralError(e))
            }
            when (result) {
                is Result.Success -> {
                    clearLoading()
                    isDoNotSellStatus.value = true
                    isOkToSellStatus.value = false
                }
                is Result.Failure -> {
                    clearLoading()
                    isDoNotSellStatus.value = false
                    isOkToSellStatus.value = false
                    onRequestFailure.value = true
                }
            }
        }
    }

    /**
     * Same flow as postDoNotSell but with SellBody(false), which gives the opposite flag pair on
     * success.
     */
    fun postOkToSell() {
        setLoading(context.getString(R.string.loading))
        viewModelScope.launch {
            val userToken = Preference.PRIMARY_USER.getValue(context) ?: return@launch
            val result: Result<Unit, Error> = try {
                ccpaInteractor.updateStatus(userToken, SellBody(false))
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(Error.GeneralError(e))
            }
            when (result) {
                is Result.Success -> {
                    clearLoading()
                    isOkToSellStatus.value = true
                    isDoNotSellStatus.value = false
                }
                is Result.Failure -> {
                    clearLoading()
                    isOkToSellStatus.value = false
                    isDoNotSellStatus.value = false
                    onRequestFailure.value = true
                }
            }
        }
    }

    /**
     * Sends an AccessBody tagged "Delete" through requestDelete. The result reaches observers only
     * through isActionRequestSuccess.
     */
    fun postDeleteRequest() {
        setLoading(context.getString(R.string.loading))
        viewModelScope.launch {
            val userToken = Preference.PRIMARY_USER.getValue(context) ?: return@launch
            val result: Result<Unit, Error> = try {
                ccpaInteractor.requestDelete(userToken, AccessBody("Delete"))
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(Error.GeneralError(e))
            }
            when (result) {
                is Result.Success -> {
                    clearLoading()
                    isActionRequestSuccess.value = true
                }
                is Result.Failure -> {
                    clearLoading()
                    isActionRequestSuccess.value = false
                }
            }
        }
    }

    /**
     * Works like postDeleteRequest but calls requestAccess with an AccessBody tagged "Report".
     */
    fun postAccessRequest() {
        setLoading(context.getString(R.string.loading))
        viewModelScope.launch {
            val userToken = Preference.PRIMARY_USER.getValue(context) ?: return@launch
            val result: Result<Unit, Error> = try {
                ccpaInteractor.requestAccess(userToken, AccessBody("Report"))
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(Error.GeneralError(e))
            }
            when (result) {
                is Result.Success -> {
                    clearLoading()
                    isActionRequestSuccess.value = true
                }
                is Result.Failure -> {
                    clearLoading()
                    isActionRequestSuccess.value = false
                }
            }
        }
    }
}
