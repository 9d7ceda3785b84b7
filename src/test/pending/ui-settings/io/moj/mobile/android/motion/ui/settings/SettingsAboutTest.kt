package io.moj.mobile.android.motion.ui.settings

import android.view.View
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.about.ccpa.CCPAActivity
import io.moj.mobile.android.motion.ui.settings.about.ccpa.CcpaVM
import io.moj.mobile.android.motion.ui.settings.deleteAccount.DeleteAccountPromptFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The about screen the drawer's "About" opens, and its privacy center. */
@RunWith(RobolectricTestRunner::class)
class SettingsAboutTest : SettingsTestSupport() {

    @Test
    fun thePrivacyCenterRowOpensThePrivacyCenterAndRescindingConsentOpensAccountDeletion() {
        val activity = open(SettingsActivity::class.java, SettingsActivity.newAboutIntent(app))

        activity.findViewById<View>(R.id.container_privacy_center).performClick()
        assertEquals(CCPAActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<View>(R.id.container_rescinding_content).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DeleteAccountPromptFragment::class.java.name, next.getStringExtra(SettingsActivity.EXTRA_FRAGMENT_NAME))
    }

    @Test
    fun doNotSellIsStoredForTheUserAndReadBack() {
        val vm = KoinContextHandler.get().get<CcpaVM>()

        vm.postDoNotSell()
        assertTrue(waitFor { vm.isDoNotSellStatus.value })

        val fresh = KoinContextHandler.get().get<CcpaVM>()
        fresh.getCcpaStatus()
        assertTrue(waitFor { fresh.isDoNotSellStatus.value })
    }
}
