/*
 * Sealed parcelable base for the card kinds, so each when over it can be exhaustive.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.os.Parcelable

sealed class PhotoMapCard : Parcelable
