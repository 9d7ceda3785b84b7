/*
 * Holds a plan's contract terms as nullable strings, filled by Gson from JSON and writable to a
 * Parcel through the Parcelable code that @Parcelize generates. Dates, term length and phone
 * number stay raw text, so any parsing or formatting falls to whoever reads them.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlanTerms(@field:SerializedName("administrator") val administrator: String?,
                     @field:SerializedName("administratorHours") val administratorHours: String?,
                     @field:SerializedName("administratorPhoneNumber") val administratorPhoneNumber: String?,
                     @field:SerializedName("agreementNumber") val contractNumber: String?,
                     @field:SerializedName("termMonths") val termMonths: String?,
                     @field:SerializedName("startDate") val startDate: String?,
                     @field:SerializedName("endDate") val endDate: String?,
                     @field:SerializedName("dongleModel") val dongleModel: String?,
                     @field:SerializedName("sellingDealer") val sellingDealer: String?,
                     @field:SerializedName("lenderName") val lenderName: String?,
                     @field:SerializedName("name") val name: String?,
                     @field:SerializedName("vin") val vin: String?): Parcelable
