/*
 * Accepts an asset only when its id is not null.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import io.moj.mobile.android.motion.data.model.Asset

private object AssetIdPredicate : (Asset) -> Boolean {
  override fun invoke(asset: Asset) = null != asset.id
}
