/*
 * Sealed parent of the quick-stop card kinds; Parcelable so cards can be stored in bundles.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.os.Parcelable

sealed class GasStationCard : Parcelable
