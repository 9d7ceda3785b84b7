/*
 * Fills a parking-pass screen from one reservation. It shows or hides a fixed set of views found
 * under the root view and decodes base64 images into them. It compares the booked length with the
 * original start and end timestamps passed to the constructor. Clicks on those views go through
 * onClick to the registered OnClickListener, and only once both a reservation and a listener have
 * been set. setParkingReservation must store a non-null reservation before
 * refreshChangeCancelButtons runs, because that method dereferences the field with !! and throws
 * otherwise.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.reservation

import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.parking.ParkingReservation
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.ParkingUtils

/**
 * The two constructor timestamps describe the reservation as first booked. They are used only to
 * measure how much longer the current reservation has become.
 */
class ParkingPassPresenter(
    private val root: View,
    private val originalStartTimestamp: Long,
    private val originalEndTimestamp: Long
) :
    View.OnClickListener {
    /**
     * This stays null until setParkingReservation receives a non-null value. A later null argument
     * leaves the previous reservation in place.
     */
    private var parkingReservation: ParkingReservation? = null
    private var listener: OnClickListener? = null
    /**
     * All views are looked up once at construction. Because each property has a non-null type,
     * construction fails if any id is missing under root.
     */
    private var confirmationOnlyInstructionsTextView: TextView =
        root.findViewById(R.id.txt_confirmation_code_only_instructions)
    private var confirmationOnlyTextView: TextView = root.findViewById(R.id.txt_confirmation_code_only)
    private var confirmationQrInstructionsTextView: TextView =
        root.findViewById(R.id.txt_confirmation_code_with_qr_instructions)
    private var confirmationQrTextView: TextView = root.findViewById(R.id.txt_confirmation_code_with_qr)
    private var qrCodeImageView: ImageView = root.findViewById(R.id.img_qr_code)
    private var openGateButton: Button = root.findViewById(R.id.btn_open_gate)
    private var seeParkingPassButton: Button = root.findViewById(R.id.btn_view_pass)
    private var providerLogoImageView: ImageView = root.findViewById(R.id.img_provider_logo)
    private var cancellationTextView: TextView = root.findViewById(R.id.txt_cancellation_policy)
    private var containerReservationOptionsTitle: View = root.findViewById(R.id.container_reservation_options_title)
    private var containerExtendReservation: View = root.findViewById(R.id.container_extend_reservation)
    private var containerChangeCancelReservation: View = root.findViewById(R.id.container_change_cancel_reservation)
    private var extendReservationButton: View = root.findViewById(R.id.button_extend_reservation)
    private var changeReservationButton: View = root.findViewById(R.id.button_change_reservation)
    private var cancelReservationButton: View = root.findViewById(R.id.button_cancel_reservation)
    private var extraTimeTextView: TextView = root.findViewById(R.id.txt_extra_time)

    /**
     * The cancellation text registers its click listener later, and only when it has a URL to
     * open. The open-gate button gets no listener in this class.
     */
    init {
        confirmationOnlyTextView.setOnClickListener(this)
        confirmationQrTextView.setOnClickListener(this)
        qrCodeImageView.setOnClickListener(this)
        seeParkingPassButton.setOnClickListener(this)
        extendReservationButton.setOnClickListener(this)
        changeReservationButton.setOnClickListener(this)
        cancelReservationButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Until both a reservation and a listener exist, every click is silently dropped.
        if (parkingReservation != null && listener != null) {
            when (v.id) {
                // Four different views open the pass. Nothing is sent when the reservation has no
                // parkingPass.
                R.id.btn_view_pass, R.id.txt_confirmation_code_with_qr, R.id.txt_confirmation_code_only, R.id.img_qr_code -> parkingReservation?.parkingPass?.let {
                    listener?.onViewParkingPassClicked(it)
                }

                R.id.txt_cancellation_policy ->
                    parkingReservation?.let { parkingReservation ->
                        val cancellationPolicy = parkingReservation.cancellationPolicy
                        // This branch uses the same precedence that setParkingReservation uses to
                        // decide whether the link is visible. A non-empty cancellation policy URL
                        // wins, and the terms URL is the fallback.
                        if (cancellationPolicy != null && !TextUtils.isEmpty(cancellationPolicy.url)) {
                            listener?.onViewCancellationPolicyClicked(cancellationPolicy.url!!)
                        } else if (!TextUtils.isEmpty(parkingReservation.termsAndConditionsUrl)) {
                            listener?.onViewCancellationPolicyClicked(parkingReservation.termsAndConditionsUrl!!)
                        } else Unit
                    }

                R.id.button_extend_reservation -> listener?.onExtendReservationClicked()
                R.id.button_change_reservation -> listener?.onChangeReservationClicked()
                R.id.button_cancel_reservation -> listener?.onCancelReservationClicked()
            }
        }
    }

    /**
     * A null argument returns at once, without storing anything or changing any view.
     */
    fun setParkingReservation(parkingReservation: ParkingReservation?) {
        if (parkingReservation == null) {
            return
        }

        this.parkingReservation = parkingReservation

        // Every confirmation view is reset first, so a repeated call with different data cannot
        // leave the previous layout showing. The extra-time view and the option containers are set
        // further down instead.
        confirmationOnlyInstructionsTextView.visibility = View.GONE
        confirmationOnlyTextView.visibility = View.GONE
        confirmationQrInstructionsTextView.visibility = View.GONE
        confirmationQrTextView.visibility = View.GONE
        qrCodeImageView.visibility = View.GONE
        openGateButton.visibility = View.GONE
        seeParkingPassButton.visibility = View.GONE
        providerLogoImageView.visibility = View.GONE
        cancellationTextView.visibility = View.GONE

        // This must run after the field is assigned, because refreshChangeCancelButtons reads the
        // stored reservation.
        refreshChangeCancelButtons()

        // The QR layout needs both a confirmation code and a QR code. Otherwise the first
        // available item wins, in this order: confirmation code alone, then the gate button, then
        // the pass button. If none exists, only a warning is logged.
        if (TextUtils.isEmpty(parkingReservation.confirmationCode)
            || TextUtils.isEmpty(parkingReservation.qrCode)
        ) {
            if (!TextUtils.isEmpty(parkingReservation.confirmationCode)) {
                confirmationOnlyInstructionsTextView.visibility = View.VISIBLE
                confirmationOnlyTextView.visibility = View.VISIBLE
                confirmationOnlyTextView.text = parkingReservation.confirmationCode
            } else {
                if (!TextUtils.isEmpty(parkingReservation.gateCode)) {
                    openGateButton.visibility = View.VISIBLE
                } else {
                    if (!TextUtils.isEmpty(parkingReservation.parkingPass)) {
                        seeParkingPassButton.visibility = View.VISIBLE
                    } else {
                        Log.w(TAG, "No parking pass information is available")
                    }
                }
            }
        } else {
            confirmationQrInstructionsTextView.visibility = View.VISIBLE
            confirmationQrTextView.visibility = View.VISIBLE
            qrCodeImageView.visibility = View.VISIBLE
            confirmationQrTextView.text = parkingReservation.confirmationCode
            try {
                // A Base64 error is caught and logged, and the image view stays visible.
                // BitmapFactory returns null for bytes it cannot decode, which clears the image
                // instead of throwing.
                val imageAsBytes = Base64.decode(getByteString(parkingReservation.qrCode!!), Base64.DEFAULT)
                val bitmapImage = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)

                qrCodeImageView.setImageBitmap(bitmapImage)
            } catch (e: Exception) {
                Log.e(TAG, "Error decoding QR code image", e)
            }
        }

        if (!TextUtils.isEmpty(parkingReservation.providerLogo)) {
            providerLogoImageView.visibility = View.VISIBLE
            try {
                val imageAsBytes = Base64.decode(getByteString(parkingReservation.providerLogo!!), Base64.DEFAULT)
                val bitmapImage = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)

                providerLogoImageView.setImageBitmap(bitmapImage)
            } catch (e: Exception) {
                Log.e(TAG, "Error decoding provider logo image", e)
            }
        }

        val cancellationPolicy = parkingReservation.cancellationPolicy

        // The link is shown when either URL is non-empty, which matches the fallback in onClick.
        if (TextUtils.isEmpty(parkingReservation.termsAndConditionsUrl)
            && (cancellationPolicy == null || TextUtils.isEmpty(cancellationPolicy.url))
        ) {
            cancellationTextView.visibility = View.GONE
        } else {
            cancellationTextView.visibility = View.VISIBLE
            cancellationTextView.setOnClickListener(this)
            // The underline is applied to the view's existing text over its whole length.
            val spannableString = SpannableString(cancellationTextView.text)
            spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
            cancellationTextView.text = spannableString
        }

        val originalParkingLengthMillis = originalEndTimestamp - originalStartTimestamp

        // A zero or negative original length, for example when both timestamps are 0, hides the
        // extra-time line.
        if (originalParkingLengthMillis > 0) {
            // For example, booked at 3,600,000 ms and now 5,400,000 ms long gives 1,800,000 ms
            // extra, which is shown. Exactly 300,000 ms extra is not greater than the limit, so it
            // stays hidden.
            val extraTime = parkingReservation.getEndTimestamp() - parkingReservation.getStartTimestamp() - originalParkingLengthMillis

            // extra time is only shown when it exceeds five minutes
            if (extraTime > 300000L) {
                val ctx = extraTimeTextView.context
                val extraLengthString = ParkingUtils.getParkingDurationString(ctx, 0, extraTime)

                extraTimeTextView.text = ctx.getString(R.string.parking_more_time, extraLengthString)
                extraTimeTextView.visibility = View.VISIBLE
            } else {
                extraTimeTextView.visibility = View.GONE
            }
        } else {
            extraTimeTextView.visibility = View.GONE
        }
    }

    /**
     * This is public so callers can re-evaluate the buttons as the clock moves, without rebinding
     * the whole reservation.
     */
    fun refreshChangeCancelButtons() {
        val currentTimeMs: Long = LocalTimeUtils.getCurrentLocalTime(root.context)
        parkingReservation!!.let { reservation ->
            val isInProgress =
                reservation.getStartTimestamp() < currentTimeMs
                        && reservation.getEndTimestamp() > LocalTimeUtils.getCurrentLocalTime(root.context)
                        && TextUtils.isEmpty(reservation.parkingExtendedByReservationId)
            // Despite its name, this is true only when the start is still in the future.
            val isUpcomingOrInProgress =
                reservation.getStartTimestamp() > LocalTimeUtils.getCurrentLocalTime(root.context)

            containerReservationOptionsTitle.visibility =
                if (isInProgress || isUpcomingOrInProgress) View.VISIBLE else View.GONE
            // Extending is offered only while the reservation is in progress. Change and cancel
            // are offered only before it starts, and the title shows when either option is
            // offered.
            containerExtendReservation.visibility =
                if (isInProgress) View.VISIBLE else View.GONE
            containerChangeCancelReservation.visibility =
                if (isUpcomingOrInProgress) View.VISIBLE else View.GONE
        }
    }

    /**
     * Until this is called, onClick ignores every click.
     */
    fun setListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * This splits the text on a comma followed by a space and returns the second piece. For
     * example, "prefix, body" gives "body". Text without that separator is returned unchanged, and
     * any pieces after the second are dropped.
     */
    private fun getByteString(encodedImage: String): String {
        val splits: Array<String> = encodedImage.split(", ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        return if (splits.size > 1) {
            splits[1]
        } else {
            encodedImage
        }
    }

    /**
     * onViewCancellationPolicyClicked receives either the cancellation policy URL or the
     * terms-and-conditions URL. The three reservation actions carry no data.
     */
    interface OnClickListener {
        fun onViewParkingPassClicked(passUrl: String)
        fun onViewCancellationPolicyClicked(passUrl: String)
        fun onExtendReservationClicked()
        fun onChangeReservationClicked()
        fun onCancelReservationClicked()
    }

    companion object {
        private val TAG = ParkingPassPresenter::class.java.simpleName
    }
}
