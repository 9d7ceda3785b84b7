package io.moj.mobile.android.motion.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Export parameters model class
 *
 * @param timeZone Local time zone
 * @param displayInMetric Units of measurement. It can be either metric or imperial. The default is metric
 * @param startDate The start date
 * @param endDate The end date
 * @param format The format of data that you want to export to. The default is Pdf
 * @param tags Filter to include trips having one of the listed tags
 * @param vehicles Filter to include the vehicle Ids you need data for.
 */
@Suppress("PropertyName")
class ExportTripParameters() {
    /**
     * Defaults to true so a parameters object built with the no-arg constructor, or by Gson with
     * the field absent, still asks for metric units.
     */
    @SerializedName("displayInMetric")
    private var displayInMetric: Boolean? = true
    @SerializedName("timeZoneIdentifier")
    private var timeZoneIdentifier: String? = null
    @SerializedName("timeOffset")
    private var timeOffset: String? = null
    @SerializedName("startDate")
    private var startDate: String? = null
    @SerializedName("endDate")
    private var endDate: String? = null
    @SerializedName("vehicles")
    private var vehicles: List<String>? = null
    @SerializedName("format")
    private var format: String? = null
    @SerializedName("tags")
    private var tags: List<String>? = null

    constructor(
        timeZone: TimeZone?,
        startDate: String?,
        endDate: String?,
        tags: List<String>?,
        vehicles: List<String>?,
        format: String = "Pdf",
        displayInMetric: Boolean = true,
    ) : this() {
        // "0" is the offset sent when no time zone is given; a zone yields the "+HH:MM:00" form
        // instead, so the two cases differ in shape.
        var utcOffset = "0"
        if (timeZone != null) {
            // Turns the "+HHMM" zone offset into "+HH:MM:00"
            val calendar = Calendar.getInstance(timeZone)
            // The "Z" pattern always gives a sign and four digits, for example "-0700", so the
            // fixed substrings below never run past the end.
            val timeZoneStr = SimpleDateFormat("Z", Locale.US).also { it.timeZone = timeZone }.format(calendar.time)
            // For "-0700" this gives "-07:00:00"; for "+0530" it gives "+05:30:00". The offset is
            // taken at the current instant, so it follows daylight saving as of now, not as of the
            // start or end date.
            utcOffset = "${timeZoneStr.substring(0, 3)}:${timeZoneStr.substring(3, 5)}:00"
        }

        // Null when no time zone is given, while timeOffset still falls back to "0".
        timeZoneIdentifier = timeZone?.id
        timeOffset = utcOffset
        this.startDate = startDate
        this.endDate = endDate
        this.vehicles = vehicles
        this.format = format
        this.displayInMetric = displayInMetric
        this.tags = tags
    }

    /**
     * The time zone identifier is left out of this text, and tags are printed under the label
     * "tag".
     */
    override fun toString(): String =
        "ExportTripParameters(timeOffset=$timeOffset, startDate=$startDate, endDate=$endDate, vehicles=$vehicles, " +
                "format=$format, displayInMetric=$displayInMetric, tag=$tags)"
}
