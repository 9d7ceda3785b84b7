/*
 * Maps an asset to its id; a null id throws NullPointerException.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import io.moj.mobile.android.motion.data.model.Asset

private object AssetIdMapper : (Asset) -> String {
  override fun invoke(asset: Asset) = asset.id!!
}
