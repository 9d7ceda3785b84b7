package io.moj.mobile.android.motion.service.ble.drive

import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 11's rule for the five characteristics read from the dongle. */
class SyncUpDriveLeManagerTest {
    private fun read(vararg values: String) = SyncUpDriveLeManager.combineMdiStatus()
        .apply(values[0].toByteArray(), values[1].toByteArray(), values[2].toByteArray(), values[3].toByteArray(), values[4].toByteArray())

    @Test
    fun theNetworkCountsAsUpOnlyWithLteAndWifiBothUp() {
        assertEquals(MdiInfo("1FTFW1ET5DFC", true, true, true), read("1FTFW1ET5DFC", "1", "4.0", "1", "1"))
        assertEquals(MdiInfo("1FTFW1ET5DFC", false, false, true), read("1FTFW1ET5DFC", "1", "3.0", "1", "0"))
    }
}
