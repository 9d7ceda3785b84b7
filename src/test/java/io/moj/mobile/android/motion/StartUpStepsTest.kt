package io.moj.mobile.android.motion

import android.app.NotificationManager
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.preferences.Preference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start-up steps of App.onCreate beyond the Koin graph that AppStartTest uses. */
@RunWith(RobolectricTestRunner::class)
class StartUpStepsTest {
    @Test
    fun startUpMakesTheNotificationChannelAndTakesUnitsFromTheLocale() {
        val app = RuntimeEnvironment.getApplication() as App

        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel(R.id.notification_activity.toString())
        assertEquals(app.getString(R.string.notification_activity_channel_name), channel.name)
        assertEquals(MeasurementUnit.IMPERIAL_US.key, Preference.MEASUREMENT_UNIT.getValue(app))
    }
}
