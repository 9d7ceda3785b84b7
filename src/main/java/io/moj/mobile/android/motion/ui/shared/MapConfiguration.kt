/*
 * Holds map camera and drawing settings and carries them across Android Parcels. A configuration
 * is made by Builder, which starts from fixed defaults, or by edit(), which seeds a new Builder
 * with the current values so that a changed copy can be built while the original stays as it is.
 * writeToParcel and CREATOR.createFromParcel must walk the four fields in the same order. Each
 * field is written as an int presence flag, followed by the value only when the flag is 1.
 */
package io.moj.mobile.android.motion.ui.shared

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

class MapConfiguration(
        var initialCamera: LatLng?,
        var autoCameraMode: MapConfiguration.AutoCameraMode?,
        var cameraAnimation: MapConfiguration.CameraAnimation?,
        private var drawMode: MapConfiguration.DrawMode?)
    : Parcelable {

    enum class AutoCameraMode {
        USER,
        ASSETS,
        ROADSIDE,
        OFF
    }

    enum class DrawMode {
        SELECTED_ASSET,
        ALL
    }

    enum class CameraAnimation {
        ALL,
        ALL_BUT_FIRST,
        NONE
    }

    /**
     * Copies all four values, nulls included, so calling build() on the returned Builder with no
     * other calls yields an equal but separate configuration.
     */
    fun edit(): Builder {
        return Builder()
                .initialCamera(initialCamera)
                .cameraMode(autoCameraMode)
                .cameraAnimation(cameraAnimation)
                .drawMode(drawMode)
    }

    class Builder {

        private var initialCamera: LatLng? = null
        /**
         * These defaults apply only when the matching setter is never called; passing null to a
         * setter replaces the default with null.
         */
        private var cameraAnimation: MapConfiguration.CameraAnimation? = MapConfiguration.CameraAnimation.ALL
        private var autoCameraMode: MapConfiguration.AutoCameraMode? = MapConfiguration.AutoCameraMode.OFF
        private var drawMode: MapConfiguration.DrawMode? = MapConfiguration.DrawMode.ALL

        fun initialCamera(initialCamera: LatLng?): Builder {
            this.initialCamera = initialCamera
            return this
        }

        fun cameraAnimation(cameraAnimation: MapConfiguration.CameraAnimation?): Builder {
            this.cameraAnimation = cameraAnimation
            return this
        }

        fun cameraMode(autoCameraMode: MapConfiguration.AutoCameraMode?): Builder {
            this.autoCameraMode = autoCameraMode
            return this
        }

        fun drawMode(drawMode: MapConfiguration.DrawMode?): Builder {
            this.drawMode = drawMode
            return this
        }

        fun build(): MapConfiguration {
            return MapConfiguration(
                    initialCamera,
                    autoCameraMode,
                    cameraAnimation,
                    drawMode)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MapConfiguration> = object : Parcelable.Creator<MapConfiguration> {

            // Reads fields in the exact order writeToParcel writes them. Enums come back through
            // valueOf on the stored name, which throws IllegalArgumentException for a name the
            // enum no longer has.
            override fun createFromParcel(parcel: Parcel): MapConfiguration {
                return MapConfiguration(
                    if (parcel.readInt() != 0) LatLng.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) MapConfiguration.AutoCameraMode.valueOf(parcel.readString()) else null,
                    if (parcel.readInt() != 0) MapConfiguration.CameraAnimation.valueOf(parcel.readString()) else null,
                    if (parcel.readInt() != 0) MapConfiguration.DrawMode.valueOf(parcel.readString()) else null
                )
            }

            override fun newArray(n: Int): Array<MapConfiguration?> {
                return arrayOfNulls(n)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Flag 1 means a value follows. For example, a null initialCamera with autoCameraMode USER
     * writes 0, then 1 and "USER", before the last two fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(initialCamera) {
            if (this != null) {
                parcel.writeInt(1)
                // Inside with, this call is LatLng's own writeToParcel, which LatLng.CREATOR reads
                // back on the other side.
                writeToParcel(parcel, 0)
            } else parcel.writeInt(0)
        }
        with(autoCameraMode) {
            if (this != null) {
                parcel.writeInt(1)
                parcel.writeString(name)
            } else parcel.writeInt(0)
        }
        with(cameraAnimation) {
            if (this != null) {
                parcel.writeInt(1)
                parcel.writeString(name)
            } else parcel.writeInt(0)
        }
        with(drawMode) {
            if (this != null) {
                parcel.writeInt(1)
                parcel.writeString(name)
            } else parcel.writeInt(0)
        }
    }
}
