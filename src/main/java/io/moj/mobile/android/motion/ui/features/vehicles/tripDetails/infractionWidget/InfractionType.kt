/*
 * Names the four infraction kinds the group reports on selection.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.infractionWidget

enum class InfractionType {
    RapidAccels,
    MinOverSpeedLimit,
    HarshBrakes,
    Cornering
}
