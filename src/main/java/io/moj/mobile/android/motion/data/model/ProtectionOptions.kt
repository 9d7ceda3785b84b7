/*
 * Bundles a sale date, plan terms and optional protection products mapped by Gson from JSON keys,
 * and carries them between Android components as one Parcelable. writeToParcel and
 * createFromParcel walk the same fields in the same order, putting an int flag before each
 * nullable object. factoryWarrantyProtection has no JSON key and is a var, so it can be set after
 * construction.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProtectionOptions(

    @SerializedName("dateOfSale")
    val dateOfSale: String?,

    @SerializedName("assureDriveAgreement")
    val planTerms: PlanTerms?,

    @SerializedName("dealerWarranty")
    val dealerWarranty: LimitedWarrantyProtection?,

    @SerializedName("extendedWarranty")
    val extendedWarranty: ExtendedWarrantyProtection?,

    @SerializedName("tireWheelBundle")
    val tireWheelBundle: TireWheelProtection?,

    @SerializedName("gapAgreement")
    val gapAgreement: GapProtection?,

    @SerializedName("prepaidMaintenance")
    val prepaidMaintenance: PrePaidProtection?,

    @SerializedName("appearanceAgreement")
    val appearanceAgreement: AppearanceProtection?,

    @SerializedName("theftProtection")
    val theftProtection: TheftProtection?,

    var factoryWarrantyProtection: FactoryWarrantyProtection?

) : Parcelable {

    /**
     * True when none of the seven JSON protection fields is set; dateOfSale, planTerms and
     * factoryWarrantyProtection are not checked, so an object holding only a factory warranty
     * still counts as empty.
     */
    fun isEmpty() = dealerWarranty == null && extendedWarranty == null &&
            tireWheelBundle == null && gapAgreement == null && prepaidMaintenance == null &&
            appearanceAgreement == null && theftProtection == null

    /**
     * Collects the non-null protections in a fixed order, theft first and factory warranty second;
     * planTerms is left out, and an all-null object gives an empty list.
     */
    fun toList(): List<ProtectionOption> {
        val list = arrayListOf<ProtectionOption>()
        theftProtection?.let { list.add(it) }
        factoryWarrantyProtection?.let { list.add(it) }
        dealerWarranty?.let { list.add(it) }
        extendedWarranty?.let { list.add(it) }
        tireWheelBundle?.let { list.add(it) }
        gapAgreement?.let { list.add(it) }
        prepaidMaintenance?.let { list.add(it) }
        appearanceAgreement?.let { list.add(it) }
        return list
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(dateOfSale)
        // The let block returns Unit, which is non-null, so the elvis writes 0 only when the field
        // is null; a 1 tells the reader that object data follows.
        planTerms?.let {
            writeInt(1)
            // Only planTerms goes through writeParcelable, which also records its class, so it
            // must be read back with readParcelable; the others write their fields inline and are
            // read with their CREATOR.
            writeParcelable(planTerms, 0)
        } ?: writeInt(0)
        dealerWarranty?.let {
            writeInt(1)
            dealerWarranty.writeToParcel(parcel, 0)
        } ?: writeInt(0)
        extendedWarranty?.let {
            writeInt(1)
            extendedWarranty.writeToParcel(parcel, 0)
        } ?: writeInt(0)
        tireWheelBundle?.let {
            writeInt(1)
            tireWheelBundle.writeToParcel(parcel, 0)
        } ?: writeInt(0)
        gapAgreement?.let {
            writeInt(1)
            gapAgreement.writeToParcel(parcel, 0)
        } ?: writeInt(0)
        prepaidMaintenance?.let {
            writeInt(1)
            prepaidMaintenance.writeToParcel(parcel, 0)
        } ?: writeInt(0)
        appearanceAgreement?.let {
            writeInt(1)
            appearanceAgreement.writeToParcel(parcel, 0)
        } ?: writeInt(0)
        theftProtection?.let {
            writeInt(1)
            theftProtection.writeToParcel(parcel, 0)
        } ?: writeInt(0)
        factoryWarrantyProtection?.let {
            writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<ProtectionOptions> {
        /**
         * Argument order here must match the write order exactly. For example, with only
         * dealerWarranty set the reader sees dateOfSale, 0, 1 with the dealer fields, then seven 0
         * flags.
         */
        override fun createFromParcel(parcel: Parcel): ProtectionOptions = with(parcel) {
            return ProtectionOptions(
                dateOfSale = readString(),
                planTerms = if (readInt() != 0) readParcelable(PlanTerms::class.java.classLoader) else null,
                dealerWarranty = if (readInt() != 0) LimitedWarrantyProtection.CREATOR.createFromParcel(parcel) else null,
                extendedWarranty = if (readInt() != 0) ExtendedWarrantyProtection.CREATOR.createFromParcel(parcel) else null,
                tireWheelBundle = if (readInt() != 0) TireWheelProtection.CREATOR.createFromParcel(parcel) else null,
                gapAgreement = if (readInt() != 0) GapProtection.CREATOR.createFromParcel(parcel) else null,
                prepaidMaintenance = if (readInt() != 0) PrePaidProtection.CREATOR.createFromParcel(parcel) else null,
                appearanceAgreement = if (readInt() != 0) AppearanceProtection.CREATOR.createFromParcel(parcel) else null,
                theftProtection = if (readInt() != 0) TheftProtection.CREATOR.createFromParcel(parcel) else null,
                factoryWarrantyProtection = if (readInt() != 0) FactoryWarrantyProtection.CREATOR.createFromParcel(parcel) else null
        )
        }

        override fun newArray(size: Int): Array<ProtectionOptions?> = arrayOfNulls(size)
    }
}
