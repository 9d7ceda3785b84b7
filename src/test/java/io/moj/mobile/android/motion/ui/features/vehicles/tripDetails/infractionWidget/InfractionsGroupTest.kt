package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.infractionWidget

import android.view.ContextThemeWrapper
import io.moj.mobile.android.motion.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The trip details infraction row: one infraction selected at a time, tapping it again clears it. */
@RunWith(RobolectricTestRunner::class)
class InfractionsGroupTest {

    @Test
    fun selectsOneInfractionAtATime() {
        // Wrapped in BrandTheme so the group's views get the brand's attributes.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BrandTheme)
        val group = InfractionsGroup(context)
        val selected = mutableListOf<InfractionType>()
        var cleared = 0
        group.setOnInfractionsSelectedListener { selected.add(it) }
        group.setOnInfractionsUnSelectedListener { cleared++ }
        val rapidAccels = group.findViewById<InfractionView>(R.id.ivRapidAccels)!!
        val harshBrakes = group.findViewById<InfractionView>(R.id.ivHarshBrakes)!!

        rapidAccels.performClick()
        // Picking a second infraction deselects the first; the select listener fires for both
        // clicks, giving two entries.
        harshBrakes.performClick()
        assertFalse(rapidAccels.isSelected)
        assertTrue(harshBrakes.isSelected)
        assertEquals(2, selected.size)

        // Clicking the selected one again clears it and fires the unselect listener once.
        harshBrakes.performClick()
        assertFalse(harshBrakes.isSelected)
        assertEquals(1, cleared)
    }
}
