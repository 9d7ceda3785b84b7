/*
 * Gives entry points into the glovebox feature; primaryFlow builds the document categories
 * fragment for one vehicle id.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox

import android.app.Activity

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategoriesFragment

object GloveBoxEntry {
    fun primaryFlow(vehicleId: String): DocumentCategoriesFragment = DocumentCategoriesFragment.newInstance(vehicleId)
    fun serviceSchedule(): Activity = TODO()
}
