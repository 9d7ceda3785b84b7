/*
 * Fills a roadside service confirmation screen from an AllstateRequest and the user's details, and
 * forwards taps on its rows to an OnUserChangedListener. Construction attaches click handling to
 * the phone, name and email rows, writes the car, service type, description and location header,
 * and applies any tow address found in the arguments bundle. updateUserPersonalInfo stores the
 * user and passes name, email and verified phone to the on*Updated methods, which set the text,
 * the accessibility description and a title colour that marks empty values. The displayed
 * TextViews hold the state: the getters and isPersonalInfoFulfilled read back whatever those
 * methods last wrote.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.AllstateTowAddress
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import kotlinx.android.extensions.LayoutContainer

class RoadsideServiceRequestPresenter(
    override val containerView: View,
    private val allstateRequest: AllstateRequest,
    private val arguments: Bundle?,
    private val personalListener: OnUserChangedListener
) : LayoutContainer, View.OnClickListener {

    private val context: Context
        get() = containerView.context

    /**
     * Set only by updateUserPersonalInfo, so it stays null until then, and the click callbacks
     * pass it on as it is, including null.
     */
    private var user: User? = null

    /**
     * Each callback receives the presenter's current user or request, and within this class
     * displayed values change only through its update methods.
     */
    interface OnUserChangedListener {
        fun onNameClicked(user: User?)
        fun onEmailClicked(user: User?)
        fun onPhoneClicked(user: User?)
        fun onTowDestinationClicked(allstateRequest: AllstateRequest)
    }

    init {
        containerView.findViewById<LinearLayout>(R.id.phoneContainer).setOnClickListener(this)
        containerView.findViewById<LinearLayout>(R.id.nameContainer).setOnClickListener(this)
        containerView.findViewById<LinearLayout>(R.id.emailContainer).setOnClickListener(this)

        buildCarName(allstateRequest).let {
            containerView.findViewById<TextView>(R.id.carValue).text = it
            // The label string is put before the value so a screen reader announces both, for
            // example the car label followed by "Honda Civic (2015)".
            containerView.findViewById<LinearLayout>(R.id.containerCar).contentDescription = "${context.getString(R.string.service_request_car)} $it"
        }

        context.getString(allstateRequest.serviceType.displayedNameResId).let {
            containerView.findViewById<TextView>(R.id.serviceValue).text = it
            containerView.findViewById<LinearLayout>(R.id.containerServiceRequested).contentDescription = "${context.getString(R.string.service_request_service_requested)} $it"
        }
        containerView.findViewById<TextView>(R.id.requestDescription).text = context.getString(allstateRequest.requestDescription)
        containerView.findViewById<TextView>(R.id.location).text = context.getString(allstateRequest.locationHeader)

        // A null bundle or a missing key gives null here, which still makes the tow row visible
        // for TOW requests but fills in no name or address.
        setupTowLocationAddress(arguments?.getParcelable("ARG_ALLSTATE_TOW_ADDRESS"))
    }

    /**
     * The tow destination id can arrive here only after setupTowLocationAddress has attached this
     * listener, which it does only for TOW requests; unmatched ids do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.phoneContainer -> personalListener.onPhoneClicked(user)
            R.id.nameContainer -> personalListener.onNameClicked(user)
            R.id.emailContainer -> personalListener.onEmailClicked(user)
            R.id.towDestinationLayout -> personalListener.onTowDestinationClicked(allstateRequest)
        }
    }

    /**
     * It can be called again with a new address and does nothing for services other than TOW; a
     * null name or address leaves that line's earlier text and visibility as they were.
     */
    fun setupTowLocationAddress(allstateTowAddress: AllstateTowAddress?) {
        // tow destination
        if (allstateRequest.serviceType == AllstateServiceType.TOW) {
            // allow tow destination to be shown and clickable
            containerView.findViewById<LinearLayout>(R.id.towDestinationLayout).run {
                visibility = View.VISIBLE
                setOnClickListener(this@RoadsideServiceRequestPresenter)
            }
            allstateTowAddress?.towName?.let {
                containerView.findViewById<TextView>(R.id.towDestinationName).run {
                    text = it
                    visibility = View.VISIBLE
                }
            }
            allstateTowAddress?.towAddress?.let {
                containerView.findViewById<TextView>(R.id.towDestinationAddress).run {
                    text = it
                    visibility = View.VISIBLE
                }
            }
            // Null parts become empty strings, so with no address the description is the title
            // followed by two spaces.
            containerView.findViewById<LinearLayout>(R.id.towDestinationLayout)
                .contentDescription =
                "${containerView.findViewById<LinearLayout>(R.id.towDestinationLayout).context.getString(
                    R.string.service_request_tow_destination_title
                )} ${allstateTowAddress?.towName ?: ""} ${allstateTowAddress?.towAddress ?: ""}"
        }
    }

    fun updateUserPersonalInfo(user: User) {
        this.user = user

        // Only a verified phone number is filled in
        UserUtils.getFirstVerifiedPhoneNumber(user)?.let { userPhone ->
            onPhoneUpdated(userPhone)
        }
        onNameUpdated(UserUtils.getName(user))
        // A missing default email becomes an empty string, so the email title takes the
        // empty-value colour.
        onEmailUpdated(UserUtils.getDefaultEmail(user) ?: "")
    }

    /**
     * Returns an empty string unless both make and model are set; for example, make Honda, model
     * Civic and year 2015 give "Honda Civic (2015)".
     */
    private fun buildCarName(request: AllstateRequest): String {
        var car = ""
        if (request.make != null && request.model != null) {
            car = StringBuilder().apply {
                append(request.make)
                append(" ")
                append(request.model)
                append(" ")
                // The year is shown only when it converts to a positive Int; a null or 0 year
                // leaves "Honda Civic " with its trailing space.
                request.year
                    ?.toInt()
                    ?.takeIf { it > 0 }
                    ?.let { year ->
                        append("(")
                        append(year)
                        append(")")
                    }
            }.toString()
        }
        return car
    }

    fun onEmailUpdated(emailUpdated: String) {
        containerView.findViewById<TextView>(R.id.emailTitle).setTextColor(getValidationColor(emailUpdated))

        containerView.findViewById<TextView>(R.id.email).text = emailUpdated
        containerView.findViewById<LinearLayout>(R.id.emailContainer).contentDescription =
            "${context.getString(R.string.service_request_email)} $emailUpdated"
    }

    fun onPhoneUpdated(phoneUpdated: String) {
        containerView.findViewById<TextView>(R.id.phoneTitle).setTextColor(getValidationColor(phoneUpdated))

        // The formatted text is what the TextView stores, so getPhone returns this form and not
        // the raw input.
        val formattedPhone = PhoneUtils.formatFriendly(phoneUpdated, ResourceUtils.getLocale(containerView.context), true)
        containerView.findViewById<TextView>(R.id.phone).text = formattedPhone
        containerView.findViewById<LinearLayout>(R.id.phoneContainer).contentDescription =
            "${context.getString(R.string.service_request_mobile)} $formattedPhone"
    }

    fun onNameUpdated(nameUpdated: String) {
        containerView.findViewById<TextView>(R.id.nameTitle).setTextColor(getValidationColor(nameUpdated))

        containerView.findViewById<TextView>(R.id.name).text = nameUpdated
        containerView.findViewById<LinearLayout>(R.id.nameContainer).contentDescription =
            "${context.getString(R.string.service_request_name)} $nameUpdated"
    }

    fun getEmail() = containerView.findViewById<TextView>(R.id.email).text.toString()
    fun getPhone() = containerView.findViewById<TextView>(R.id.phone).text.toString()
    fun getName() = containerView.findViewById<TextView>(R.id.name).text.toString()

    /**
     * The check reads the three TextViews, so it reflects the most recent update calls and not the
     * stored user.
     */
    fun isPersonalInfoFulfilled(): Boolean =
        (getEmail().isNotEmpty() && getName().isNotEmpty() && getPhone().isNotEmpty())

    /**
     * Empty text gives vermillion and any other text gives greyish_brown, resolved through the
     * view's context.
     */
    private fun getValidationColor(string: String) = if (string.isEmpty()) context.resolveColorRes(
        R.color.vermillion) else context.resolveColorRes(R.color.greyish_brown)
}
