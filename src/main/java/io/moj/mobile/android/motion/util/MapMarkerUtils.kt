/*
 * Renders map marker images as Bitmaps, either by stacking drawables on a canvas or by inflating a
 * layout and drawing it off screen. Most builders describe a marker as a list of MarkerLayer
 * values and pass it to buildLayeredMarker. There the first layer is rasterized and fixes the
 * bitmap size, and each later layer is tinted, placed by its fractional center and fill ratio, and
 * drawn on top in list order. When the vehicle_image_enabled boolean resource is true, vehicle
 * photos are enlarged, pushed to the bottom right and cut to a circle. The gas station and trip
 * event builders inflate layouts, set text and tints, then measure, lay out and draw the view into
 * an ARGB_8888 bitmap. The object keeps no state between calls, and colors arrive either as
 * resource ids or as color ints depending on the builder.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.removeVehicleImageApiSignature
import io.moj.mobile.android.motion.ui.widget.DynamicImageView
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorAttrToRes
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.mobile.module.utility.android.view.ViewUtils.dpToPx

import kotlin.math.min
import kotlin.math.roundToInt

object MapMarkerUtils {

    // Utility object for building drawable pin markers

    private const val ICON_FILL_RATIO_DEFAULT = 0.76f

    /**
     * Picks the bubble background in buildBubbleMarkerWithIcon: LARGE, SMALL and THUMB map to the
     * large, small and extra small bubble drawables.
     */
    enum class IconSize {
        LARGE, SMALL, THUMB
    }

    /**
     * Styling for one trip event type. Every color field except the last holds a color resource
     * id, which callers pass through ContextCompat.getColor or resolveColorRes. The last holds a
     * theme attribute id, so the alternative pin color follows the current theme and must be read
     * through getAlternativePinColor.
     */
    enum class EventIcon(
        val drawableResId: Int,
        val bubbleFillColor: Int,
        val bubbleTextColor: Int,
        val pinFillColor: Int,
        val altBubbleFillColor: Int,
        val altBubbleTextColor: Int,
        // Make sure that the color is set as a ?attr/ resource
        @AttrRes val altPinFillColorAttr: Int
    ) {
        /**
         * The five entries differ only in their drawable. Each uses the infraction color for
         * bubble and pin with white bubble text, a white alternative bubble with the unselected
         * event color as its text, and colorPrimary for the alternative pin.
         */
        ACCEL(
            R.drawable.ic_rapid_accel,
            R.color.infraction_color,
            android.R.color.white,
            R.color.infraction_color,
            android.R.color.white,
            R.color.event_unselected_icon,
            R.attr.colorPrimary
        ),
        BRAKE(
            R.drawable.ic_harsh_brakes,
            R.color.infraction_color,
            android.R.color.white,
            R.color.infraction_color,
            android.R.color.white,
            R.color.event_unselected_icon,
            R.attr.colorPrimary
        ),
        CORNERING(
            R.drawable.ic_cornering,
            R.color.infraction_color,
            android.R.color.white,
            R.color.infraction_color,
            android.R.color.white,
            R.color.event_unselected_icon,
            R.attr.colorPrimary
        ),
        SPEEDING(
            R.drawable.ic_spd_over_time,
            R.color.infraction_color,
            android.R.color.white,
            R.color.infraction_color,
            android.R.color.white,
            R.color.event_unselected_icon,
            R.attr.colorPrimary
        ),
        IDLE(
            R.drawable.ic_idling,
            R.color.infraction_color,
            android.R.color.white,
            R.color.infraction_color,
            android.R.color.white,
            R.color.event_unselected_icon,
            R.attr.colorPrimary
        );

        /**
         * Resolves the attribute to a color resource id against the given context's theme, so the
         * result can go to ContextCompat.getColor like the other color fields.
         */
        fun getAlternativePinColor(context: Context) = context.resolveColorAttrToRes(altPinFillColorAttr)
    }

    /**
     * Builds a pin with Icon
     *
     */

    fun buildBubbleMarker(context: Context, drawableResId: Int, markerColor: Int, iconSize: IconSize = IconSize.SMALL): Bitmap? {
        // A resource id of 0 means no icon and yields a null drawable; the Drawable overload still
        // draws the tinted pin and its white circle.
        val drawable = if (drawableResId != 0) {
            ContextCompat.getDrawable(context, drawableResId)
        } else null

        return buildBubbleMarker(context, drawable, markerColor, iconSize)
    }

    /**
     * Builds a pin with Image Bitmap
     *
     */
    fun buildBubbleMarker(context: Context, iconBitmap: Bitmap, markerColor: Int, iconSize: IconSize, grayScale: Boolean = false, iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT, whiteBorder: Boolean = true): Bitmap? {
        // With grayScale, the caller's color is replaced by the warm grey resource, resolved to a
        // color value here, so the pin body is drawn grey.
        val color = if (grayScale) context.resolveColorRes(R.color.warm_grey) else markerColor

        // The bitmap is wrapped in a BitmapDrawable bound to the app resources so its density is
        // taken into account. The solid circle drawable goes in as the ring, which the Drawable
        // overload tints white.
        return buildBubbleMarker(context, BitmapDrawable(context.resources, iconBitmap), color, iconSize, iconFillRatio, ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp))
    }


    /**
     * Builds a pin with Full Image Bitmap and custom border
     *
     */
    fun buildBubbleMarkerUncropped(context: Context, iconBitmap: Bitmap, markerColor: Int, iconSize: IconSize, grayScale: Boolean = false, iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT, whiteBorder: Boolean = true): Bitmap? {
        val color = if (grayScale) context.resolveColorRes(R.color.warm_grey) else markerColor
        // Despite its name, borderColor holds a drawable resource id. whiteBorder chooses which of
        // two circle drawables forms the ring, and the Drawable overload tints either one white,
        // so they differ only in which pixels the shape covers.
        val borderColor = if (whiteBorder) R.drawable.shape_circle_solid_transparent_border_white_60dp else R.drawable.shape_circle_solid_black_60dp;

        return buildBubbleMarkerUncropped(context, BitmapDrawable(context.resources, iconBitmap), color, iconSize, iconFillRatio, ContextCompat.getDrawable(context, borderColor))
    }

    /**
     * Builds a branded point marker (used for trip start locations)
     *
     * @param size size multiplier
     */
    fun buildBrandedPointMarker(context: Context, size: Float = 1f) = buildLayeredMarker(
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.ic_trip_start_tinted),
            fillRatio = size,
            centerX = 0.5f, centerY = 0.5f
        )
    )


    /**
     * Builds a point marker with the specified color (used for trip start locations)
     *
     * @param color used to tint the marker
     * @param size size multiplier
     */
    fun buildPointMarker(context: Context, color: Int = 0, size: Float = 1f) = buildLayeredMarker(
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.ic_trip_start),
            color,
            0.5f, 0.5f, size
        )
    )

    /**
     * Builds a marker for a location point
     *
     */
    fun buildLocationPointMarker(context: Context, innerColor: Int = 0, outerColor: Int = 0) = buildLayeredMarker(
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_12dp),
            outerColor,
            0.5f, 0.5f, 1f
        ),
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_12dp),
            innerColor,
            0.5f, 0.5f, 0.9f
        )
    )

    /**
     * Draws a trip event pin and places it in an inflated bubble layout with text, returning the
     * whole rendered layout rather than just the pin. useAlternativeColors switches the pin,
     * bubble fill and bubble text colors together to the alternative set of eventIcon.
     */
    fun buildTripEventMarkerWithBubble(context: Context, eventIcon: EventIcon,
                                          useAlternativeColors: Boolean = false,
                                          isLarge: Boolean = false,
                                          bubbleText: String,
    ): Bitmap {
        // The pin color is a resource id in both branches. The alternative one is first resolved
        // from the theme attribute, because buildTripEventMarker passes it to
        // ContextCompat.getColor.
        val pinFillColor = if (useAlternativeColors) eventIcon.getAlternativePinColor(context) else eventIcon.pinFillColor
        val bubbleFillColor = if (useAlternativeColors) eventIcon.altBubbleFillColor else eventIcon.bubbleFillColor
        val bubbleTextColor = if (useAlternativeColors) eventIcon.altBubbleTextColor else eventIcon.bubbleTextColor
        // isLarge changes only the pin's own scale, 0.6 versus 0.45 of the pin drawable's
        // intrinsic size, because the pin is the base layer that fixes the bitmap size.
        val markerBitmap = buildTripEventMarker(context, eventIcon, pinFillColor, isLarge)
        // Inflated with no parent, so the view is never attached and must be measured and laid out
        // by hand below. The cast fails with ClassCastException if the layout's root is not a
        // ConstraintLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.view_map_event_marker, null)
        val lyBubble = view as ConstraintLayout
        val txtInfo = lyBubble.findViewById<TextView>(R.id.txt_info)
        val imgPin = lyBubble.findViewById<ImageView>(R.id.img_marker_pin)

        imgPin.setImageBitmap(markerBitmap)
        txtInfo.text = bubbleText
        // Goes through resolveColorRes because the enum stores resource ids, not color values.
        txtInfo.setTextColor(context.resolveColorRes(bubbleTextColor))
        // The bubble is drawn in three pieces. The two ends get a color filter on their image,
        // while the middle piece has its background tinted, and a middle view without a background
        // is left as it is.
        view.findViewById<DynamicImageView>(R.id.img_left).setColorFilter(
            ContextCompat.getColor(
                context,
                bubbleFillColor
            )
        )
        view.findViewById<DynamicImageView>(R.id.img_mid).background?.setTint(
            ContextCompat.getColor(
                context,
                bubbleFillColor
            )
        )
        view.findViewById<DynamicImageView>(R.id.img_right).setColorFilter(
            ContextCompat.getColor(
                context,
                bubbleFillColor
            )
        )

        // With no parent to size the view, the pair from precalculateViewMeasures becomes both the
        // layout bounds and the bitmap size; the layout call gives the view and its children
        // positions before draw.
        val (measuredWidth, measuredHeight) = ViewUtils.precalculateViewMeasures(view)

        view.layout(0, 0, measuredWidth, measuredHeight)
        // A new ARGB_8888 bitmap starts fully transparent, so the map shows through wherever the
        // layout draws nothing.
        val returnedBitmap = Bitmap.createBitmap(measuredWidth , measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(returnedBitmap))

        return returnedBitmap
    }

    /**
     * The icon layer is centred over the pin head, at the same position as the other pin markers.
     */
    fun buildTripEventMarker(context: Context, eventIcon: EventIcon, pinFillColor: Int, isLarge: Boolean = false) = buildLayeredMarker(
        // Background
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.ic_pin),
            ContextCompat.getColor(context, pinFillColor),
            0.5f,
            0.5f,
            if (isLarge) 0.6f else 0.45f
        ),

        // Event Icon
        MarkerLayer(
            ContextCompat.getDrawable(context, eventIcon.drawableResId),
            ContextCompat.getColor(context, R.color.white),
            0.5f,
            0.35f,
            fillRatio = 0.7f
        ),
    )

    /**
     * Builds driving car marker
     *
     */
    fun buildDrivingCarMarker(context: Context, colorInt: Int) = buildLayeredMarker(
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.mk_car_topdown_black),
            colorInt, 0.5f, 0.5f
        ),
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.mk_car_topdown_overlay), centerX = 0.5f, centerY = 0.5f
        )
    )

    /**
     * Builds a generic location marker with optional tint and size
     *
     * @param color used to tint the marker
     * @param size size multiplier
     */
    fun buildLocationMarker(context: Context, color: Int = 0, size: Float = 1f) = buildLayeredMarker(
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.ic_place_black_24dp),
            color,
            0.5f, 0.5f, size
        )
    )

    /**
     * Builds a location marker with the specified Country Flag drawable
     *
     */
    fun buildLocationMarkerWithFlag(context: Context, icon: Drawable, size: Float = 1f) = buildLayeredMarker(
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.ic_place_empty),
            fillRatio = size * 0.5f,
            centerX = 0.5f, centerY = 0.5f
        ),
        MarkerLayer(
            icon,
            fillRatio = size * 0.3f,
            centerX = 0.5f, centerY = 0.35f
        )
    )

    /**
     * Builds a location marker with the specified drawable
     *
     */
    fun buildLocationMarkerWithDrawable(context: Context, icon: Drawable, size: Float = 1f) = buildLayeredMarker(
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.ic_place_black_24dp),
            ContextCompat.getColor(context, context.resolveColorAttrToRes(R.attr.accentOneColor)),
            fillRatio = size * 2,
            centerX = 0.5f, centerY = 0.5f,
        ),
        MarkerLayer(
            drawable = icon,
            fillRatio = size * 0.5f,
            centerX = 0.5f, centerY = 0.38f
        )
    )

    /**
     * Builds a truck drop marker icon
     */
    fun buildTruckDropMarker(context: Context): Bitmap? {
        // A white circle carrying the tow truck icon is built first and then passed through
        // removeVehicleImageApiSignature. A null from the circle builder skips that call, and the
        // method returns null.
        val icon = buildCircleMarker(context, context.getDrawable(R.drawable.ic_tow_truck), Color.WHITE)
                .let { it?.let { b -> b.removeVehicleImageApiSignature(context.resources) } }

        // The result is placed on the accent colored place pin. buildLocationMarkerWithDrawable
        // scales that pin to twice its intrinsic size and draws this icon at half the pin's width.
        return icon?.let { buildLocationMarkerWithDrawable(context, it) }
    }

    /**
     * Builds a clear drop marker icon
     */
    fun buildClearDropMarker(context: Context): Bitmap? {
        // Takes the same path as the truck marker, but the white circle carries an untinted circle
        // drawable at 76% of its width instead of an image.
        val icon = buildCircleMarker(context, ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_40dp), Color.WHITE)
                .let { it?.let { b -> b.removeVehicleImageApiSignature(context.resources) } }

        return icon?.let { buildLocationMarkerWithDrawable(context, it) }
    }

    /**
     * Builds user marker
     *
     */
    fun buildUserMarker(context: Context) = buildLayeredMarker(
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.mk_user_icon),
            0,
            0.5f, 0.5f, fillRatio = 1.5f
        )
    )

    /**
     * Builds a geofence marker
     *
     */
    fun buildGeofenceMarker(context: Context, resId: Int) = buildLayeredMarker(
        MarkerLayer(
            ContextCompat.getDrawable(context, resId),
            0,
            0.5f, 0.5f
        )
    )

    /**
     * Draws a circle tinted markerColor at the circle drawable's intrinsic size and puts the given
     * drawable inside it at iconFillRatio of that width, centered a little above the middle. A
     * null drawable yields the tinted circle alone, and a markerColor of 0 leaves the circle
     * untinted.
     */
    fun buildCircleMarker(
        context: Context,
        drawable: Drawable?,
        markerColor: Int,
        iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT
    ) = buildLayeredMarker(
        // Background
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_40dp),
            markerColor, 0.5f,
            0.5f
        ),

        // Icon Image
        MarkerLayer(
            drawable,
            fillRatio = iconFillRatio,
            centerX = 0.5f, centerY = 0.45f
        )
    )

    /**
     * Builds a red circle at 1.2 times the circle drawable's intrinsic size, holding the tow truck
     * icon at 85% of its width. A small circle tinted markerColor sits in the top right corner
     * with the given drawable over it. For square drawables on a 100 px canvas, the small circle
     * lands at 68 to 100 across and 0 to 32 down, and the icon at 70 to 100 and 0 to 30, both
     * pulled inside the edges by MarkerLayer.buildDrawable.
     */
    fun buildCircleWithRightTopCircleMarker(
        context: Context,
        drawable: Drawable,
        markerColor: Int
    ) = buildLayeredMarker(
        // Background
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_40dp),
            ContextCompat.getColor(context, R.color.red),
            0.5f, 0.5f, 1.2f
        ),

        // Tow truck Image
        MarkerLayer(
            context.getDrawable(R.drawable.ic_tow_truck),
            centerX = 0.5f, centerY = 0.5f, fillRatio = 0.85f
        ),

        // Right top circle
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_12dp),
            markerColor, 1f, 0f, 0.33f
        ),

        // Right top circle icon
        MarkerLayer(
            drawable,
            centerX = 0.9f, centerY = 0.15f,
            fillRatio = 0.3f
        )
    )

    /**
     * Builds circle marker with passed Bitmap image of Vehicle
     */
    fun buildCircleMarker(
        context: Context,
        iconBitmap: Bitmap,
        markerColor: Int,
        grayScale: Boolean = false,
        iconFillRatio: Float = 0.9f
    ): Bitmap? {
        // With grayScale, the caller's color is replaced by the warm grey resource value for the
        // circle.
        val color = if (grayScale) context.resolveColorRes(R.color.warm_grey) else markerColor
        // When vehicle_image_enabled is true, the photo is enlarged to 1.3 times the circle width,
        // anchored to the bottom right, and the whole marker is then cut to a circle. Otherwise
        // the photo sits centered at iconFillRatio inside the tinted circle.
        return if (context.resources.getBoolean(R.bool.vehicle_image_enabled)) {
            val marker = buildLayeredMarker(
                MarkerLayer(
                    ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp),
                    color,
                    0.5f,
                    0.5f,
                    fillRatio = 1f
                ),
                MarkerLayer(
                    BitmapDrawable(context.resources, iconBitmap),
                    centerX = 0.75f,
                    centerY = 0.75f,
                    fillRatio = 1.3f
                )
            )
            // A null layered result stays null. Otherwise the result is masked to a circle, which
            // trims the parts of the enlarged photo lying outside the round outline.
            marker?.let { getRoundedCroppedBitmap(it) }
        } else {
            buildLayeredMarker(
                MarkerLayer(
                    ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp),
                    color,
                    0.5f,
                    0.5f,
                    fillRatio = 1f
                ),
                MarkerLayer(
                    BitmapDrawable(context.resources, iconBitmap),
                    fillRatio = iconFillRatio,
                    centerX = 0.5f,
                    centerY = 0.5f
                )
            )
        }
    }

    /**
     * Creates a rounded and cropped version of the original bitmap
     */
    private fun getRoundedCroppedBitmap(originalBitmap: Bitmap): Bitmap {
        // The square side is the shorter side, so a 120 by 100 bitmap gives a 100 by 100 crop
        // taken from the center by extractThumbnail.
        val smallestSize = min(originalBitmap.width, originalBitmap.height)

        // Crop the bitmap to a square shape
        val squareBitmap = ThumbnailUtils.extractThumbnail(originalBitmap, smallestSize, smallestSize)

        // Create a new Bitmap with the same dimensions as the square bitmap
        val roundedBitmap = Bitmap.createBitmap(squareBitmap.width, squareBitmap.height, Bitmap.Config.ARGB_8888)

        // Create a Canvas to draw on the new Bitmap
        val canvas = Canvas(roundedBitmap)

        // Create a Paint object
        val paint = Paint()

        // Create a rectangle for the bounds of the rounded image
        val rect = Rect(0, 0, squareBitmap.width, squareBitmap.height)

        // Float version of the bounds for the oval
        val rectF = RectF(rect)

        // Set anti-aliasing for better quality
        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true

        // Clear the canvas
        canvas.drawARGB(0, 0, 0, 0)

        // Draw an oval within the bounds
        canvas.drawOval(rectF, paint)

        // Set the Xfermode for the paint to draw the bitmap inside the oval
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        // Draw the bitmap inside the oval
        canvas.drawBitmap(squareBitmap, rect, rect, paint)

        // The result is transparent outside the oval. The oval was drawn first with the default
        // opaque black paint, and SRC_IN then kept the photo only where those pixels exist;
        // drawing in the opposite order would leave the full square.
        return roundedBitmap

    }

    /**
     * Builds a pin with Icon
     *
     */

    fun buildBubbleMarker(
        context: Context,
        drawable: Drawable?,
        markerColor: Int,
        iconSize: IconSize,
        iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT,
        circleDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp)
    ) = buildLayeredMarker(
        // Background
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.img_map_pin),
            markerColor, 0.5f, 0.5f
        ),
        // Small circle border
        MarkerLayer(
            circleDrawable,
            ContextCompat.getColor(context, R.color.white),
            centerX = 0.5f,
            centerY = 0.35f,
            fillRatio = 0.55f
        ),
        // Cropped car Image
        MarkerLayer(
            cropCarImageForMarker(context, circleDrawable, drawable),
            fillRatio = 0.47f,
            centerX = 0.5f, centerY = 0.35f
        )
    )

    /**
     * Unlike buildBubbleMarker, the drawable is not passed through cropCarImageForMarker, so it is
     * drawn whole at 47% of the pin width whatever vehicle_image_enabled says. The white ring at
     * 55% leaves a 4% band of the width on each side.
     */
    fun buildBubbleMarkerUncropped(
        context: Context,
        drawable: Drawable?,
        markerColor: Int,
        iconSize: IconSize,
        iconFillRatio: Float = ICON_FILL_RATIO_DEFAULT,
        circleDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp)
    ) = buildLayeredMarker(
        MarkerLayer(
            ContextCompat.getDrawable(context, R.drawable.img_map_pin),
            markerColor,
            0.5f,
            0.5f
        ),
        // Small circle border
        MarkerLayer(
            circleDrawable,
            ContextCompat.getColor(context, R.color.white),
            centerX = 0.5f,
            centerY = 0.35f,
            fillRatio = 0.55f
        ),

        // Car Image
        MarkerLayer(
            drawable = drawable,
            fillRatio = 0.47f,
            centerX = 0.5f,
            centerY = 0.35f
        )
    )

    /**
     * Returns the drawable unchanged, possibly null, when vehicle_image_enabled is false.
     * Otherwise it lays the drawable over a white copy of the circle at 1.3 times its width,
     * anchored bottom right, masks the result to a circle and wraps it in a BitmapDrawable.
     */
    fun cropCarImageForMarker(context: Context, circleDrawable: Drawable?, drawable: Drawable?): Drawable? {
        return if (context.resources.getBoolean(R.bool.vehicle_image_enabled)) {
            // circleDrawable is the base layer here, so its intrinsic size fixes the canvas. The
            // same instance is later used as the ring layer in buildBubbleMarker, where
            // buildDrawable sets its bounds again.
            val marker = buildLayeredMarker(
                MarkerLayer(
                    circleDrawable,
                    ContextCompat.getColor(context, R.color.white),
                    centerX = 0.5f,
                    centerY = 0.5f,
                    fillRatio = 1f
                ),
                MarkerLayer(
                    drawable,
                    centerX = 0.75f,
                    centerY = 0.75f,
                    fillRatio = 1.3f
                )
            )
            // A null circleDrawable makes the layered marker null, which here gives a
            // BitmapDrawable wrapping no bitmap rather than a null result.
            return BitmapDrawable(context.resources, marker?.let { getRoundedCroppedBitmap(it) })
        } else {
            drawable
        }
    }

    /**
     * Builds a pin with branded colors
     *
     */
    fun buildBubbleMarkerBranded(context: Context, drawable: Drawable?): Bitmap? {
        // All overlays are sized against the pin bitmap, which is 1.2 times the pin's intrinsic
        // size. A white circle takes 60% of its width and an accent circle 50%, leaving a white
        // ring of 5% of the width on each side, and the icon takes 65%; all are centered at 35% of
        // the height.
        return buildLayeredMarker(
            // Background
            MarkerLayer(
                ContextCompat.getDrawable(context, R.drawable.img_map_pin),
                context.resolveColorAttr(R.attr.accentOneColor),
                0.5f, 0.5f, fillRatio = 1.2f
            ),

            MarkerLayer(
                ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp),
                ContextCompat.getColor(context, R.color.white),
                centerX = 0.5f, centerY = 0.35f,
                fillRatio = 0.6f
            ),

            // Background Icon Round
            MarkerLayer(
                ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black_60dp),
                ContextCompat.getColor(context, context.resolveColorAttrToRes(R.attr.accentOneColor)),
                0.5f, 0.35f,
                fillRatio = 0.5f
            ),

            // Icon Image
            MarkerLayer(
                drawable,
                centerX = 0.5f, centerY = 0.35f,
                fillRatio = 0.65f
            )
        )
    }

    /**
     * Builds a Gas Station marker
     *
     */
    fun buildGasStationMarker(context: Context, drawable: Drawable?, markerColor: Int): Bitmap? {
        // Draws the pin at intrinsic size, tinted markerColor, with the icon at 47% of its width
        // over the pin head. Unlike buildBubbleMarker, there is no white ring.
        return buildLayeredMarker(
            // Background
            MarkerLayer(
                ContextCompat.getDrawable(context, R.drawable.img_map_pin),
                markerColor, 0.5f, 0.5f
            ),
            // Icon Image
            MarkerLayer(
                drawable,
                centerX = 0.5f, centerY = 0.35f,
                fillRatio = 0.47f
            )
        )
    }

    /**
     * Builds a mechanic bubble
     *
     */
    fun buildMechanicBubbleMarker(context: Context, drawable: Drawable?, markerColor: Int): Bitmap? {
        // Scales the pin to 70% of its intrinsic size and draws the icon at 30% of that width,
        // slightly right of center and at 27% of the height.
        return buildLayeredMarker(
            MarkerLayer(
                ContextCompat.getDrawable(context, R.drawable.mk_pin),
                markerColor, 0.5f, 0.5f, fillRatio = 0.7f
            ),
            MarkerLayer(
                drawable, centerX = 0.53f, centerY = 0.27f, fillRatio = 0.3f
            )
        )
    }

    /**
     * Builds a repair shop bubble
     *
     */
    fun buildRepairShopBubbleMarker(drawable: Drawable?): Bitmap? {
        // With only one layer, the marker is the drawable rasterized at its intrinsic size,
        // because fillRatio is 1 and nothing is drawn over it.
        return buildLayeredMarker(
            MarkerLayer(
                drawable, centerX = 0.53f, centerY = 0.27f, fillRatio = 1.0f
            )
        )
    }

    /**
     * Builds a pin with Icon
     *
     */
    private fun buildBubbleMarkerWithIcon(
        context: Context,
        drawable: Drawable?,
        markerColor: Int,
        iconResId: Int,
        iconColor: Int,
        iconSize: IconSize
    ): Bitmap? {
        // The bubble background is chosen by size and tinted markerColor; as the base layer, it
        // fixes the canvas size.
        val bubbleDrawableResId = when (iconSize) {
            IconSize.LARGE -> R.drawable.img_bubble_large
            IconSize.SMALL -> R.drawable.img_bubble_small
            IconSize.THUMB -> R.drawable.img_bubble_extra_small
        }

        val bubbleDrawable = ContextCompat.getDrawable(context, bubbleDrawableResId)
        // iconResId must name an existing drawable, because getTintedDrawable force-unwraps the
        // lookup.
        val iconDrawable = iconResId.getTintedDrawable(context, iconColor)

        // Layer order decides what is visible. The drawable covers 76% of the bubble width, and
        // the tinted icon is drawn last, over it, at 24%; both are centered at 45% of the height.
        return buildLayeredMarker(
            MarkerLayer(bubbleDrawable, markerColor, 0.5f, 0.5f),
            MarkerLayer(drawable, centerX = 0.5f, centerY = 0.45f, fillRatio = 0.76f),
            MarkerLayer(iconDrawable, centerX = 0.5f, centerY = 0.45f, fillRatio = 0.24f)
        )
    }

    /**
     * Composes the layers onto one bitmap. Only the first layer's drawable sets the output size,
     * through its intrinsic size times fillRatio, and its center fields are never read; every
     * later layer is sized and placed relative to that bitmap. An empty call or a null base
     * drawable returns null.
     */
    private fun buildLayeredMarker(vararg layers: MarkerLayer): Bitmap? {
        if (layers.isEmpty()) return null

        val baseLayer = layers[0]
        if (baseLayer.drawable == null) return null
        // The base layer is tinted and rasterized here, before any overlay is tinted or given
        // bounds.
        val bitmap = getBitmapFromDrawable(baseLayer.drawable, baseLayer.color, baseLayer.fillRatio)
        // Canvas needs a mutable bitmap. For a BitmapDrawable base, the bitmap returned is the
        // drawable's own, so drawing on the copy also leaves that source untouched.
        val markerBitmap = bitmap.copy(bitmap.config, true)
        val canvas = Canvas(markerBitmap)

        // Layers with a null drawable are dropped, so optional icons simply vanish. The rest are
        // drawn in list order, each over the ones before it.
        if (layers.size > 1) {
            layers
                .slice(1..layers.lastIndex)
                .filter { it.drawable != null }
                .map { it.buildDrawable(canvas) }
                .forEach { it?.draw(canvas) }
        }

        return markerBitmap
    }

    /**
     * One drawable to place on the marker canvas. Color 0 means untinted, centerX and centerY are
     * fractions of the canvas width and height, and fillRatio is the share of a canvas side given
     * to the drawable's longer side. For the base layer, fillRatio instead scales the drawable's
     * intrinsic size.
     */
    private class MarkerLayer(val drawable: Drawable?, val color: Int = 0, private val centerX: Float, private val centerY: Float, val fillRatio: Float = 1f) {
        /**
         * Tints the drawable, computes its bounds from the canvas size and returns it; the caller
         * does the drawing.
         */
        internal fun buildDrawable(canvas: Canvas): Drawable? {
            // A null drawable yields null and nothing is drawn, though buildLayeredMarker already
            // filters these out.
            val layerDrawable = drawable ?: return null

            // The tint is set on the passed drawable object itself, so a drawable reused across
            // layers or markers carries the last tint set on it.
            if (color != 0) {
                DrawableCompat.setTint(layerDrawable, color)
            }

            // Centers are truncated to whole pixels.
            val drawableCenterX = (canvas.width * centerX).toInt()
            val drawableCenterY = (canvas.height * centerY).toInt()
            val markerWidth = canvas.width
            val markerHeight = canvas.height

            // Logic for keeping the drawable inside bounds
            val drawableIntrinsicWidth = layerDrawable.intrinsicWidth
            val drawableIntrinsicHeight = layerDrawable.intrinsicHeight
            // The drawable's longer side gets ratio 1 and the shorter side its aspect ratio, which
            // keeps the proportions. A 40 by 20 drawable gives 1 and 0.5, and a square one gives 1
            // and 1.
            val widthRatio = if (drawableIntrinsicWidth > drawableIntrinsicHeight) 1.0F else drawableIntrinsicWidth.toFloat() / drawableIntrinsicHeight
            val heightRatio = if (drawableIntrinsicWidth < drawableIntrinsicHeight) 1.0F else drawableIntrinsicHeight.toFloat() / drawableIntrinsicWidth
            // The longer side is fitted to the matching canvas side: the width for wider
            // drawables, the height for taller or square ones.
            val ratio = if (widthRatio > heightRatio) markerWidth.toFloat() else markerHeight.toFloat()

            // These are half extents, truncated. On a 100 by 120 canvas, a 40 by 20 drawable at
            // fillRatio 0.5 gets half width 25 and half height 12, so centered at 0.5 it spans 25
            // to 75 across and 48 to 72 down.
            val width = (ratio * fillRatio * widthRatio).toInt() / 2
            val height = (ratio * fillRatio * heightRatio).toInt() / 2

            var left = drawableCenterX - width
            var right = drawableCenterX + width
            // Bounds crossing the left or right edge are shifted inside without resizing. A
            // drawable wider than the canvas therefore still reaches past the opposite edge, where
            // the bitmap clips it.
            if (left < 0) {
                left = 0
                right = width * 2
            } else if (right > markerWidth) {
                // On a 100 px canvas, half width 65 with center 75 gives 10 to 140, so the
                // drawable moves to -30 to 100, flush with the right edge. This is what the 1.3
                // photo layers produce.
                left = markerWidth - width * 2
                right = markerWidth
            }

            var top = drawableCenterY - height
            var bottom = drawableCenterY + height
            // The vertical pass applies the same rule independently, so a corner center such as
            // (1, 0) ends flush with both the right and top edges.
            if (top < 0) {
                top = 0
                bottom = height * 2
            } else if (bottom > markerHeight) {
                top = markerHeight - height * 2
                bottom = markerHeight
            }
            layerDrawable.setBounds(left, top, right, bottom)

            return layerDrawable
        }
    }

    /**
     * Rasterizes the base layer; a nonzero colorInt tints the drawable first.
     */
    private fun getBitmapFromDrawable(drawable: Drawable, colorInt: Int, fillRatio: Float = 1.0f): Bitmap {

        if (colorInt != 0) {
            DrawableCompat.setTint(drawable, colorInt)
        }

        // A BitmapDrawable's own bitmap comes back at its pixel size, and fillRatio is not applied
        // on this path.
        return if (drawable is BitmapDrawable) {
            // It's a BitmapDrawable so we can return the bitmap directly
            drawable.bitmap
        } else {
            // Wrap and mutate the drawable
            val wrappedDrawable = DrawableCompat.wrap(drawable).mutate()

            // Create a bitmap with the drawable's intrinsic dimensions scaled by the fill ratio
            val bitmap = Bitmap.createBitmap(
                (wrappedDrawable.intrinsicWidth * fillRatio).roundToInt(),
                (wrappedDrawable.intrinsicHeight * fillRatio).roundToInt(),
                Bitmap.Config.ARGB_8888
            )

            // Create a canvas with the bitmap and draw the drawable on it
            val canvas = Canvas(bitmap)
            // The drawable is stretched over the whole new bitmap, whose size is the intrinsic
            // size times fillRatio, rounded. A 72 px vector at 0.45 gives 32 px, while a drawable
            // with no intrinsic size, 0 or -1, makes createBitmap throw.
            wrappedDrawable.setBounds(0, 0, canvas.width, canvas.height)
            wrappedDrawable.draw(canvas)

            bitmap // return the bitmap
        }
    }

    /**
     * Rasterizes a drawable resource at its intrinsic size. colorFilter is a color value used as a
     * tint, with 0 meaning untinted.
     */
    fun getBitmapFromDrawableRes(context: Context, drawableRes: Int, colorFilter: Int): Bitmap {
        // The !! turns a null lookup into a NullPointerException.
        val drawable = ContextCompat.getDrawable(context, drawableRes)!!
        return getBitmapFromDrawable(drawable, colorFilter)
    }

    /**
     * The receiver is a drawable resource id. The drawable is wrapped through DrawableCompat so
     * the tint applies through the compat path, and a color of 0 leaves it untinted.
     */
    private fun Int.getTintedDrawable(context: Context, color: Int): Drawable {
        var drawable = ContextCompat.getDrawable(context, this)!!

        drawable = DrawableCompat.wrap(drawable)

        if (color != 0) {
            DrawableCompat.setTint(drawable, color)
        }

        return drawable
    }

    /**
     * Renders a gas station bubble at 50 by 50 dp from an inflated layout with a filled shape and
     * an outline. When selected, both shapes take markerColor and the text is white. Otherwise the
     * outline takes markerColor, the fill is white and the text uses the statusOneColor attribute.
     * A markerColor of 0 leaves both shapes in their resource colors.
     */
    fun buildGasStationPinMarker(context: Context, markerColor: Int, text: String, selected: Boolean = false, mirrorMarker: Boolean = false): Bitmap {
        val unselectedDrawableRes = ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_outline_black_24dp)!!
        val unselectedDrawable = DrawableCompat.wrap(unselectedDrawableRes)

        val selectedDrawableRes = ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_filled_black_24dp)!!
        val selectedDrawable = DrawableCompat.wrap(selectedDrawableRes)

        if (markerColor != 0) {
            if (selected) {
                DrawableCompat.setTint(unselectedDrawable, markerColor)
                DrawableCompat.setTint(selectedDrawable, markerColor)
            } else {
                DrawableCompat.setTint(unselectedDrawable, markerColor)
                DrawableCompat.setTint(selectedDrawable, context.resolveColorRes(android.R.color.white))
            }
        }

        // Inflated with no parent and drawn off screen by convertViewtoBitmap; the cast requires a
        // FrameLayout root.
        val view = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text, null)
        val lyBubble = view as FrameLayout
        val txtInfo = lyBubble.findViewById<TextView>(R.id.txt_info)
        val imgBackground = lyBubble.findViewById<DynamicImageView>(R.id.img_background)
        val imgOutline = lyBubble.findViewById<DynamicImageView>(R.id.img_outline)

        txtInfo.text = text
        txtInfo.setTextColor(if (selected) context.resolveColorRes(android.R.color.white) else context.resolveColorAttr(R.attr.statusOneColor))
        imgBackground.setImageDrawable(selectedDrawable)
        imgOutline.setImageDrawable(unselectedDrawable)

        // Mirroring flips the img_container view horizontally, while views outside it keep their
        // orientation.
        if (mirrorMarker) {
            val imgContainer = lyBubble.findViewById<View>(R.id.img_container)
            imgContainer.scaleX = -1f
        }

        return convertViewtoBitmap(context, lyBubble, 50F, 50F)
    }

    /**
     * Variant with a separate point image and no selected state. The text always uses
     * statusOneColor, and a nonzero markerColor tints the point and the outline, while the filled
     * shape turns white.
     */
    fun buildGasStationPinMarkerV2(context: Context, markerColor: Int, text: String, mirrorMarker: Boolean = false): Bitmap {
        val unselectedDrawableRes = ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_outline_black_24dp)!!
        val unselectedDrawable = DrawableCompat.wrap(unselectedDrawableRes)

        val selectedDrawableRes = ContextCompat.getDrawable(context, R.drawable.ic_gas_station_bubble_filled_black_24dp)!!
        val selectedDrawable = DrawableCompat.wrap(selectedDrawableRes)

        val view = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text_v2, null)
        val lyBubble = view as LinearLayout
        val txtInfo = lyBubble.findViewById<TextView>(R.id.txt_info)
        val imgPoint = lyBubble.findViewById<ImageView>(R.id.point)
        val imgBackground = lyBubble.findViewById<DynamicImageView>(R.id.img_background)
        val imgOutline = lyBubble.findViewById<DynamicImageView>(R.id.img_outline)

        txtInfo.text = text
        txtInfo.setTextColor(context.resolveColorAttr(R.attr.statusOneColor))

        // A markerColor of 0 skips all tinting, leaving the point, outline and filled shape in
        // their resource colors.
        if (markerColor != 0) {
            DrawableCompat.setTint(imgPoint.drawable, markerColor)
            imgPoint.imageTintMode = PorterDuff.Mode.ADD

            DrawableCompat.setTint(unselectedDrawable, markerColor)
            DrawableCompat.setTint(selectedDrawable, context.resolveColorRes(android.R.color.white))
        }

        imgBackground.setImageDrawable(selectedDrawable)
        imgOutline.setImageDrawable(unselectedDrawable)

        if (mirrorMarker) {
            // Mirroring moves the point to the right end by giving it fresh LayoutParams with the
            // same width and height and right gravity. Any margins or weight from the layout are
            // not carried over. The background and outline are flipped, but the text is not.
            val imageWidth = imgPoint.layoutParams.width
            val imageHeight = imgPoint.layoutParams.height
            val params = LinearLayout.LayoutParams(imageWidth, imageHeight).apply {
                gravity = Gravity.RIGHT
            }

            imgPoint.layoutParams = params

            imgBackground.scaleX = -1f
            imgOutline.scaleX = -1f
        }

        return convertViewtoBitmap(context, lyBubble, 50F, 50F)
    }

    /**
     * Selected variant rendered at 60 by 60 dp. A single filled bubble and the point are both
     * tinted markerColor when it is nonzero, and the text is white.
     */
    fun buildGasStationSelectedPinMarkerV2(context: Context, markerColor: Int, text: String, mirrorMarker: Boolean = false): Bitmap {
        val drawableRes = ContextCompat.getDrawable(context, R.drawable.ic_gas_station_selected_bubble_filled)!!
        val drawable = DrawableCompat.wrap(drawableRes)

        val view = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text_selected_v2, null)
        val lyBubble = view as LinearLayout
        val txtInfo = lyBubble.findViewById<TextView>(R.id.txt_info)
        val imgPoint = lyBubble.findViewById<ImageView>(R.id.point)
        val imgBackground = lyBubble.findViewById<DynamicImageView>(R.id.img_background)

        txtInfo.text = text
        txtInfo.setTextColor(context.resolveColorRes(android.R.color.white))

        if (markerColor != 0) {
            DrawableCompat.setTint(drawable, markerColor)
            DrawableCompat.setTint(imgPoint.drawable, markerColor)
        }

        imgBackground.setImageDrawable(drawable)

        // Uses the same mirroring as the unselected V2 marker, but only the bubble background is
        // flipped.
        if (mirrorMarker) {
            val imageWidth = imgPoint.layoutParams.width
            val imageHeight = imgPoint.layoutParams.height
            val params = LinearLayout.LayoutParams(imageWidth, imageHeight).apply {
                gravity = Gravity.RIGHT
            }

            imgPoint.layoutParams = params

            imgBackground.scaleX = -1f
        }

        return convertViewtoBitmap(context, lyBubble, 60F, 60F)
    }

    /**
     * Selected bubble rendered at 75 by 75 dp. The selected flag chooses between markerColor and
     * white for the bubble, and between white and statusOneColor for the text.
     */
    fun buildGasStationSelectedPinMarker(context: Context, markerColor: Int, text: String, selected: Boolean = false, mirrorMarker: Boolean = false): Bitmap {
        val drawableRes = ContextCompat.getDrawable(context, R.drawable.ic_gas_station_selected_bubble_filled)!!
        val drawable = DrawableCompat.wrap(drawableRes)

        if (markerColor != 0) {
            if (selected) {
                DrawableCompat.setTint(drawable, markerColor)
            } else {
                DrawableCompat.setTint(drawable, context.resolveColorRes(android.R.color.white))
            }
        }

        val view = LayoutInflater.from(context).inflate(R.layout.view_map_gas_station_marker_text_selected, null)
        val lyBubble = view as FrameLayout
        val txtInfo = lyBubble.findViewById<TextView>(R.id.txt_info)
        val imgBackground = lyBubble.findViewById<DynamicImageView>(R.id.img_background)

        txtInfo.text = text
        txtInfo.setTextColor(if (selected) context.resolveColorRes(android.R.color.white) else context.resolveColorAttr(R.attr.statusOneColor))
        imgBackground.setImageDrawable(drawable)

        if (mirrorMarker) {
            val imgContainer = lyBubble.findViewById<View>(R.id.img_container)
            imgContainer.scaleX = -1f
        }

        return convertViewtoBitmap(context, lyBubble, 75F, 75F)

    }

    /**
     * Renders a detached view at an exact size. The dp values become pixels, so 50 dp at density 2
     * gives 100 px, and EXACTLY specs force the view to that size. It is then laid out at the
     * origin and drawn into a transparent bitmap of the measured size; skipping the measure would
     * leave a zero size, which createBitmap rejects.
     */
    private fun convertViewtoBitmap(context: Context, contentView: ViewGroup, width: Float, height: Float): Bitmap {
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(dpToPx(context.resources, width).toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(dpToPx(context.resources, height).toInt(), View.MeasureSpec.EXACTLY)
        )

        contentView.layout(0, 0, contentView.measuredWidth, contentView.measuredHeight)
        val bitmap = Bitmap.createBitmap(contentView.measuredWidth, contentView.measuredHeight, Bitmap.Config.ARGB_8888)
        contentView.draw(Canvas(bitmap))
        return bitmap
    }
}
