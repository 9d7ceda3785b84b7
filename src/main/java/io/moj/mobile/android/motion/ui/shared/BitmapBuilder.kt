/*
 * Builders map one bitmap and marker colour to a bitmap per AssetStatus; getCacheSuffix joins type
 * and size.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.graphics.Bitmap

interface BitmapBuilder {
  val type: String
  val size: String
  fun buildBitmapMap(context: Context, imageBitmap: Bitmap, markerColor: Int): HashMap<AssetStatus, Bitmap?>
}

fun BitmapBuilder.getCacheSuffix(): String {
  return type + size
}
