/*
 * Sends an SOS for one vehicle and reports how the request went. A tap on the send button goes
 * through syncData, which shows a progress dialog and enqueues the SOS API call with a
 * SendSosCallback. That callback answers through onApiSendSosSuccess or onApiSendSosError, and
 * each of them closes the progress dialog before showing a snackbar or an error. A tap on the
 * contacts button asks the hosting SosActivity to show the contact list. vehicleId is filled from
 * the arguments in onCreate and must be set before any send.
 */
package io.moj.mobile.android.motion.ui.sos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.SendSosCallback
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.data.model.sos.SosErrorResponse
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.module.utility.android.extension.string
import org.koin.android.ext.android.get
import retrofit2.Response
import java.io.IOException
import java.net.HttpURLConnection

class SosFragment : BaseFragment(), View.OnClickListener, SendSosCallback.Listener {
    companion object {
        /**
         * syncData recognises this request code for the send and passes any other code to the base
         * class.
         */
        private val REQUEST_CODE_API_SEND_SOS = 0
        private const val VEHICLE_ID_KEY = "vehicle_id_key"

        fun newInstance(vehicleId: String): SosFragment {
            val fragment = SosFragment()
            val args = Bundle()
            args.putString(VEHICLE_ID_KEY, vehicleId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays empty until onCreate copies the id from the arguments.
     */
    private var vehicleId = ""


    fun getFragmentLayout(): Int {
        return R.layout.fragment_sos
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        vehicleId = args.string(VEHICLE_ID_KEY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(getFragmentLayout(), container, false)
        v.run {
            val sendButton = findViewById<View>(R.id.btn_send_sos)
            sendButton.setOnClickListener(this@SosFragment)
            val emergencyContactsButton = findViewById<View>(R.id.emergency_contact_list)

            emergencyContactsButton.setOnClickListener(this@SosFragment)
        }

        activity?.setTitle(getString(R.string.card_sos_setup_title))

        return v
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Requires the host to be SosActivity, because with any other host this cast throws.
            R.id.emergency_contact_list -> (activity as io.moj.mobile.android.motion.ui.sos.SosActivity).showSosList()
            R.id.btn_send_sos -> syncData(REQUEST_CODE_API_SEND_SOS)
        }
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_SEND_SOS -> {
                dialogHelper!!.showProgress(R.string.sending)
                // The MojioClient is resolved through Koin's get() on each send.
                val client: MojioClient = get()
                // The same requestCode is handed to the callback so that it reaches the success
                // and error handlers.
                client.sosApi!!.sendSos(vehicleId).enqueue(
                        SendSosCallback(this@SosFragment,
                                requestCode,
                                true))


            }
            else -> super.syncData(requestCode)
        }
    }

    override fun onApiSendSosSuccess(requestCode: Int, response: Response<Void>?) {
        dialogHelper!!.dismissProgress()

        val v = view
        // The snackbar is shown only while the fragment still has a view, so a success that
        // arrives after the view is destroyed stays silent.
        if (v != null) {
            ThemedSnackbar.DEFAULT.make(v, getString(R.string.sos_sent), Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onApiSendSosError(requestCode: Int, response: Response<Void>?) {
        dialogHelper!!.dismissProgress()

        //Known server errors are parsed from 400 and 404 responses
        if (response != null && response.code() == HttpURLConnection.HTTP_BAD_REQUEST
                || response != null && response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
            // Reached only for a non-null response with code 400 or 404, because both code checks
            // require a non-null response.
            val gson = Gson()
            var respString: String? = null
            try {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    // Reading the body can throw IOException, which the outer handler turns into a
                    // generic network error.
                    respString = errorBody.string()
                }


                try {
                    // With no error body respString stays null, and Gson returns null for null
                    // input, so the flow reaches the fallback and then the generic error.
                    val msgResponse = gson.fromJson(respString, MessageResponse::class.java)
                    if (msgResponse != null && msgResponse.message != null) {
                        respString = msgResponse.message
                    } else {
                        // A result without a message is turned into a JsonSyntaxException so that
                        // both kinds of failure take the same fallback. For example, a body that
                        // parses to a MessageResponse with message "X" yields respString "X",
                        // while one whose message is null is parsed again as SosErrorResponse.
                        throw JsonSyntaxException("Could not parse response into a MessageResponse object")
                    }
                } catch (jse: JsonSyntaxException) {
                    //Fall back to the SOS error format
                    val sosResponse = gson.fromJson(respString, SosErrorResponse::class.java)
                    // If this second parse also fails, its JsonSyntaxException is caught by the
                    // outer handler and a generic network error is shown.
                    respString = sosResponse?.error
                }

                val ctx = context
                if (ctx != null) {
                    //Match the response to a known model error
                    val modelStateError = if (respString == null) null else ModelStateError.fromError(respString)

                    //If we couldn't match the response with known error then show a generic error since we can't interpret what it means
                    if (modelStateError == null) {
                        // A null respString, or text that fromError does not match, gives no model
                        // error, so only the generic error is shown.
                        dialogHelper!!.showNetworkError(true)
                    } else {
                        val fm = fragmentManager
                        if (fm != null) {
                            dialogHelper!!.dismissProgress()

                            // The dialog text comes from the matched error's resId, so each known
                            // server error shows its own message.
                            val errorDialog = AlertDialogFragment.Builder(ctx)
                                    .title(R.string.dialog_title_network_error)
                                    .message(getString(modelStateError.resId))
                                    .positiveButton(R.string.ok)
                                    .build()

                            errorDialog.show(fm, AlertDialogFragment::class.java.simpleName)
                        }
                    }
                }
            } catch (ioe: IOException) {
                dialogHelper!!.showNetworkError(true)
            } catch (jse: JsonSyntaxException) {
                dialogHelper!!.showNetworkError(true)
            }

        } else if (response != null && response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
            dialogHelper!!.dismissProgress()
            // A 403 response is not parsed, and it always shows the invalid-jurisdiction message.
            dialogHelper!!.showErrorMessageDialog(R.string.dialog_title_network_error,
                    getString(R.string.sos_error_invalid_jurisdiction), true)

        } else {
            // Reached for a null response and for any code other than 400, 403 or 404.
            dialogHelper!!.showNetworkError(true, 0)
        }
    }
}
