/*
 * Loads an image path into a PicassoLoadTarget, calling fastLoad on the target first; a null
 * target means nothing is loaded.
 */
package io.moj.mobile.android.motion.util.extension

import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

import io.moj.mobile.android.motion.data.model.values.DisplayDetails
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget

/**
 * A null path is swapped for a fixed string, so load always receives a non-null argument.
 */
private fun Picasso.loadFrom(nullablePath: String?): RequestCreator {
	return if (nullablePath != null)
		load(nullablePath)
	else load("no url")
}

/**
 * Uses displayDetails' profileImageUrl; a null displayDetails or URL goes through the fixed-string
 * path.
 */
fun Picasso.loadFrom(displayDetails: DisplayDetails?, picassoLoadTarget: PicassoLoadTarget<*>?) {
	if (picassoLoadTarget != null) {
		picassoLoadTarget.fastLoad()
		loadFrom(displayDetails?.profileImageUrl).into(picassoLoadTarget)
	}
}

fun Picasso.loadFrom(imageUrl: String?, picassoLoadTarget: PicassoLoadTarget<*>?) {
	if (picassoLoadTarget != null) {
		picassoLoadTarget.fastLoad()
		loadFrom(imageUrl).into(picassoLoadTarget)
	}
}
