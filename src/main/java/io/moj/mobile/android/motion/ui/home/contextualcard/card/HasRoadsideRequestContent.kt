/*
 * Card capability for roadside request content: an optional provider phone, optional response data
 * and three ordered text string resources.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes
import io.moj.mobile.android.motion.ui.home.contextualcard.RoadsideCardData

interface HasRoadsideRequestContent {
    val providerPhone: String?
    val allstateRequestResponse: RoadsideCardData?
    @get:StringRes
    val firstTextRes: Int
    @get:StringRes
    val secondTextRes: Int
    @get:StringRes
    val thirdTextRes: Int
}
