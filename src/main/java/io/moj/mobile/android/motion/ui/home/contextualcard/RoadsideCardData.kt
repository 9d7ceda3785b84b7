/*
 * Builds the data behind a roadside-assistance home card from an active request response. The
 * companion factory picks a dialable phone number, the provider name, the service type and an ETA
 * in minutes. getCardTitleArgs then turns that data into the card title. For en-route or booked
 * requests with a request date and a nonzero ETA, the title carries an arrival window. In every
 * other case the title is just the service name.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.content.Context
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateRequestStatus
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import java.io.Serializable
import org.joda.time.DateTime
import io.moj.mobile.module.utility.android.common.TimeUtils as CommonTimeUtils

data class RoadsideCardData(
    val phone: String?,
    val providerName: String?,
    val request: AllstateActiveRequestResponse,
    val serviceType: AllstateServiceType,
    val eta: Double
) : Serializable {

    companion object {
        private const val TEL_SYMBOL = "+"
        private const val US_COUNTRY_CODE = 1

        // Lower and upper bound of the arrival window, as a fraction of the eta.
        //  i.e., eta * 0.85, eta * 1.15
        const val ETA_START_MULTIPLIER = 0.85
        const val ETA_END_MULTIPLIER = 1.15

        /**
         * The driver's contact number wins over the provider's. For a BOOKED request the ETA comes
         * from the request itself; otherwise it comes from the driver. A missing ETA becomes 0.0,
         * which later suppresses the arrival window in the title.
         */
        fun newInstance(request: AllstateActiveRequestResponse): RoadsideCardData {
            return RoadsideCardData(
                convertToCallNumber(
                    request.driver?.contactNumber
                        ?: request.provider?.contactNumber
                ),
                request.provider?.companyName,
                request,
                request.serviceTypeEnum,
                if (request.getStatus() == AllstateRequestStatus.BOOKED)
                    request.eta ?: 0.0
                else
                    request.driver?.eta ?: 0.0
            )
        }

        /**
         * A null number stays null. If the server-formatted number is ten characters long, it is
         * treated as a US number and gets "+1" in front, so "5551234567" becomes "+15551234567".
         * Any other length only gets "+" in front.
         */
        private fun convertToCallNumber(number: String?): String? {
            return number?.let {
                val formatted = PhoneUtils.formatServer(it)
                if (formatted.length == 10) {
                    TEL_SYMBOL + US_COUNTRY_CODE + formatted
                } else {
                    TEL_SYMBOL + formatted
                }
            }
        }
    }


    /**
     * Always returns a single-element list. The list holds either the formatted ETA title or just
     * the localized service-type name.
     */
    fun getCardTitleArgs(context: Context): List<String> {
        return when (request.getStatus()) {
            AllstateRequestStatus.ENROUTE, AllstateRequestStatus.BOOKED -> {
                request.requestDate?.let {
                    if (eta != 0.0) {
                        // The window is anchored at the time the request was made, not at the
                        // current time. The stored timestamp is converted to millis before being
                        // wrapped in a DateTime.
                        val requestLocalDateTime = DateTime(
                            TimeUtils.convertTimestampToMillis(request.requestDate)
                        )
                        // The minute offsets are truncated by toInt. For an eta of 40 the window
                        // runs from 34 to 46 minutes after the request; for an eta of 10 it runs
                        // from 8 to 11 minutes.
                        val startTime = requestLocalDateTime.plusMinutes(
                            (ETA_START_MULTIPLIER * eta).toInt()
                        )
                        val endTime = requestLocalDateTime.plusMinutes(
                            (ETA_END_MULTIPLIER * eta).toInt()
                        )
                        val formatter = CommonTimeUtils.getTimeLocaleFormatterTimestamp(context)
                        listOf(
                            context.getString(
                                R.string.home_allstate_request_eta_title,
                                context.getString(serviceType.displayedNameResId),
                                formatter.print(startTime.millis),
                                formatter.print(endTime.millis)
                            )
                        )
                    } else {
                        // A zero ETA means no usable estimate, so the title shows only the service
                        // name.
                        listOf(context.getString(serviceType.displayedNameResId))
                    }
                } ?: listOf(context.getString(serviceType.displayedNameResId))
            }
            else -> listOf(context.getString(serviceType.displayedNameResId))
        }
    }
}
