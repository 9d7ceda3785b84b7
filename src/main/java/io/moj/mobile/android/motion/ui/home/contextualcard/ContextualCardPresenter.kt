/*
 * Binds a ContextualCard model onto one card layout, filling in whichever parts the card declares
 * through the marker interfaces it implements. Child views are looked up lazily by id from root,
 * so a section's views are resolved only when that section is first drawn. displayCard sets the
 * title, its colour, one kind of click target, the message and the image, then hands off to the
 * roadside-request or low-fuel helpers. Views keep whatever a previous displayCard call gave them
 * unless the new card overwrites them. Every click target reports through the one listener.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateRequestStatus
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.GasStationsLowFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasButtonAction
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasColorfulTitleRes
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasDrawableResContent
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasFormattedStringResContent
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasFormattedTitleRes
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasImageButtonAction
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasLayoutAction
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasStringContent
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasStringResContent
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasStyledButtonAction
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasTitle
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasTitleRes
import io.moj.mobile.android.motion.ui.home.contextualcard.card.RoadsideRequestCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.titleColor
import io.moj.mobile.android.motion.ui.widget.LineView
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorRes

import java.math.RoundingMode
import java.text.DecimalFormat

import org.koin.android.ext.android.get

class ContextualCardPresenter(private val root: View, private val listener: ContextualCardListener) : View.OnClickListener {

    /**
     * Each lazy lookup casts the result of findViewById, so a missing id throws only on the first
     * use of that view, not when the presenter is built.
     */
    private val title: TextView by lazy { root.findViewById(R.id.txt_title) as TextView }
    private val contentMessage: AppCompatTextView by lazy { root.findViewById(R.id.txt_message) as AppCompatTextView }
    private val action: Button by lazy { root.findViewById(R.id.btn_action) as Button }
    private val actionImage: ImageView by lazy { root.findViewById(R.id.img_btn_action) as ImageView }
    private val image: ImageView by lazy { root.findViewById(R.id.image) as ImageView }

    // Roadside Assistance Views
    private val findProviderTextView: TextView by lazy { root.findViewById(R.id.find_provider_tv) as TextView }
    /**
     * These step views stay unresolved unless a RoadsideRequestCard is shown.
     */
    private val providerEnRouteTextView: TextView by lazy { root.findViewById(R.id.provider_en_route_tv) as TextView }
    private val towingTextView: TextView by lazy { root.findViewById(R.id.towing_tv) as TextView }

    /**
     * line1 and line2 join the three status images: line1 sits before the en-route step and line2
     * before the towing step, and each is shown or hidden with its step.
     */
    private val line1: LineView by lazy { root.findViewById(R.id.line) as LineView }
    private val line2: LineView by lazy { root.findViewById(R.id.line2) as LineView }
    private val status1Image: ImageView by lazy { root.findViewById(R.id.status_first_image) as ImageView }
    private val status2Image: ImageView by lazy { root.findViewById(R.id.status_second_image) as ImageView }
    private val status3Image: ImageView by lazy { root.findViewById(R.id.status_third_image) as ImageView }

    // Gas Stations Low Fuel Views
    private val gasStationAmountTextView: TextView by lazy { root.findViewById(R.id.txt_stations_amount) as TextView }
    /**
     * mileageTextView is written only when the card has a non-empty station list.
     */
    private val mileageTextView: TextView by lazy { root.findViewById(R.id.txt_mileage) as TextView }
    private val pricesTextView: TextView by lazy { root.findViewById(R.id.txt_stations_prices) as TextView }

    /**
     * Taken from root once at construction, so all strings, colours and attributes resolve against
     * the card view's own context and theme.
     */
    private val context: Context = root.context

    /**
     * imageOnColor and textOnColor come from the same theme attribute, so "on" icons and "on"
     * text always share one colour.
     */
    private val imageOnColor = context.resolveColorAttr(R.attr.primaryBackgroundColor)
    private val textOnColor = context.resolveColorAttr(R.attr.primaryBackgroundColor)
    /**
     * The off and black colours come from fixed colour resources, so unlike the "on" colour they
     * do not change with the theme.
     */
    private val textOffColor = context.resolveColorRes(R.color.warm_grey)
    private val textBlackColor = context.resolveColorRes(R.color.greyish_brown)

    /**
     * The checks run in a fixed order, and within each when the first matching interface wins. For
     * example, a card that is both HasTitle and HasTitleRes shows its plain title string.
     */
    fun displayCard(card: ContextualCard) {
        // Resolve content
        when (card) {
            is HasTitle -> {
                title.text = card.title
            }
            is HasFormattedTitleRes -> {
                title.text = context.getString(card.titleRes, *card.titleResArgs)
            }
            is HasTitleRes -> title.setText(card.titleRes)
            else -> {}
        }
        // A card that implements HasColorfulTitleRes supplies its own colour attribute; every other
        // card falls back to the titleColor extension, so the title colour is set on every call,
        // not just for some cards.
        title.setTextColor(context.resolveColorAttr(if (card is HasColorfulTitleRes) card.titleColorRes else card.titleColor))

        // Only one click target is set up. A text button wins over an image button, and the whole
        // root becomes clickable only when neither button is shown and the card is
        // HasLayoutAction.
        if (card is HasButtonAction) {
            actionImage?.visibility = View.GONE
            action.visibility = View.VISIBLE

            action.setText(card.actionTitleRes)
            action.setOnClickListener(this)

            if (card is HasStyledButtonAction) {
                // The button tint uses the titleColor extension attribute, even when the title
                // itself took its colour from HasColorfulTitleRes.
                action.backgroundTintList = ColorStateList.valueOf(context.resolveColorAttr(card.titleColor))
            }
        } else if (card is HasImageButtonAction) {
            action.visibility = View.GONE

            // With showButton false, a HasLayoutAction card still falls back to making the whole
            // card clickable.
            if (card.showButton) {
                actionImage.visibility = View.VISIBLE
                actionImage.setImageResource(card.getImageResId())
                actionImage.setBackgroundColor(ContextCompat.getColor(context, card.getBackgroundColorResId()))
                actionImage.setOnClickListener(this)
            } else {
                actionImage.visibility = View.GONE

                if (card is HasLayoutAction) {
                    root.setOnClickListener(this)
                }
            }
        } else if (card is HasLayoutAction) {
            root.setOnClickListener(this)
        }

        // Message precedence matches the title: a plain string first, then a formatted resource,
        // then a plain resource.
        when (card) {
            is HasStringContent -> contentMessage.text = card.content
            is HasFormattedStringResContent -> contentMessage.text = context.getString(card.contentRes, *card.contentResArgs)
            is HasStringResContent -> contentMessage.setText(card.contentRes)
            else -> {}
        }

        // Without HasDrawableResContent the image keeps whatever drawable it already had.
        if (card is HasDrawableResContent) {
            image.setImageResource(card.drawableRes)
        }

        // Card specific implementations
        when (card) {
            is RoadsideRequestCard -> {
                findProviderTextView.setText(card.firstTextRes)
                providerEnRouteTextView.setText(card.secondTextRes)
                towingTextView.setText(card.thirdTextRes)
                // The step labels are set before the status update, because the status branches
                // may overwrite the second label with approaching, arrived or picked-up text.
                updateRoadsideServiceRequest(card.allstateRequestResponse)
            }
            is GasStationsLowFuelCard -> updateGasStationsFuelCard(card)
            else -> {}
        }
    }

    /**
     * Fills the low-fuel section: the station count (0 when the list is null), a tinted fuel icon,
     * and a price range taken from the first and last station.
     */
    private fun updateGasStationsFuelCard(card: GasStationsLowFuelCard) {

        gasStationAmountTextView?.apply {
            text = this@ContextualCardPresenter.context.getString(R.string.card_gas_stations_low_fuel_message, card.gasStations?.size
                    ?: 0)
        }

        pricesTextView?.setCompoundDrawablesWithIntrinsicBounds(getGasStationIcon(card), null, null, null)

        // The range uses the first and last list entries as given, so it reads low to high only
        // when the list arrives sorted by price. DecimalFormat(".00") with RoundingMode.DOWN
        // truncates. For example, prices 3.456 and 3.999 give "$3.45 - $4.00" only if rounded;
        // here they give "$3.45 - $3.99" followed by the range label.
        val gasStationsPricesRangeWithCurrency = card.gasStations?.takeIf { !it.isNullOrEmpty() }?.let {
            DecimalFormat(".00").apply { roundingMode = RoundingMode.DOWN }.let { df ->
                mileageTextView?.apply {
                    text = getFormattedDistance(DecimalFormat())
                }

                "$${df.format(card.gasStations!![0].unleadedPrice)}" +
                        " - " +
                        "$${df.format(card.gasStations!![card.gasStations!!.size - 1].unleadedPrice)} " +
                        context.getString(R.string.landing_low_fuel_price_range)
            }
        } ?: " - " + context.getString(R.string.landing_low_fuel_price_range)

        pricesTextView?.text = gasStationsPricesRangeWithCurrency
    }

    /**
     * Reuses the start drawable already on pricesTextView if there is one, and otherwise loads the
     * fuel icon. Repeated binds therefore retint one drawable rather than stacking new ones.
     */
    private fun getGasStationIcon(card: GasStationsLowFuelCard): Drawable? {
       return (pricesTextView.compoundDrawables[0]
           ?: context.getDrawable(R.drawable.ic_overview_fuel))
           ?.let { DrawableCompat.wrap(it) }
           ?.apply {
               DrawableCompat.setTint(this, context.resolveColorAttr(card.titleColorRes))
               // SRC_IN keeps the icon's shape but replaces its pixels with the card's
               // titleColorRes colour.
               DrawableCompat.setTintMode(this, PorterDuff.Mode.SRC_IN)
           }
    }

    /**
     * The fixed 8.04672 km value goes through the KILOMETERS converter, and the unit label is
     * chosen from the manager's current distanceUnit. Only MILES gives "mi"; every other unit
     * gives "km".
     */
    private fun getFormattedDistance(df: DecimalFormat): String {
        // 5 miles expressed in kilometers
        val value = context.app.get<UnitConversionManager>().getConverter(DistanceUnit.KILOMETERS)
                .convert(8.04672f)

        val distanceUnit = if (context.app.get<UnitConversionManager>().distanceUnit == DistanceUnit.MILES) {
            context.getString(R.string.mi)
        } else {
            context.getString(R.string.km)
        }

        // The plain DecimalFormat uses the default locale pattern, which commonly drops trailing
        // zeros and keeps at most three decimals, so 5.0 prints as "5".
        return context.getString(R.string.landing_low_fuel_range, df.format(value), distanceUnit)
    }

    private fun updateRoadsideServiceRequest(data: RoadsideCardData) {
        // The reset runs first so that colours, texts and visibility left by an earlier status or
        // an earlier card do not carry over. Only a TOW request gets the third step.
        resetRoadsideRequestCardView(data.serviceType == AllstateServiceType.TOW)

        val providerName = data.providerName

        when (data.request.getStatus()) {
            // Hides the whole card. The next call's reset makes root visible again if the request
            // becomes active.
            AllstateRequestStatus.COMPLETED, AllstateRequestStatus.CANCELLED -> {
                root.visibility = View.GONE
            }

            // Hides every step view but leaves the card itself visible.
            AllstateRequestStatus.UNKNOWN -> {
                findProviderTextView.visibility = View.GONE
                status1Image.visibility = View.GONE
                line1.visibility = View.GONE
                providerEnRouteTextView.visibility = View.GONE
                status2Image.visibility = View.GONE
                line2.visibility = View.GONE
                towingTextView.visibility = View.GONE
                status3Image.visibility = View.GONE
            }

            // Keeps the reset look, with the first step highlighted, but shows the provider name
            // in place of the finding-provider text.
            AllstateRequestStatus.BOOKED -> {
                setFindProviderText(providerName)
            }

            // The second step is highlighted, and the first step turns black to mark it as done.
            AllstateRequestStatus.ENROUTE -> {
                status2Image.setColorFilter(imageOnColor)
                providerEnRouteTextView.setTextColor(textOnColor)
                findProviderTextView.setTextColor(textBlackColor)
                status1Image.setColorFilter(textBlackColor)
                setFindProviderText(providerName)
            }

            AllstateRequestStatus.APPROACHING -> {
                providerEnRouteTextView.setText(R.string.home_allstate_request_provider_approaching)
                providerEnRouteTextView.setTextColor(textOnColor)
                status2Image.setColorFilter(imageOnColor)
                findProviderTextView.setTextColor(textBlackColor)
                status1Image.setColorFilter(textBlackColor)
                setFindProviderText(providerName)
            }

            // The second step shows the arrived text in bold. For a tow, the towing step stays
            // grey.
            AllstateRequestStatus.ONSITE -> {
                towingTextView.setTextColor(textOffColor)
                providerEnRouteTextView.setText(R.string.home_allstate_request_provider_arrived)
                providerEnRouteTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                providerEnRouteTextView.setTextColor(textOnColor)
                status2Image.setColorFilter(textOnColor)
                findProviderTextView.setTextColor(textBlackColor)
                status1Image.setColorFilter(textBlackColor)
                status3Image.setColorFilter(textBlackColor)
                towingTextView.setTextColor(textOffColor)
                setFindProviderText(providerName)
            }

            // Lights the third step. For a non-tow request the reset has already hidden those
            // views, so only the second-step text and colours visibly change.
            AllstateRequestStatus.LOADED, AllstateRequestStatus.AT_DROP_OFF -> {
                status3Image.isEnabled = true
                status3Image.setColorFilter(imageOnColor)
                towingTextView.isEnabled = true
                towingTextView.setTextColor(textOnColor)
                towingTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                providerEnRouteTextView.setText(R.string.home_allstate_request_provider_picked_car)
                providerEnRouteTextView.setTextColor(textBlackColor)
                status2Image.setColorFilter(textBlackColor)
                findProviderTextView.setTextColor(textBlackColor)
                status1Image.setColorFilter(textBlackColor)
                setFindProviderText(providerName)
            }
            else -> {}
        }
    }

    /**
     * Only null falls back to the unknown-provider string; an empty name is shown as is.
     */
    private fun setFindProviderText(providerName: String?) {
        if (providerName != null) {
            findProviderTextView.text = providerName
        } else {
            findProviderTextView.setText(R.string.roadside_assistance_unknown)
        }
    }

    /**
     * Baseline for every roadside update: the first step is on in textOnColor, and the second step
     * (and the towing step for a tow) is off in grey, with the default labels.
     */
    private fun resetRoadsideRequestCardView(isTow: Boolean) {
        root.visibility = View.VISIBLE
        findProviderTextView.visibility = View.VISIBLE
        status1Image.visibility = View.VISIBLE
        findProviderTextView.setText(R.string.home_allstate_request_finding_provider)
        findProviderTextView.setTextColor(textOnColor)
        status1Image.setColorFilter(imageOnColor)
        line1.visibility = View.VISIBLE
        providerEnRouteTextView.visibility = View.VISIBLE
        status2Image.visibility = View.VISIBLE
        status2Image.setColorFilter(textOffColor)
        providerEnRouteTextView.setTextColor(textOffColor)
        providerEnRouteTextView.setText(R.string.home_allstate_request_provider_en_route)

        if (isTow) {
            line2.visibility = View.VISIBLE
            towingTextView.visibility = View.VISIBLE
            status3Image.visibility = View.VISIBLE
            status3Image.setColorFilter(textOffColor)
            towingTextView.setTextColor(textOffColor)
            towingTextView.setText(R.string.home_allstate_request_towing_to_mechanic)
        } else {
            line2.visibility = View.GONE
            towingTextView.visibility = View.GONE
            status3Image.visibility = View.GONE
        }
    }

    /**
     * Every click target (text button, image button or whole card) fires the same callback, and
     * the clicked view is not passed on.
     */
    override fun onClick(v: View?) {
        listener.onCardActionClicked()
    }

    /**
     * Callback for the card's single action, whichever view triggered it.
     */
    interface ContextualCardListener {

        fun onCardActionClicked()
    }
}
