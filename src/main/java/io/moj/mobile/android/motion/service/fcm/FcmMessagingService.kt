/*
 * Turns Firebase pushes for a logged-in user into Mojio data refreshes and Android notifications.
 * Each message passes a login gate and an optional Intercom check, then is dispatched by its
 * "observer" value to an ignition handler or an activity-stream handler, and any other observer is
 * ignored. The activity-stream path parses the payload and picks the stream type. It logs late
 * delivery, refreshes vehicles or mojios for some types, and picks a detail screen. It then posts
 * one notification per push, plays its sound apart from the notification, and on Android O or
 * later posts a per-vehicle group summary.
 */
package io.moj.mobile.android.motion.service.fcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.annotation.RawRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

import io.intercom.android.sdk.push.IntercomPushClient
import io.moj.java.sdk.Query
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.stream.ActivityObject
import io.moj.java.sdk.model.stream.IconType
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.model.activity_streams.ActivityMotionStreamType
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.ToolbarActivity
import io.moj.mobile.android.motion.ui.ecall.CrashCallActivity
import io.moj.mobile.android.motion.ui.ecall.countdown.CancelECallBroadcastReceiver
import io.moj.mobile.android.motion.ui.featureNavigation.VinVerificationActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.features.vehicles.parking.details.ParkingDetailActivity
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.TripDetailsActivity
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.util.ActivityObjectUtils
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.NotificationUtils
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.mobile.module.utility.android.validation.SanityUtils

import kotlin.random.Random

import org.koin.android.ext.android.get

/**
 * Messaging service that Firebase calls on a worker thread; all state it uses comes from
 * preferences, resources, Koin and the message itself, and the class keeps no fields of its own.
 */
class FcmMessagingService: FirebaseMessagingService() {
    /**
     * Called by Firebase whenever the registration token is replaced; the token is only logged
     * here, and the upload work is left to GetFirebaseTokensTask.
     */
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)

        Log.i(TAG, "Refreshed token: $newToken")

        // The task gets the application context rather than the service, so it does not hold on to
        // this short-lived service.
        GetFirebaseTokensTask(applicationContext).execute()
    }

    /**
     * Entry point for every push. A message is dropped unless a primary user is stored, then
     * routed to Intercom or to handleFcmMessage, never both.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val from = message.from
        val data = message.data
        Log.i(TAG, "Received FCM message\tfrom=$from\tdata=$data")

        // A null or empty PRIMARY_USER value means no one is logged in, and every push is then
        // suppressed, Intercom pushes included.
        val path = Preference.PRIMARY_USER.getValue(this)
        if (TextUtils.isEmpty(path)) {
            Log.w(TAG, "User not logged in, suppressing notification")
            return
        }

        // Set only when Intercom claims the payload. When app_analytics_enabled is false, no
        // Intercom check runs and every message goes to handleFcmMessage.
        var handled = false
        // Intercom Push
        if (resources.getBoolean(R.bool.app_analytics_enabled)) {
            val intercomPushClient = IntercomPushClient()

            // isIntercomPush looks only at the data map, so notification-only messages with an
            // empty map fall through to the Mojio handling.
            if (data != null && intercomPushClient.isIntercomPush(data)) {
                handled = true
                intercomPushClient.handlePush(application, data)
            }
        }

        // messageId and sentTime are passed on for the late-delivery analytics in the two observer
        // handlers.
        if (!handled) {
            handleFcmMessage(data, message.messageId, message.sentTime)
        }
    }

    /**
     * Needs both the "observer" and "entity" keys. The observer value selects the handler, and the
     * entity value is the JSON body that handler parses.
     */
    private fun handleFcmMessage(fcmData: Map<String, String>?, messageId: String?, messageSentTime: Long) {
        fcmData ?: return

        // A payload missing either key is ignored without logging. This covers data messages from
        // any other sender.
        if (!fcmData.containsKey(FCM_OBSERVER_KEY) || !fcmData.containsKey(FCM_OBSERVER_ENTITY)) {
            return
        }

        val observer = fcmData[FCM_OBSERVER_KEY]
        val observerEntity = fcmData[FCM_OBSERVER_ENTITY]

        // Only "activities-all" and "ignition-all" are handled. Any other observer string, or a
        // null entity, is dropped.
        when (observer) {
            KEY_OBSERVER_ACTIVITIES -> if (observerEntity != null) {
                onVehicleNotification(observerEntity, messageId, messageSentTime)
            }
            KEY_OBSERVER_IGNITION -> if (observerEntity != null) {
                onIgnitionObserver(observerEntity, messageId, messageSentTime)
            }
            else -> {
            }
        }
    }

    /**
     * Handles an ignition push whose entity is a Vehicle JSON. It reports late delivery against
     * the FCM sent time, checks the vehicle, and requests that vehicle again from the REST API.
     * The pushed copy is only used for its id. An invalid payload throws, so the exception leaves
     * onMessageReceived.
     */
    private fun onIgnitionObserver(vehicleStr: String, messageId: String?, deviceMessageSentTime: Long): Boolean {

        val utilsTimeNow = LocalTimeUtils.getCurrentLocalTime(this)
        // Delivery lag is measured from the time FCM sent the message, since an ignition entity
        // has no published time of its own.
        val deliveryTime = (utilsTimeNow - deviceMessageSentTime)

        // With millisecond times, a message sent at 1,000,000 and received at 1,016,000 has a lag
        // of 16,000. That is at least MIN_DELAY_THRESHOLD (15,000), so it is tracked, while a lag
        // of 14,999 is not.
        if (deliveryTime >= MIN_DELAY_THRESHOLD) {
            Event.trackDelayedNotification(
                    this,
                    Pair(KEY_GOOGLE_MESSAGE_ID, messageId),
                    Pair(KEY_GOOGLE_SENT_EPOCH, deviceMessageSentTime.toString()),
                    Pair(KEY_DEVICE_NOW_EPOCH, utilsTimeNow.toString()),
                    Pair(KEY_TIME_DIF, deliveryTime.toString())
            )
        }

        val vehicle = Gson().fromJson<Vehicle>(vehicleStr, Vehicle::class.java)
        // A vehicle is rejected when parsing yields null, its id is null or empty, or SanityUtils
        // reports its ignitionState as null.
        if (vehicle == null || TextUtils.isEmpty(vehicle.id) || SanityUtils.isNull(vehicle.ignitionState)) {
            throw IllegalArgumentException("Vehicle $vehicleStr is invalid")
        }

        val vehicleId = vehicle.id
        val application = application as App
        // The fresh vehicle is fetched and handed to DataPersistingCallback under the "GetVehicle"
        // label, and this method returns without waiting for the reply.
        get<MojioClient>().rest().getVehicle(vehicleId)
                .enqueue(DataPersistingCallback<Vehicle>(application, TAG, "GetVehicle"))
        return true
    }


    /**
     * Handles an activity-stream push: logs delay, refreshes affected data, and posts a
     * notification plus, on O and later, a per-vehicle group summary. Returns false when the
     * payload can't be parsed, the stream type is unknown, no target screen applies, or no summary
     * or vehicle id is found.
     */
    private fun onVehicleNotification(vehicleActivityStr: String, messageId: String?, deviceMessageSentTime: Long): Boolean {
        // Gson returns null for an empty or null string, which the next line turns into a false
        // result. Malformed JSON makes Gson throw instead.
        val activityObject = Gson().fromJson<ActivityObject>(vehicleActivityStr, ActivityObject::class.java)

        activityObject?: return false

        // Stream types this mapping does not know stop here, before any analytics or refresh is
        // done.
        val activityMotionStreamType = ActivityMotionStreamType.fromActivityObject(this, activityObject)
                ?: return false

        // Wrap in Analytics
        val platformTime = activityObject.published
        // Unlike the ignition path, lag here is measured from the platform's published time, so it
        // covers the platform, FCM and device delay together.
        val utilsTimeNow = LocalTimeUtils.getCurrentLocalTime(this)
        // For example, published = 500,000 and now = 530,000 gives 30,000, which is at least
        // 15,000, so the late event is recorded with the published, sent and received times.
        val deliveryTime = (utilsTimeNow - platformTime)

        if (deliveryTime >= MIN_DELAY_THRESHOLD) {
            Event.trackDelayedNotification(
                    this,
                    Pair(KEY_GOOGLE_MESSAGE_ID, messageId),
                    Pair(KEY_PUBLISHED_EPOCH, platformTime.toString()),
                    Pair(KEY_GOOGLE_SENT_EPOCH, deviceMessageSentTime.toString()),
                    Pair(KEY_DEVICE_NOW_EPOCH, utilsTimeNow.toString()),
                    Pair(KEY_NOTIFICATION_TYPE, activityMotionStreamType.toString()),
                    Pair(KEY_NOTIFICATION_ID, activityObject.id),
                    Pair(KEY_USER_ID, activityObject.actor.id),
                    Pair(KEY_TIME_DIF, deliveryTime.toString())
            )
        }

        // Recorded for every parsed push before any intent is built. The trailing false is passed
        // as is to the analytics call.
        Event.trackOriginOfApplicationLaunchFromNotification(
                this,
                activityObject.id,
                activityMotionStreamType.toString(),
                activityObject.actor.id,
                false
        )

        val app = application as App

        // The page sizes for the refresh calls come from integer resources, so both queries ask
        // for at most that many vehicles or mojios.
        val vehicleQuery = Query().top(resources.getInteger(R.integer.update_service_vehicles_to_sync))
        val mojioQuery = Query().top(resources.getInteger(R.integer.update_service_mojios_to_sync))
        // Refreshes run before the notification is built and regardless of whether one is posted.
        // Car-added and unplug events reload vehicles and mojios, oil and tire events reload only
        // vehicles, and every other type reloads nothing.
        when (activityMotionStreamType) {
            ActivityMotionStreamType.CAR_ADDED -> {
                get<MojioClient>().rest().getVehicles(vehicleQuery)
                        .enqueue(GetVehiclesDataPersistingCallback(baseContext, app, EmptyCallback(baseContext, TAG, "GetVehiclesData")))
                // withDelete(Mojio::class.java) is set on the mojio refresh in both the car-added
                // and unplug branches, while the vehicle refresh goes through
                // GetVehiclesDataPersistingCallback.
                get<MojioClient>().rest().getMojios(mojioQuery)
                        .enqueue(DataPersistingCallback<ListResponse<Mojio>>(app, TAG, "GetMojios").withDelete(Mojio::class.java))
                val homeActivity = baseContext as? HomeActivity
                if (homeActivity != null && !homeActivity.hasMultipleAssets()) {
                    startActivity(HomeActivity.newNormalStateIntent(this, ActivityObjectUtils.getVehicleId(this, activityObject)))
                }
            }
            ActivityMotionStreamType.DEVICE_UNPLUGGED -> {
                get<MojioClient>().rest().getVehicles(vehicleQuery)
                        .enqueue(GetVehiclesDataPersistingCallback(baseContext, app, EmptyCallback(baseContext, TAG, "GetVehiclesData")))
                get<MojioClient>().rest().getMojios(mojioQuery)
                        .enqueue(DataPersistingCallback<ListResponse<Mojio>>(app, TAG, "GetMojios").withDelete(Mojio::class.java))
            }
            // The four oil and tire types share one vehicle-only refresh.
            ActivityMotionStreamType.OIL_PRESSURE,
            ActivityMotionStreamType.OIL_TEMPERATURE,
            ActivityMotionStreamType.OIL_LEVEL,
            ActivityMotionStreamType.TIRE_PRESSURE ->
                get<MojioClient>().rest().getVehicles(vehicleQuery)
                        .enqueue(GetVehiclesDataPersistingCallback(baseContext, app, EmptyCallback(baseContext, TAG, "GetVehiclesData")))
            else -> {
            }
        }

        // A null intent means this stream type has no screen or lacks the fields that screen
        // needs. No notification is posted then, but the refreshes above have already been queued.
        val intent = getVehicleNotificationIntent(activityObject, activityMotionStreamType)

        intent ?: return false

        // Setting the data URI to the activity id makes intents for different activities unequal
        // under Intent.filterEquals, so their PendingIntents never match each other.
        intent.data = Uri.parse(activityObject.id)

        // The same random value is used as the notification id, the content PendingIntent request
        // code and the emergency action's request code. This ties the three together and keeps
        // separate pushes from replacing one another.
        val requestId = Random.nextInt()
        // Built before the content intent. It is non-null only for EMERGENCY_INCIDENT.
        val action = notificationFirstAction(activityMotionStreamType, requestId, activityObject)

        // FLAG_CANCEL_CURRENT drops any older PendingIntent with the same request code and intent,
        // so a tap always gets this push's extras.
        val contentIntent = PendingIntent.getActivity(
                this, requestId, intent, PendingIntent.FLAG_CANCEL_CURRENT
        )

        // The name map string is used when present, otherwise a placeholder built from the app
        // name. NotificationUtils then adjusts that title for the stream type.
        val title = NotificationUtils.customizeNotificationTitle(this,
                ActivityObjectUtils.getNameMapString(this, activityObject)
                        ?: getString(R.string.settings_notifications_placeholder_title, getString(R.string.app_name)),
                activityMotionStreamType)
        val groupKey = ActivityObjectUtils.getVehicleId(this, activityObject)
        // A payload without a summary is skipped here, before the group key check below.
        val summary = ActivityObjectUtils.getSummaryMapString(this, activityObject) ?: return false
        // The vehicle id becomes the group key, and it is also the per-vehicle settings key for
        // the check below.
        groupKey ?: return false
        // Per-vehicle switch read through NotificationUtils. When it is off, nothing is shown or
        // played, yet the method still returns true.
        if (NotificationUtils.areNotificationsEnabled(this, Gson(), groupKey)) {
            // Both sound choices are worked out here, after groupKey is known to be non-null,
            // which the vehicleId!! calls in getSoundResId depend on.
            val soundNotification = getSoundResId(this, activityObject, activityMotionStreamType)
            val useDefaultAndroidSound = useDefaultAndroidSound(this, activityObject, activityMotionStreamType)
            // The channel id is the decimal string of a resource id. The item and its summary
            // share it so both land in the same channel.
            val channelId = R.id.notification_activity.toString()
            // True only for EMERGENCY_INCIDENT.
            val isAutoCancel = isAutoCancel(activityMotionStreamType)

            // High-speed summaries go through the speed-limit formatter; every other type shows
            // the summary text unchanged.
            val summaryText = if (activityMotionStreamType == ActivityMotionStreamType.HIGH_SPEED) NotificationUtils.getFormattedSpeedLimitTitle(this, summary) else summary

            // The notification is built with useAndroidSound = false and soundResId = 0. The
            // chosen sound is played separately by playStandAloneSound below.
            val outNoti = NotificationUtils.buildNotification(
                    this,
                    title,
                    summaryText,
                    groupKey,
                    channelId,
                    useAndroidSound = false,
                    soundResId = 0,
                    pendingIntent = contentIntent,
                    firstAction = action,
                    autoCancel = isAutoCancel
            )

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notified under the random requestId, so every push adds a new entry rather than
            // updating an older one.
            notificationManager.notify(requestId, outNoti)

            // The stand-alone sound only plays when the app's notifications are enabled at the
            // system level, so the notification itself and its sound follow separate checks.
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                playStandAloneSound(useDefaultAndroidSound, soundNotification)
            }

            // At least on android O
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later, one group summary per vehicle is posted with the vehicle name as
                // its inbox summary text.
                val summaryTitle = ActivityObjectUtils.getVehicleName(this, activityObject)
                // Tapping the summary opens the home screen for this vehicle. Its data URI is set
                // to the activity id for the same intent-equality reason as the item.
                val summaryIntent = HomeActivity.newNormalStateIntentForSummaryNotification(this, groupKey)
                summaryIntent.data = Uri.parse(activityObject.id)
                // The summary's request code is a fresh random value, independent of requestId.
                val summaryContentIntent = PendingIntent.getActivity(this,
                        Random.nextInt(), summaryIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                val summaryNotification = buildSummaryNotification(channelId, summaryTitle,
                        groupKey, summaryContentIntent)
                // The summary id comes from the vehicle id's hash, so each vehicle keeps a single
                // summary. For example, two pushes for one vehicle give two item notifications but
                // one summary, which is replaced each time.
                notificationManager.notify(Math.abs(groupKey.hashCode()), summaryNotification)
            }
            // True once the notification is posted. On pre-O devices only the summary is skipped.
            return true
        }
        // Reached when the per-vehicle setting is off. The push still counts as handled.
        return true
    }

    /**
     * Builds the optional button for the notification. Only an emergency incident gets one, a
     * cancel-call action; every other type returns null.
     */
    private fun notificationFirstAction(
            streamType: ActivityMotionStreamType,
            notificationID: Int,
            activity: ActivityObject
    ): NotificationCompat.Action? {
        when (streamType) {
            ActivityMotionStreamType.EMERGENCY_INCIDENT -> {
                // The broadcast carries the incident object's id, the published time and the same
                // notificationID used for notify, so the receiver is given the id of the posted
                // notification. FLAG_UPDATE_CURRENT refreshes extras on an existing matching
                // PendingIntent.
                val broadcastIntent = PendingIntent.getBroadcast(
                        this,
                        notificationID,
                        CancelECallBroadcastReceiver.newIntent(this, activity.`object`.id, activity.published,
                                notificationID),
                        PendingIntent.FLAG_UPDATE_CURRENT)
                return NotificationCompat.Action(null, getString(R.string.crash_e_call_cancel_call), broadcastIntent)
            }
            else -> {
            }
        }
        return null
    }

    /**
     * Determines if the notification is auto cancelable
     * @param activityNotificationType
     * @return the auto cancelable flag
     */
    private fun isAutoCancel(activityNotificationType: ActivityMotionStreamType): Boolean {
        // Every other stream type passes false to buildNotification.
        return activityNotificationType == ActivityMotionStreamType.EMERGENCY_INCIDENT
    }

    /**
     * Picks the raw sound resource for the stream type. Most types read the sound stored per
     * vehicle, and geofence types read it per geofence object. The value 0 means no in-app sound.
     */
    @RawRes
    private fun getSoundResId(context: Context, activity: ActivityObject, stream: ActivityMotionStreamType): Int {
        val vehicleId = ActivityObjectUtils.getVehicleId(context, activity)
        // Default sound for any type that does not overwrite it. In practice only CAR_ADDED and
        // PARKING keep this value.
        @RawRes var id = R.raw.push_notification_alarm

        when (stream) {
            // The vehicleId!! calls rely on onVehicleNotification having returned early when the
            // vehicle id was null, before this method is called.
            ActivityMotionStreamType.TRIP_STARTED -> id = NotificationUtils.getTripStartSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.TRIP_ENDED -> id = NotificationUtils.getTripEndedSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.LOW_FUEL -> id = NotificationUtils.getLowFuelSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.HIGH_SPEED -> id = NotificationUtils.getSpeedSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.SEATBELT -> id = NotificationUtils.getSeatbeltSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.OIL_LEVEL -> id = NotificationUtils.getOilLevelSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.OIL_TEMPERATURE -> id = NotificationUtils.getOilTemperatureSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.OIL_PRESSURE -> id = NotificationUtils.getOilPressureSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.TIRE_PRESSURE -> id = NotificationUtils.getTirePressureSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.TOW_ALERT -> id = NotificationUtils.getTowAlertSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.DISTURBANCE_ALERT -> id = NotificationUtils.getDisturbanceSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.CHECK_ENGINE -> id = NotificationUtils.getEngineLightSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.LOW_BATTERY -> id = NotificationUtils.getLowBatterySoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.DTC -> id = NotificationUtils.getDtcSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            ActivityMotionStreamType.RECALL -> id = NotificationUtils.getRecallSoundNotification(context, get<Gson>(), vehicleId!!).soundResId
            // Geofence sounds are stored per geofence object id rather than per vehicle, so the
            // object id is read from the activity.
            ActivityMotionStreamType.ENTER_GEOFENCE, ActivityMotionStreamType.EXIT_GEOFENCE -> {
                val objectId = ActivityObjectUtils.getObjectId(activity)
                id = NotificationUtils.getGeofenceSoundNotification(context, get<Gson>(), objectId!!).soundResId
            }
            // Empty branch on purpose, so CAR_ADDED and PARKING keep push_notification_alarm.
            ActivityMotionStreamType.CAR_ADDED, ActivityMotionStreamType.PARKING -> {
            }
            // SERVICE_MESSAGE and DEVICE_UNPLUGGED always use normal3 and ignore any user setting.
            // Unlisted types fall to 0, which gives silence unless the default-sound flag is set.
            ActivityMotionStreamType.SERVICE_MESSAGE, ActivityMotionStreamType.DEVICE_UNPLUGGED -> id = R.raw.normal3
            else -> id = 0
        }

        // Example: a TRIP_STARTED push returns the sound stored for its vehicle, while
        // EMERGENCY_INCIDENT falls into the else case and returns 0.
        return id
    }


    /**
     * Whether the default Android notification sound should be used.
     */
    private fun useDefaultAndroidSound(context: Context, activity: ActivityObject, stream: ActivityMotionStreamType): Boolean {
        // True when the sound the user picked for this stream equals NotificationSound.DEFAULT.
        // TRIP_STARTED is not listed, so its result here is always false.
        var useAndroidSound = false
        // With no vehicle id the result is false, without checking any stored setting.
        val vehicleId = ActivityObjectUtils.getVehicleId(context, activity) ?: return useAndroidSound

        when (stream) {
            ActivityMotionStreamType.TRIP_ENDED -> useAndroidSound = NotificationUtils.getTripEndedSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT
            // useAndroidSound is still false at this point, so each "|| useAndroidSound" term
            // leaves the result equal to the comparison alone.
            ActivityMotionStreamType.LOW_FUEL -> return NotificationUtils.getLowFuelSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.HIGH_SPEED -> return NotificationUtils.getSpeedSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.SEATBELT -> return NotificationUtils.getSeatbeltSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.OIL_LEVEL -> return NotificationUtils.getOilLevelSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.OIL_TEMPERATURE -> return NotificationUtils.getOilTemperatureSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.OIL_PRESSURE -> return NotificationUtils.getOilPressureSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.TIRE_PRESSURE -> return NotificationUtils.getTirePressureSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.TOW_ALERT -> return NotificationUtils.getTowAlertSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.DISTURBANCE_ALERT -> return NotificationUtils.getDisturbanceSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.CHECK_ENGINE -> return NotificationUtils.getEngineLightSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.LOW_BATTERY -> return NotificationUtils.getLowBatterySoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.DTC -> return NotificationUtils.getDtcSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            ActivityMotionStreamType.RECALL -> return NotificationUtils.getRecallSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT || useAndroidSound
            // A geofence event with no object id falls through and returns false.
            ActivityMotionStreamType.ENTER_GEOFENCE, ActivityMotionStreamType.EXIT_GEOFENCE -> {
                val objectId = ActivityObjectUtils.getObjectId(activity)

                if (objectId != null) {
                    return NotificationUtils.getGeofenceSoundNotification(context, Gson(), objectId) == NotificationSound.DEFAULT || useAndroidSound
                }
            }
            else -> {
            }
        }
        return useAndroidSound
    }

    /**
     * Picks the screen a tap should open and fills its extras from the activity. Each type checks
     * its own required fields and returns null when one is missing, and unlisted types also yield
     * null. TRIP_ENDED also queues a trip fetch as a side effect.
     */
    private fun getVehicleNotificationIntent(activity: ActivityObject, stream: ActivityMotionStreamType): Intent? {
        // All the fields are pulled once up front, even though each branch uses only some of them.
        val vehicleId = ActivityObjectUtils.getVehicleId(this@FcmMessagingService, activity)
        val vehicleName = ActivityObjectUtils.getVehicleName(this@FcmMessagingService, activity)
        val resultId = ActivityObjectUtils.getResultId(activity)
        val tripId = ActivityObjectUtils.getTargetId(activity)
        val resultLocation = ActivityObjectUtils.getResultLocation(activity)
        val summaryResult = ActivityObjectUtils.getNameFromSummaryMap(this@FcmMessagingService, activity)
        val summary = ActivityObjectUtils.getNameMapString(this@FcmMessagingService, activity)
        val objectName = ActivityObjectUtils.getObjectName(activity)
        val summaryObjectString = ActivityObjectUtils.getNameFromObjectSummaryMap(this@FcmMessagingService, activity)
        val objectLocation = ActivityObjectUtils.getObjectLocation(activity)
        val location = ActivityObjectUtils.getLocation(activity)
        val actorLocation = ActivityObjectUtils.getActorLocation(activity)
        val locationAddress = ActivityObjectUtils.getLocationAddress(activity)
        val actorLocationAddress = ActivityObjectUtils.getActorLocationAddress(activity)
        val timestamp = ActivityObjectUtils.getTimestamp(this@FcmMessagingService, activity)
        val summaryString = ActivityObjectUtils.getSummaryMapString(this@FcmMessagingService, activity)
        // Stays null unless a branch's required fields are all present.
        var intent: Intent? = null

        when (stream) {
            // Trip start is the one map event that uses resultLocation, while unplug, disturbance,
            // speed and tow use location.
            ActivityMotionStreamType.TRIP_STARTED -> if (vehicleId != null && resultLocation != null) {
                intent = NotificationDetailActivity.newIntentForMapEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.settings_notifications_trip_start),
                        vehicleName,
                        LatLng(resultLocation.lat.toDouble(), resultLocation.lng.toDouble()),
                        timestamp,
                        getString(R.string.notification_details_trip_started_title),
                        null,
                        false,
                        locationAddress,
                        null,
                        true,
                        true,
                        stream.toString(),
                        activity.id,
                        activity.actor.id)
            }
            ActivityMotionStreamType.DEVICE_UNPLUGGED -> if (vehicleId != null && location != null) {
                intent = NotificationDetailActivity.newIntentForMapEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.vehicle_timeline_type_device_unplugged),
                        vehicleName,
                        LatLng(location.lat.toDouble(), location.lng.toDouble()),
                        timestamp,
                        getString(R.string.notification_details_device_unplugged_title),
                        null,
                        false,
                        locationAddress,
                        getString(R.string.notification_details_device_unplugged_content),
                        false,
                        true,
                        stream.toString(),
                        activity.id,
                        activity.actor.id)
            }
            ActivityMotionStreamType.DISTURBANCE_ALERT -> if (vehicleId != null && location != null) {
                intent = NotificationDetailActivity.newIntentForMapEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.settings_notifications_vehicle_disturbance),
                        vehicleName,
                        LatLng(location.lat.toDouble(), location.lng.toDouble()),
                        timestamp,
                        getString(R.string.notification_details_disturbance_title),
                        summaryString,
                        true,
                        locationAddress,
                        null,
                        true,
                        true,
                        stream.toString(),
                        activity.id,
                        activity.actor.id)
            }
            ActivityMotionStreamType.HIGH_SPEED -> if (vehicleId != null && location != null && summary != null) {
                intent = NotificationDetailActivity.newIntentForMapEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.vehicle_timeline_type_speed_limit_exceeded),
                        vehicleName,
                        LatLng(location.lat.toDouble(), location.lng.toDouble()),
                        timestamp,
                        NotificationUtils.getFormattedSpeedLimitTitle(this@FcmMessagingService, summary),
                        null,
                        false,
                        locationAddress,
                        null,
                        true,
                        true,
                        stream.toString(),
                        activity.id,
                        activity.actor.id)
            }
            ActivityMotionStreamType.TOW_ALERT -> if (vehicleId != null && location != null && summary != null) {
                intent = NotificationDetailActivity.newIntentForMapEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.settings_notifications_towing),
                        vehicleName,
                        LatLng(location.lat.toDouble(), location.lng.toDouble()),
                        timestamp,
                        summary,
                        summaryResult,
                        false,
                        locationAddress,
                        null,
                        true,
                        true,
                        stream.toString(),
                        activity.id,
                        activity.actor.id)
            }
            // Both geofence branches also need the fence location and summaryResult. The fence
            // radius is passed as baseValue narrowed to Float and widened back to Double, and a
            // missing fence name becomes geofence_default_name.
            ActivityMotionStreamType.ENTER_GEOFENCE -> if (vehicleId != null && location != null && objectLocation != null && summaryResult != null) {
                intent = NotificationDetailActivity.newIntentForGeofenceEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.settings_notifications_geofence_enter),
                        vehicleName,
                        LatLng(location.lat.toDouble(), location.lng.toDouble()),
                        LatLng(objectLocation.lat.toDouble(), objectLocation.lng.toDouble()),
                        objectLocation.radius.baseValue.toFloat().toDouble(),
                        null,
                        timestamp,
                        getString(R.string.settings_notifications_geofence_enter_title,
                                objectName ?: getString(R.string.geofence_default_name)),
                        locationAddress,
                        true,
                        stream.toString(),
                        activity.id,
                        activity.actor.id)
            }
            ActivityMotionStreamType.EXIT_GEOFENCE -> if (vehicleId != null && location != null && objectLocation != null && summaryResult != null) {
                intent = NotificationDetailActivity.newIntentForGeofenceEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.settings_notifications_geofence_exit),
                        vehicleName,
                        LatLng(location.lat.toDouble(), location.lng.toDouble()),
                        LatLng(objectLocation.lat.toDouble(), objectLocation.lng.toDouble()),
                        objectLocation.radius.baseValue.toFloat().toDouble(),
                        null,
                        timestamp,
                        getString(R.string.settings_notifications_geofence_exit_title,
                                objectName ?: getString(R.string.geofence_default_name)),
                        locationAddress,
                        true,
                        stream.toString(),
                        activity.id,
                        activity.actor.id)
            }
            // Seatbelt events are placed at the actor's location and show the actor's address
            // rather than the activity's.
            ActivityMotionStreamType.SEATBELT -> if (vehicleId != null && actorLocation != null && summary != null) {
                intent = NotificationDetailActivity.newIntentForMapEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.settings_notifications_seatbelt_alert),
                        vehicleName,
                        LatLng(actorLocation.lat.toDouble(), actorLocation.lng.toDouble()),
                        timestamp,
                        summary,
                        null,
                        false,
                        actorLocationAddress,
                        null,
                        true,
                        true,
                        stream.toString(),
                        activity.id,
                        activity.actor.id)
            }
            // When no object name is present, the oil screens fall back to the low-level or
            // low-pressure warning key.
            ActivityMotionStreamType.OIL_LEVEL -> if (vehicleId != null && summary != null) {
                intent = NotificationDetailActivity.newIntentForOilEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.vehicle_timeline_type_oil_level),
                        vehicleName,
                        timestamp,
                        objectName ?: OilWarningType.LEVEL_LOW.key,
                        true,
                        stream.toString(),
                        activity.id,
                        activity.actor.id)
            }
            ActivityMotionStreamType.OIL_PRESSURE -> if (vehicleId != null && summary != null) {
                intent = NotificationDetailActivity.newIntentForOilEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.vehicle_timeline_type_oil_pressure),
                        vehicleName,
                        timestamp,
                        objectName ?: OilWarningType.PRESSURE_LOW.key,
                        true,
                        stream.toString(),
                        activity.id,
                        activity.actor.id)
            }
            // For tire pressure the summary string is passed both as the screen title and as the
            // detail content.
            ActivityMotionStreamType.TIRE_PRESSURE -> if (vehicleId != null && summary != null) {
                intent = NotificationDetailActivity.newIntentForTirePressureEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        summary,
                        vehicleName,
                        timestamp,
                        summary,
                        true,
                        stream.toString(),
                        activity.id,
                        activity.actor.id)
            }
            // The battery and air-filter prediction screens need only the vehicle id and use named
            // arguments.
            ActivityMotionStreamType.BATTERY_PREDICTION -> if (vehicleId != null) {
                intent = NotificationDetailActivity.newIntentForBatteryPrediction(
                        this@FcmMessagingService,
                        vehicleId,
                        assetName = vehicleName,
                        timestamp = timestamp,
                        isNotification = true,
                        notificationType = stream.toString(),
                        notificationId = activity.id,
                        userId = activity.actor.id)
            }
            ActivityMotionStreamType.AIR_FILTER_PREDICTION -> if (vehicleId != null) {
                intent = NotificationDetailActivity.newIntentForAirFilterPrediction(
                        this@FcmMessagingService,
                        vehicleId,
                        assetName = vehicleName,
                        timestamp = timestamp,
                        isNotification = true,
                        notificationType = stream.toString(),
                        notificationId = activity.id,
                        userId = activity.actor.id)
            }
            ActivityMotionStreamType.CHECK_ENGINE -> if (vehicleId != null) {
                intent = NotificationDetailActivity.newIntentForBasicEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.settings_notifications_check_engine),
                        vehicleName,
                        timestamp,
                        getString(R.string.notification_details_engine_light_title),
                        null,
                        getString(R.string.notification_details_engine_light_content),
                        stream.toString(),
                        activity.id,
                        activity.actor.id,
                        true)
            }
            ActivityMotionStreamType.LOW_FUEL -> if (vehicleId != null && summary != null) {
                intent = NotificationDetailActivity.newIntentForLowFuel(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.settings_notifications_low_fuel),
                        vehicleName,
                        timestamp,
                        summary,
                        summaryResult
                                ?: getString(R.string.notification_details_low_fuel_content,
                                vehicleName),
                        stream.toString(),
                        activity.id,
                        activity.actor.id,
                        true)
            }
            // When the activity has a null or empty name, the low-battery title falls back to a
            // fixed string.
            ActivityMotionStreamType.LOW_BATTERY -> if (vehicleId != null) {
                intent = NotificationDetailActivity.newIntentForLowBattery(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.settings_notifications_low_battery),
                        vehicleName,
                        timestamp,
                        if (activity.name.isNullOrEmpty())
                            getString(R.string.notification_details_low_battery_title)
                        else
                            activity.name,
                        getString(R.string.notification_details_low_battery_content),
                        stream.toString(),
                        activity.id,
                        activity.actor.id,
                        true)
            }
            ActivityMotionStreamType.ROADSIDE_SERVICE -> if (vehicleId != null && summaryResult != null) {
                intent = NotificationDetailActivity.newIntentForBasicEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.notification_details_roadside_assistance_title),
                        vehicleName,
                        timestamp,
                        getString(R.string.notification_details_roadside_assistance_title),
                        null,
                        summaryResult,
                        stream.toString(),
                        activity.id,
                        activity.actor.id,
                        true)
            }
            // Service messages pass an empty string when there is no object summary, so the detail
            // content is never null.
            ActivityMotionStreamType.SERVICE_MESSAGE -> if (vehicleId != null) {
                intent = NotificationDetailActivity.newIntentForBasicEvent(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.notification_details_service_message_title, getString(R.string.app_legal_company_name)),
                        vehicleName,
                        timestamp,
                        getString(R.string.notification_details_service_message_title, getString(R.string.app_legal_company_name)),
                        summaryResult,
                        summaryObjectString
                                ?: "",
                        stream.toString(),
                        activity.id,
                        activity.actor.id,
                        true)
            }
            // VIN verification opens its feature screen instead of a notification detail page.
            ActivityMotionStreamType.VIN_VERIFICATION -> if (vehicleId != null) {
                intent = VinVerificationActivityFeatureNavigator(this, vehicleId).newIntent()
            }
            ActivityMotionStreamType.CAR_ADDED -> if (vehicleId != null) {
                intent = NotificationDetailActivity.newIntentForNewCar(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.notification_details_new_car_screen_title),
                        vehicleName,
                        timestamp,
                        getString(R.string.vehicle_timeline_type_car_added),
                        getString(R.string.add_car_notification_success_content),
                        stream.toString(),
                        activity.id,
                        activity.actor.id,
                        true)
            }
            // The severity comes from the activity icon: WARNING gives MEDIUM, ALERT gives HIGH,
            // and any other or unknown icon gives LOW. It is worked out even when the vehicle id
            // or object name is missing and no intent follows.
            ActivityMotionStreamType.DTC -> {
                val icon = activity.icon
                val iconType = IconType.fromKey(icon?.name)
                val severity: RiskSeverity
                if (iconType != null) {
                    severity = when (iconType) {
                        IconType.WARNING -> RiskSeverity.MEDIUM
                        IconType.ALERT -> RiskSeverity.HIGH
                        else -> RiskSeverity.LOW
                    }
                } else {
                    severity = RiskSeverity.LOW
                }

                if (vehicleId != null && objectName != null) {
                    intent = NotificationDetailActivity.newIntentForDtc(
                            this@FcmMessagingService,
                            vehicleId,
                            getString(R.string.notification_details_dtc_screen_title),
                            vehicleName,
                            timestamp,
                            objectName,
                            severity,
                            summaryObjectString,
                            stream.toString(),
                            activity.id,
                            activity.actor.id,
                            true)
                }
            }

            ActivityMotionStreamType.RECALL -> if (vehicleId != null && objectName != null) {
                intent = NotificationDetailActivity.newIntentForRecall(
                        this@FcmMessagingService,
                        vehicleId,
                        getString(R.string.notification_details_recall_screen_title),
                        vehicleName,
                        timestamp,
                        objectName,
                        summaryObjectString,
                        null,
                        stream.toString(),
                        activity.id,
                        activity.actor.id,
                        false)
            }
            // Trip end needs the target and result ids but not the vehicle id. When restV3 is
            // null, the trip fetch is skipped but the intent is still built.
            ActivityMotionStreamType.TRIP_ENDED -> if (tripId != null && resultId != null) {

                val mojioClient = get<MojioClient>()
                val motionV3Api = mojioClient.restV3

                // The trip is requested by resultId and handed to DataPersistingCallback. The
                // details screen is opened with both ids.
                motionV3Api?.getVehicleTrip(resultId)?.enqueue(
                        DataPersistingCallback<Trip>(getApp(), TAG, "GetTrip"))

                intent = ToolbarActivity.asNotification(TripDetailsActivity.newIntent(this@FcmMessagingService,
                        tripId, vehicleName, resultId, stream.toString(), activity.id, activity.actor.id))
            }
            // The parking screen receives the target id with zero times and null extras.
            ActivityMotionStreamType.PARKING -> if (tripId != null) {
                intent = ParkingDetailActivity.newIntentForReservationScreen(this, tripId, 0L, 0L, null, null)
            }
            // Emergency incidents always get an intent, since this branch has no field check,
            // which is why they never return null here.
            ActivityMotionStreamType.EMERGENCY_INCIDENT ->
                intent = CrashCallActivity.newIntent(this@FcmMessagingService, activity.`object`.id,
                        activity.published)
            else -> {
            }
        }

        return intent
    }

    /**
     * Group summary for one vehicle, titled with the full app name. Its group key matches the
     * groupKey given to buildNotification, and it is auto-cancelled when tapped.
     */
    private fun buildSummaryNotification(channelId: String, title: String?, key: String?,
                                         contentIntent: PendingIntent): Notification {
        return NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.app_name_full))
                .setSmallIcon(R.drawable.ic_mojio_notification)
                .setColor(resolveColorRes(R.color.pushNotificationIconColor))
                .setColorized(true)
                .setStyle(NotificationCompat.InboxStyle()
                        .setSummaryText(title))
                .setContentIntent(contentIntent)
                .setGroup(key)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .build()
    }

    private fun playStandAloneSound(useAndroidSound: Boolean, @RawRes soundResId: Int) {
        // Plays the default notification sound when requested, otherwise the in-app sound if there is one.
        if (soundResId != 0 || useAndroidSound) {
            // When both flags are set, the system default notification ringtone takes priority
            // over the in-app sound. Otherwise an android.resource URI is built from the raw
            // resource id.
            val uri = if (useAndroidSound) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            else Uri.parse("android.resource://io.moj.mobile.android.motion.tdg/$soundResId")

            val ringtone = RingtoneManager.getRingtone(applicationContext, uri)
            // getRingtone can return null for a URI it cannot resolve, in which case nothing
            // plays.
            ringtone?.play()
        }
    }

    /**
     * Message keys, observer values, analytics parameter names and the delay threshold, all
     * private to this service.
     */
    companion object {
        private val TAG = FcmMessagingService::class.java.simpleName
        /**
         * Payload keys: "observer" picks the handler and "entity" holds the JSON that handler
         * parses.
         */
        private val FCM_OBSERVER_KEY = "observer"
        private val FCM_OBSERVER_ENTITY = "entity"
        // Observer
        private val KEY_OBSERVER_ACTIVITIES = "activities-all"
        private val KEY_OBSERVER_IGNITION = "ignition-all"
        // Analytics
        private val KEY_GOOGLE_MESSAGE_ID = "Notif_MessageId"
        private val KEY_PUBLISHED_EPOCH = "Platform_Notif_Published"
        private val KEY_GOOGLE_SENT_EPOCH = "PushSrvc_Notif_Sent"
        private val KEY_DEVICE_NOW_EPOCH = "App_Notif_Received"
        private val KEY_NOTIFICATION_TYPE = "Notif_Type"
        private val KEY_NOTIFICATION_ID = "Notif_Id"
        private val KEY_USER_ID = "User_Id"
        private val KEY_TIME_DIF = "Notif_TimeDif"
        /**
         * 15,000, compared against time differences, so 15 seconds when the times are in
         * milliseconds, as FCM's sentTime is. A lag at or above this value is reported as delayed.
         */
        private val MIN_DELAY_THRESHOLD = 15L * 1000L
    }
}
