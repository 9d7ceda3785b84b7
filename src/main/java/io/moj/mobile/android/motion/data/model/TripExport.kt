package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName
import io.moj.java.sdk.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Serialized with Gson using capitalized keys. The vehicles array uses reference equality in the
 * generated equals and hashCode.
 */
data class TripExport(
    @SerializedName("StartDate")
    val startDate: String,
    @SerializedName("EndDate")
    val endDate: String,
    @SerializedName("TimeOffset")
    val timeOffset: String,
    @SerializedName("Format")
    val format: String,
    @SerializedName("Vehicles")
    val vehicles: Array<String>,
    @SerializedName("Metric")
    val metric: Boolean)

/**
 * Build TripExport DTO from inputs.
 *
 * @param format ExportFormat
 * @param vehicles Array of vehicle Id
 * @param unit MeasurementUnit
 */
fun buildTripExportDto(startDate: Long, endDate: Long, timeOffset: TimeZone, format: ExportFormat, vehicles: Array<String>, unit: MeasurementUnit): TripExport {
    // get the UTC offset from the time zone and format it as +HH:MM:00
    val calendar = Calendar.getInstance(timeOffset)
    // The "Z" pattern yields an RFC 822 offset such as "-0800" or "+0530", always a sign plus four
    // digits, which the substrings below rely on.
    val simpleDateFormat = SimpleDateFormat("Z", Locale.US)
    simpleDateFormat.timeZone = timeOffset
    val utcOffset = simpleDateFormat.format(calendar.time)
    // For "+0530" this gives "+05:30:00"; the offset is taken at the current instant, so daylight
    // saving applies as of now, not at startDate.
    val selectedTimeZone = "${utcOffset.substring(0, 3)}:${utcOffset.substring(3, 5)}:00"

    // Start and end are converted without timeOffset; the zone travels only as the separate offset
    // string.
    val startDateFormatted = TimeUtils.convertMillisToTimestamp(startDate)
    val endDateFormatted = TimeUtils.convertMillisToTimestamp(endDate)

    return TripExport(
        startDateFormatted,
        endDateFormatted,
        selectedTimeZone,
        format.key,
        vehicles,
        unit == MeasurementUnit.METRIC
    )
}
