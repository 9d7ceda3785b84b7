/*
 * Collects diagnostic telemetry and packages it into upload files. Each logged event must pass two
 * gates. It is then turned into JSON with a timestamp and numeric id, and stored in SampleStore
 * from a TaskExecutor task. When LicenseConfig reports SDK mode it is encrypted before storing.
 * Device-status snapshots take the same route into PingLocEventStore. sendPendingPings later reads
 * both stores, decrypts with the same lazily built cipher, and hands one combined JSON document to
 * TripMetadataBuilder. Any queued event may first trigger an hourly periodic-status event, timed
 * through a timestamp kept in preferences.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {

    /**
     * Lazily created process-wide instance; getInstance is synchronized so concurrent first calls
     * still share one object.
     */
    private static EventLogger instance;
    /**
     * Most recent non-null location triple written by logDeviceStatus, already truncated to micro
     * precision.
     */
    private JSONArray lastLocation;
    private TripMetadataBuilder pingSender;
    /**
     * Built once from the SDK identifier and the device key and then reused, so the queueing paths
     * and sendPendingPings work through the same cipher object.
     */
    private StringCipher cipher;
    /**
     * Event ids, as decimal strings, that queueEvent drops; read from log settings on the first
     * queued event and kept in this field afterwards.
     */
    private HashSet<String> blockedEvents;

    public static synchronized EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    private TripMetadataBuilder getPingSender() {
        if (pingSender == null) {
            pingSender = new TripMetadataBuilder();
        }
        return pingSender;
    }

    private StringCipher getCipher() {
        if (cipher == null) {
            cipher = new PasswordCipher(SdkUtils.getSdkIdentifier(), AppController.getInstance().getDeviceKey());
        }
        return cipher;
    }


    /**
     * Builds the JSON record synchronously, so it reflects location and device state at the moment
     * of the call; only encryption and the store write run on TaskExecutor.
     */
    public synchronized void logDeviceStatus(final Context context, LocationSample loc) {
        if (!LicenseConfig.getInstance().isUsePingLogger()) {
            return;
        }
        try {
            final JSONObject msg = new JSONObject();
            // One timestamp feeds both the formatted date and date_TS, so the two fields agree
            // with each other and with the stored event's time.
            final long time = System.currentTimeMillis();
            msg.put("date", SdkUtils.formatDateDefault(new Date(time)));
            msg.put("date_TS", time);
            if (loc != null) {
                JSONArray locJson = new JSONArray();
                // Location goes out as [lat, lng, alt], each truncated to micro units; accuracy is
                // cast to int, so 12.8 becomes 12.
                locJson.put(SdkUtils.truncateToMicro(loc.latitude));
                locJson.put(SdkUtils.truncateToMicro(loc.longitude));
                locJson.put(SdkUtils.truncateToMicro(loc.altitude));
                lastLocation = locJson;
                msg.put("location", locJson);
                msg.put("accuracy", (int) loc.accuracy);
            } else {
                // Without a fix the same shape is kept with zeros, so readers always find a
                // three-element location and an accuracy.
                JSONArray locJson = new JSONArray();
                locJson.put(0);
                locJson.put(0);
                locJson.put(0);
                msg.put("location", locJson);
                msg.put("accuracy", 0);
            }
            msg.put("batLevel", SdkUtils.getBatteryPercent(context));
            msg.put("charging", SdkUtils.getChargingState(context));
            msg.put("connectionType", SdkUtils.getNetworkType(context));
            // Provider states are stored as 1 or 0 rather than as booleans.
            int gpsState = SdkUtils.isGpsProviderEnabled(context) ? 1 : 0;
            int locNetState = SdkUtils.isNetworkProviderEnabled(context) ? 1 : 0;
            msg.put("GPS", gpsState);
            msg.put("netLoc", locNetState);
            msg.put("BT", SdkUtils.getBluetoothState());
            msg.put("BT_Name", SdkUtils.getBluetoothId());

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    PingLocEvent event;
                    // SDK mode stores only ciphertext; otherwise the plain JSON text is kept, and
                    // the event's flag tells sendPendingPings which form it holds.
                    if (LicenseConfig.getInstance().isSdkMode()) {
                        event = new PingLocEvent(true, time, getCipher().encrypt(msg.toString()));
                    } else {
                        event = new PingLocEvent(time, msg.toString());
                    }

                    PingLocEventStore.getInstance().add(event);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Numeric ids are written into each event's eventId field and matched, as strings, against the
     * blocked-id list. Changing a number therefore changes both the stored data and which events
     * settings can filter. The ids are not contiguous.
     */
    public enum EventType {
        app_launch(0),
        app_upgrade(1),
        app_boot(2),
        app_shut(3),
        app_crash(4),
        files_queue_list_inconsistency(5),
        debug(6),
        trip_stop_manual(7),
        trip_stop(8),
        trip_start(9),
        speed_start(10),
        speed_start_dist(11),
        speed_prolong_seq(12),
        speed_stop_no_loc_fetch(13),
        speed_stop_false_alarm(14),
        speed_stop_trip_started(15),
        speed_stop_checking(16),
        polling_cur_geo_upd(17),
        polling_end_geo_upd(18),
        trip_end_geo_upd(19),
        speed_cur_geo_upd(20),
        app_first_launch(21),
        geo_action_first_launch(22),
        geo_action_upgrade_app(23),
        geo_action_reg_end_upon_boot(24),
        geo_action_reg_cur_upon_boot(25),
        geo_action_f_loc_upd_or_readding(26),
        geo_callback_add_error(27),
        geo_callback_added(28),
        geo_callback_removed(29),
        geo_callback_remove_error(30),
        geo_callback_connection_error(31),
        geo_happened_trip_detection_suspended(32),
        ping_file_create_failed(33),
        app_error(34),
        app_gpls_error(35),
        polling_fetch_err(36),
        file_wrong_size(37),
        app_lost_net_loc(38),
        app_login_error(39),
        bt_connected(40),
        app_login_request(46),
        app_login_success(47),
        app_gps_disabled(52),
        app_gps_enabled(53),
        geo_transition(54),
        app_battery_low(59),
        app_periodic_status(60),
        app_create_trail(62),

        app_low_memory(65),
        app_disable_net_loc(70),
        app_disable_data(71),
        app_disable_wifi(72),
        app_enable_net_loc(73),
        app_enable_data(74),
        app_enable_wifi(75),
        file_upload_count(77),
        file_upload_ok(78),
        file_upload_failed(79),
        gpls_error(80),
        config_request(89),
        display_state_changed(91),
        server_request_fail(93),
        app_battery_normal(95),
        pause_trip_detection(96),
        negative_time_offset(98),
        memory_status(99),
        app_polling_gap(100),
        app_timezone_change(102),
        app_time_change(103),
        bg_data_restricted(107),
        phone_calls_list(110),
        termination_check(111),
        permission(114),
        invalid_score(115),
        response_not_valid(116),
        sync_data_ok(117),
        sync_data_fail(118),
        step_detector(119),
        file_upload_policy(120),
        gps(121),
        sdk_bg_refresh(122),
        track_method(124),
        wakelock_problems(125),
        psm(126),
        sdk_acn_state(129),
        screen_state(150),
        lock_state(151),
        foreground_state_change(152),
        activity_recognition_logging(174),
        crash_detector(200),
        crash_detector1(201),
        crash_detector2(202),
        crash_detector3(203),
        crash_detector4(204),
        crash_detector5(205),
        crash_detector6(206),
        crash_detector7(207),
        crash_detector8(208),
        crash_detector9(209),
        crash_detector10(210),
        crash_detector11(211),
        crash_detector12(212),
        crash_detector13(213),
        crash_detector14(214),
        crash_detector15(215),
        policy_link(250),
        survey_link(251),
        picture(260),
        rate_app_choice(270),
        rate_now_choice(271),
        transition_api(272),
        freq_loc_sync(273),
        freq_loc_vicinity(274),
        locale(275),
        rewards_state(276),
        discount_state(277),
        permissions(278),
        location_dialog(279),
        ui_customization(280),
        bat_optimize(281),
        forever_foreground_service(282),
        bt_data_collection_sync(283),
        wifi_data_collection_sync(284),
        notifications(285),
        in_trip_screen(300),
        business_trip(302),
        standby_reset(303),
        charging(304),
        notification(999);

        private final int value;

        EventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Shortcut with an empty message and eventId 0.
     */
    public synchronized void logEvent(EventType type) {
        logEvent(type, "");
    }

    public synchronized void logEvent(EventType type,
                                      String message) {
        logEvent(type, 0, message);
    }

    /**
     * Events are dropped unless SdkManager reports setup in progress and the license enables the
     * ping logger; only then is the event queued.
     */
    public synchronized void logEvent(EventType type, int eventId,
                                      String message) {
        if (!SdkManager.isSetupInProgress()) {
            return;
        }
        if (!LicenseConfig.getInstance().isUsePingLogger()) {
            return;
        }

        queueEvent(type, eventId, message);
    }

    /**
     * The hourly check and the block filter run on the caller's thread, while the JSON build and
     * store write run on TaskExecutor. sendPendingPings calls this directly, so its own failure
     * events skip the two gates in logEvent.
     */
    private synchronized void queueEvent(final EventType type, final int eventId,  final String message) {
        // Strictly more than one hour must have passed: with the last status at T, a call at T +
        // 61 min (3,660,000 ms > 3,600,000) fires, while one at exactly T + 60 min does not.
        if (System.currentTimeMillis() - AppController.getInstance().getComponents().getPreferences().getLastPeriodicStatusTime()
                > TimeUnit.HOURS.toMillis(1)) {
            // The timestamp is saved before logPeriodicStatus runs because that call re-enters
            // queueEvent; with the new time stored, the nested check fails and cannot recurse. The
            // monitor is reentrant, so the nested synchronized call on the same thread does not
            // block.
            AppController.getInstance().getComponents().getPreferences().setLastPeriodicStatusTime(System.currentTimeMillis());
            logPeriodicStatus();
        }

        if (blockedEvents == null) {
            blockedEvents = AppController.getInstance()
                    .getComponents().getSettings().getLogSettings().getPing().getFilterPingIds();
        }

        // Ids are compared as decimal text; for example, app_error is blocked when the set holds
        // "34".
        boolean blocked = blockedEvents.contains("" + type.value);
        if (!blocked) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    JSONObject jsonObject = new JSONObject();
                    long currentTime = System.currentTimeMillis();
                    try {
                        // Uses a fixed date pattern, unlike the default format in logDeviceStatus;
                        // the JSON eventId is type's numeric value.
                        jsonObject.put("date", SdkUtils.formatDate(new Date(currentTime), "MM-dd-yyyy,HH:mm:ss"));
                        jsonObject.put("date_TS", currentTime);
                        jsonObject.put("eventId", type.getValue());
                        jsonObject.put("message", message);

                        PingEvent pingEvent;
                        if (LicenseConfig.getInstance().isSdkMode()) {
                            pingEvent = new PingEvent(true, currentTime, getCipher().encrypt(jsonObject.toString()));
                        } else {
                            pingEvent = new PingEvent(currentTime, jsonObject.toString());
                        }

                        SampleStore.getInstance().addSample(pingEvent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends the device-info JSON as an app_periodic_status message; beyond these two checks, it
     * still passes through logEvent's gates.
     */
    public void logPeriodicStatus() {
        if (!AppInfo.hasInstanceId()) {
            return;
        }
        if (!LicenseConfig.getInstance().isUsePingLogger()) {
            return;
        }

        logEvent(EventType.app_periodic_status, SdkUtils.buildDeviceInfoJson(AppController.getInstance().getContext()));
    }

    /**
     * Builds one upload file from up to pingLinesMax stored events plus every stored location
     * snapshot, and returns true only when generateTrip reported success. An empty store or an
     * empty batch returns false and queues ping_file_create_failed, while an exception queues
     * app_error.
     */
    public boolean sendPendingPings(Context context) {

        boolean result = false;
        if (!SampleStore.getInstance().isEmpty()) {
            LogSettings.PingConfig pingSettings = AppController.getInstance().getComponents()
                    .getSettings().getLogSettings().getPing();
            try {
                List<PingEvent> pings = SampleStore.getInstance()
                        .getSamples(pingSettings.getPingLinesMax());
                if (!pings.isEmpty()) {
                    JSONObject fileContent = new JSONObject();
                    //app_events
                    JSONArray pingList = new JSONArray();
                    for (PingEvent pingEvent : pings) {
                        // Encrypted rows whose decryption yields null are skipped rather than
                        // failing the batch; a row that is not valid JSON throws into the catch
                        // below and abandons the whole file.
                        if (pingEvent.isEncryptedValue()) {
                            String decrypted = getCipher().decrypt(pingEvent.getMessage());
                            if (decrypted != null) {
                                pingList.put(new JSONObject(decrypted));
                            }
                        } else {
                            pingList.put(new JSONObject(pingEvent.getMessage()));
                        }
                    }
                    fileContent.put("app_events", pingList);
                    //user_locations
                    JSONArray userLocations = new JSONArray();
                    List<PingLocEvent> pingLocEvents = null;
                    if (!PingLocEventStore.getInstance().isEmpty()) {
                        // All location snapshots are taken, not a limited batch; the list is kept
                        // so the same set can be passed back to the store after a successful send.
                        pingLocEvents = PingLocEventStore.getInstance().getAll();
                        for (PingLocEvent userLocation : pingLocEvents) {
                            if (userLocation.isEncrypted()) {
                                String decrypted = getCipher().decrypt(userLocation.getMessage());
                                if (decrypted != null) {
                                    userLocations.put(new JSONObject(decrypted));
                                }
                            } else {
                                userLocations.put(new JSONObject(userLocation.getMessage()));
                            }
                        }
                    }
                    fileContent.put("user_locations", userLocations);
                    //phone_data
                    fileContent.put("phone_data",
                            new JSONObject(JsonUtil.valueToJson(AppInfo.toPhoneDataMap())));
                    //format_ver
                    fileContent.put("format_ver",
                            AppController.getInstance().getComponents().getBuildInfo().getFormatVersion());

                    // Named from the last event's timestamp; the list is non-empty here, so size()
                    // - 1 is a valid index.
                    String fileName = EventFileUtils.buildFileName(FileType.PING, pings.get(pings.size() - 1).getTimestamp());

                    result = getPingSender().generateTrip(fileName, fileContent.toString());
                    // Only after generateTrip succeeds are both batches passed back to their
                    // stores and the last ping time updated.
                    if (result) {
                        SampleStore.getInstance().addSamples(pings);
                        if (pingLocEvents != null) {
                            PingLocEventStore.getInstance().addAll(pingLocEvents);
                        }

                        AppController.getInstance().getComponents().getPreferences()
                                .setLastPingTime(System.currentTimeMillis());
                    }
                } else {
                    queueEvent(EventLogger.EventType.ping_file_create_failed, 0, "file empty 2");
                }
            } catch (Exception e) {
                queueEvent(EventLogger.EventType.app_error, 0,
                        "error flushing ping data");
            }
        } else {
            queueEvent(EventLogger.EventType.ping_file_create_failed, 0, "file empty 1");
        }

        return result;
    }

}
