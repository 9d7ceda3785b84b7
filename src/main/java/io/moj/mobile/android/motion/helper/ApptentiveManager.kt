/*
 * Registers Apptentive once at construction and forwards events to it, doing nothing when the app
 * reports Apptentive disabled. Registration turns on encrypted storage. Only when a primary user
 * is stored does it then attach user attributes and engage APP_OPENED. Callers use engage
 * afterwards. The enabled flag is read once, so later changes to the app setting are ignored by
 * this instance.
 */
package io.moj.mobile.android.motion.helper

import com.apptentive.android.sdk.Apptentive
import com.apptentive.android.sdk.ApptentiveConfiguration
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.preferences.Preference
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days

class ApptentiveManager(private val app: App) {

    private val enabled = app.isApptentiveEnabled

    init {
        if (enabled) {
            // TODO: store key securely
            val configuration = ApptentiveConfiguration(app.apptentiveKey(), app.apptentiveSignature())
            configuration.setShouldEncryptStorage(true)
            Apptentive.register(app, configuration)

            Preference.PRIMARY_USER.getValue(app)?.let {
                Apptentive.addCustomPersonData(ApptentiveAttribute.USER_ID.tag, it)
                Preference.USER_EMAIL.getValue(app)?.let {
                    Apptentive.addCustomPersonData(ApptentiveAttribute.EMAIL.tag, it)
                }
                // A missing creation time defaults to 0, the epoch, so SIGN_UP_DAYS then counts
                // days since 1970.
                val createdOnTimeMillis = Preference.USER_CREATED_ON_TIME.getLongValue(app, 0L)
                Apptentive.addCustomPersonData(ApptentiveAttribute.SIGN_UP_DAYS.tag, Days.daysBetween(DateTime(createdOnTimeMillis), DateTime.now(DateTimeZone.UTC)).days)
                val devices = Preference.CONNECTED_DEVICES_COUNT.getIntValue(app, 0)
                Apptentive.addCustomPersonData(ApptentiveAttribute.ACTIVE_DEVICES.tag, devices)
                Preference.VEHICLE_STATUS.getValue(app)?.let {
                    Apptentive.addCustomPersonData(ApptentiveAttribute.VEHICLE_STATUS.tag, it)
                }
                engage(ApptentiveEvent.APP_OPENED)
            }
        }
    }

    fun engage(event: ApptentiveEvent) {
        if (enabled) {
            Apptentive.engage(app, event.tag)
        }
    }
}
