/*
 * Defines what the card refresher needs from its host: an optional context, an optional data
 * snapshot and a writable card list. Data groups the current asset and its optional device with
 * the lists that cards are generated from. Every field except the asset has a default: gas
 * stations default to an empty list and the rest to null.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.content.Context
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard

interface ContextualCardsHolder {
    val ctx: Context?
    var data: Data?
    var cardList: List<ContextualCard>

    data class Data(
        val currentAsset: Pair<Asset, Device?>,
        val devices: List<Device>? = null,
        val trips: List<Trip>? = null,
        val gasStations: List<GasStation>? = emptyList(),
        val geofences: List<Geofence>? = null,
        val allstateData: RoadsideCardData? = null,
        val sosContacts: List<SosContact>? = null,
        val serviceSchedule: ServiceSchedule? = null
    )
}
