/*
 * Shows a form for requesting roadside help (salutation, first and last name, phone number with
 * country code, member number) and pre-fills it from a user loaded through a loader. Two pickers
 * feed back into the form: a country-code dialog returns through onActivityResult, and a
 * two-option bottom sheet returns through the listener callbacks. selectedCountry is the shared
 * state between pre-filling, the dialog result and request building. Tapping request or status
 * builds a web request, opens it in WebViewPostActivity, and finishes the host activity.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.analog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.loader.app.LoaderManager

import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.WebViewPostActivity
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.shared.CountryCodeDialogFragment
import io.moj.mobile.android.motion.ui.shared.TwoOptionBottomSheetFragment
import io.moj.mobile.module.utility.android.validation.PhoneUtils

import java.net.URLEncoder

class SettingsRoadsideAssistanceAdacFragment : BaseFragment(),
    View.OnClickListener , TwoOptionBottomSheetFragment.OnDeviceOptionListener, UserLoaderCallbacks.Listener {

    companion object {

        /**
         * Argument key read by getTitleResId; when it is absent, the default roadside title string
         * is used instead.
         */
        const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"

        /**
         * Passed to restartLoader, so each activity creation reloads the user rather than reusing
         * an earlier result.
         */
        private const val LOADER_ID_USER = 0

        private val TAG = SettingsRoadsideAssistanceAdacFragment::class.java.simpleName

        /**
         * Only this code is handled in onActivityResult; the bottom sheet's choice arrives through
         * the listener callbacks instead.
         */
        private const val REQUEST_CODE_COUNTRY_CODE = 9998
        private const val REQUEST_CODE_BOTTOM_FRAGMENT = 100
    }

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var root: View

    private var editFirstname: EditText? = null
    private var editLastname: EditText? = null
    private var editPhonenumber: EditText? = null
    private var editPhonenumberPrefix: TextView? = null
    private var editMember: EditText? = null
    private var txtSalutation: TextView? = null
    private var txtRequestAssistance: TextView? = null
    private var txtJobStatus: TextView? = null
    /**
     * Written only by the two option callbacks; request building reads txtSalutation's text, not
     * this field.
     */
    private var salutation: String = ""

    /**
     * Attached to both the number field and the prefix, but only the prefix id is matched, so taps
     * on the number field do nothing here.
     */
    private val phoneClickListener:  View.OnClickListener = object : View.OnClickListener {

        override fun onClick(v: View?) {
            when (v?.id){
                R.id.adac_edit_phonenumber_prefix -> {
                    val countryCodeDialog = parentFragmentManager.findFragmentByTag(CountryCodeDialogFragment.TAG)
                    // Opens no second dialog while one with the same tag is already resumed.
                    if (countryCodeDialog == null || !countryCodeDialog.isResumed) {
                        val mPhoneNumberDialog = CountryCodeDialogFragment.newInstance(selectedCountry)
                        // Routes the picked country back to onActivityResult under
                        // REQUEST_CODE_COUNTRY_CODE.
                        mPhoneNumberDialog.setTargetFragment(this@SettingsRoadsideAssistanceAdacFragment, REQUEST_CODE_COUNTRY_CODE)
                        mPhoneNumberDialog.show(parentFragmentManager, CountryCodeDialogFragment.TAG)
                    }
                }
            }
        }
    }

    /**
     * Code 0 marks that no country is known; it is replaced by onUserLoaded or by a dialog result.
     */
    private var selectedCountry = Country("", 0, "")


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_settings_roadside_assistance_adac, container, false)

        (activity as RoadsideAssistanceActivity).setTitle(getTitleResId())
        (activity as RoadsideAssistanceActivity).setSubtitle(getString(R.string.adac_car_services))

        txtSalutation = root.findViewById(R.id.adac_txt_salutation)
        txtSalutation?.setOnClickListener(this)

        editFirstname = root.findViewById(R.id.adac_edit_firstname)
        editLastname = root.findViewById(R.id.adac_edit_lastname)
        editPhonenumber = root.findViewById(R.id.adac_edit_phonenumber)
        editPhonenumber?.setOnClickListener(phoneClickListener)
        editPhonenumberPrefix = root.findViewById(R.id.adac_edit_phonenumber_prefix)
        editPhonenumberPrefix?.setOnClickListener(phoneClickListener)
        editMember = root.findViewById(R.id.adac_edit_member)
        txtRequestAssistance = root.findViewById(R.id.txt_request_assistance)
        txtRequestAssistance?.setOnClickListener(this)
        txtJobStatus = root.findViewById(R.id.txt_job_status)
        txtJobStatus?.setOnClickListener(this)
        // Keeps the soft keyboard hidden when the form first appears.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val primaryUserFlag = Preference.PRIMARY_USER.getValue(requireContext())
        // The primary-user preference is passed as loader arguments; results come back to
        // onUserLoaded.
        LoaderManager.getInstance(this).restartLoader(
            LOADER_ID_USER,
            UserLoaderCallbacks.newArguments(primaryUserFlag),
            UserLoaderCallbacks(requireContext(), this)
        )
    }

    /**
     * Each field is filled only when its value is non-null, and only the first phone number is
     * used. When the user or the phone list is null or empty, the run branch resets
     * selectedCountry to code 0. A stored country code is shown as plain digits, whereas the
     * dialog path adds a leading "+".
     */
    override fun onUserLoaded(user: User?) {

        user?.firstName?.let{
            editFirstname?.setText(it)
        }
        user?.lastName?.let{
            editLastname?.setText(it)
        }
        user?.phoneNumbers?.firstOrNull()?.let {
            if(it.countryCode != null){
                editPhonenumberPrefix?.setText(it.countryCode.toString())
                selectedCountry = Country("",it.countryCode,"")
            } else {
                // Without a stored code, the code is derived from the phone number by PhoneUtils;
                // the same lookup is repeated on the next line to fill selectedCountry.
                editPhonenumberPrefix?.setText(PhoneUtils.formatCountryCode(PhoneUtils.getCountryCode(requireContext(),it.phoneNumber,Country())))
                selectedCountry = Country("", PhoneUtils.getCountryCode(requireContext(),it.phoneNumber,Country()),"")
            }
            it.phoneNumber?.let {
                editPhonenumber?.setText(PhoneUtils.getPhoneNumber(requireContext(),it,Country()))
            }
        } ?: run {
            // no phone number was shown, fall back to an empty country code
            selectedCountry = Country("", 0, "")
        }

    }

    /**
     * Returns a title string, not a resource id. It falls back to the default title, and to ""
     * when the fragment has no context.
     */
    fun getTitleResId() : String{
        return arguments?.getString(ARG_VEHICLE_NAME) ?: context?.getString(R.string.roadside_assistance_title) ?: ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_COUNTRY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The country is replaced only when the result is non-null and differs from the
                // current one. For example, code 49 makes the prefix read "+49".
                val mNewSelectedCountry = data?.getSerializableExtra("EXTRA_COUNTRY_CODE") as? Country
                if (selectedCountry != mNewSelectedCountry && mNewSelectedCountry != null) {
                    selectedCountry = mNewSelectedCountry
                    editPhonenumberPrefix?.text = "+${selectedCountry.code.toString()}"
                }
            }
        }
    }

    override fun onClick(view: View) {

        // Clicks are ignored while the fragment is detached from a context.
        context?.let { context ->
            when (view.id) {
                R.id.txt_request_assistance -> {
                    val baseUrl = getString(R.string.services_adac_url)


                    // trim phone number

                    val phoneNumberString = editPhonenumber?.text.toString().trim { it <= ' ' }

                    // selectedCountry.code wins whenever it is non-null. With nothing loaded or
                    // picked it is 0, so the prefix text is parsed only when code is null.
                    val phoneNumberCode = selectedCountry.code ?: editPhonenumberPrefix?.text?.toString()?.toInt() ?: 0
                    // Only the formatted country code is URL-encoded; the trimmed number is
                    // appended as typed.
                    val phoneNumber = "${URLEncoder.encode(PhoneUtils.formatCountryCode(phoneNumberCode),"UTF-8")}$phoneNumberString"

                    // Positional format arguments are last name, first name, phone, member number
                    // and a salutation code. The sir text maps to "2", the mrs text to "1", and
                    // anything else, including the unchanged default, to "".
                    val postDatarHTML = getString(R.string.services_adac_url_post_data,
                        editLastname?.text, // lastname
                        editFirstname?.text, // firstname
                        phoneNumber,
                        editMember?.text,
                        if(txtSalutation?.text != null && txtSalutation?.text == getString(R.string.salutation_sir)){"2"} else if (txtSalutation?.text != null && txtSalutation?.text == getString(R.string.salutation_mrs)) {"1"} else {""})
                    context.startActivity(
                        WebViewPostActivity.newIntent(
                            context,
                            baseUrl,
                            postDatarHTML,
                            context.getString(R.string.adac_car_services),
                            null,
                            Event.NULL)
                    )
                    // Closes the host activity after launching, so Back does not return to this
                    // form.
                    activity?.finish()
                }
                R.id.txt_job_status -> {
                    val baseUrl = getString(R.string.services_adac_status_url)
                    // The status page is opened with an empty POST body.
                    val postDatarHTML = ""
                    context.startActivity(
                        WebViewPostActivity.newIntent(
                            context,
                            baseUrl,
                            postDatarHTML,
                            context.getString(R.string.adac_car_services),
                            null,
                            Event.NULL
                        )
                    )
                    activity?.finish()
                }
                R.id.adac_txt_salutation -> {
                    // Option one is sir and option two is mrs, matching onOptionOneSelected and
                    // onOptionTwoSelected.
                    TwoOptionBottomSheetFragment.newInstance(
                        getString(R.string.choose_one),
                        getString(R.string.salutation_sir),
                        getString(R.string.salutation_mrs)
                    ).apply {
                        setTargetFragment(this@SettingsRoadsideAssistanceAdacFragment, REQUEST_CODE_BOTTOM_FRAGMENT)
                        // Without this listener, the bottom sheet's choice would not reach the
                        // callbacks below.
                        setListener(this@SettingsRoadsideAssistanceAdacFragment)
                    }
                        .show(parentFragmentManager, TwoOptionBottomSheetFragment.TAG)
                }
                else -> {}
            }
        }
    }

    /**
     * The stored text must equal the salutation_sir string exactly for onClick to send "2".
     */
    override fun onOptionOneSelected() {
        salutation = getString(R.string.salutation_sir)
        txtSalutation?.setText(salutation)
    }

    /**
     * The stored text must equal the salutation_mrs string exactly for onClick to send "1".
     */
    override fun onOptionTwoSelected() {
        salutation =  getString(R.string.salutation_mrs)
        txtSalutation?.setText(salutation)
    }

}
