/*
 * Compares an old and a new ConfigResponse and acts only on settings that changed: starting or
 * stopping the foreground service, rescheduling periodic work, the standby and sleep-mode timers,
 * activity transition updates and the power-save prompt. apply runs five steps in a fixed order,
 * and each reads the same pair of configs without any state of its own. The string-setting steps
 * guard against empty values and catch parse or scheduling failures. The PSM, speed-check and
 * prompt steps read the nested config objects directly, so both configs must carry them.
 */
package unnamed;

import android.text.TextUtils;

import com.pririvia.co.FGLiveService;

/**
 * Applies the differences between an old and a new config.
 */
public class ConfigChangeApplier {
    /**
     * An exception that a step does not catch, such as one from the PSM lookups, ends apply and
     * skips the steps after it.
     */
    public static void apply(ConfigResponse oldConfig, ConfigResponse newConfig) {
        applyFgServiceChange(oldConfig, newConfig);
        applyPeriodicIntervalChange(oldConfig, newConfig);
        applyDataCollectionChange(oldConfig, newConfig);
        applyTransitionChange(oldConfig, newConfig);
        applyPowerSaveChange(oldConfig, newConfig);

    }

    /**
     * Acts only on a 0 to 1 or 1 to 0 change of fg_service. An old "0" and new "1" starts the
     * service, while "1" and "2", equal values, or an empty or missing value (isEmpty treats null
     * as empty) leave it as is.
     */
    private static void applyFgServiceChange(ConfigResponse oldConfig, ConfigResponse newConfig) {
        String old = (String) oldConfig.getSettings().get("fg_service");
        String nw = (String) newConfig.getSettings().get("fg_service");
        int oldVal, newVal;
        try {
            if (!TextUtils.isEmpty(old) && !TextUtils.isEmpty(nw)) {
                oldVal = Integer.parseInt(old);
                newVal = Integer.parseInt(nw);
                if (oldVal == 0 && newVal == 1) {
                    FGLiveService.startFromTrigger(FGLiveService.StartTrigger.CONFIG);
                } else if (oldVal == 1 && newVal == 0) {
                    FGLiveService.stopFromTrigger(FGLiveService.StartTrigger.CONFIG);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The intervals are compared as text, so "60" to "060" counts as a change and reschedules the
     * periodic work, while an empty old or new value skips it.
     */
    private static void applyPeriodicIntervalChange(ConfigResponse oldConfig, ConfigResponse newConfig) {
        String old = (String) oldConfig.getSettings().get("general_periodic_interval_sec");
        String nw = (String) newConfig.getSettings().get("general_periodic_interval_sec");
        try {
            if (!TextUtils.isEmpty(old) && !TextUtils.isEmpty(nw) && !old.equals(nw))
                WorkScheduler.schedulePeriodicExecution(false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void applyDataCollectionChange(ConfigResponse oldConfig, ConfigResponse newConfig) {
        // When the standby enabled flag flips on, a standby reset is scheduled and the sleep-mode
        // reset worker starts. When it flips off, the standby alarm is cancelled and a sleep-mode
        // flip is then handled.
        if (oldConfig.data.getPsm().getStandby().isEnabled() != newConfig.data.getPsm().getStandby().isEnabled()) {
            if (newConfig.data.getPsm().getStandby().isEnabled())
            {
                StandbyAlarmTask.scheduleStandbyReset(false, true);
                SmResetHandler.startSmResetWorker();
            }
            else {
                StandbyAlarmTask.cancel();
                // Sleep-mode changes are only examined inside this branch, so a sleep-mode flip
                // while standby keeps its value is not acted on here.
                if (oldConfig.data.getPsm().getSleepMode().isEnabled() != newConfig.data.getPsm().getSleepMode().isEnabled())
                {
                    if (newConfig.data.getPsm().getSleepMode().isEnabled())
                        SmResetHandler.scheduleResetIfNeeded();
                    else
                        SmResetHandler.startSmResetWorker();
                }
            }

        }
        else if (newConfig.data.getPsm().getStandby().isEnabled()) {
            //standby is enabled, check if any of the timings param was changed
            boolean shouldResetStandby = false;
            // Each timing is compared separately, so a change in any one of timeout, interval or
            // delay, or in several, schedules the standby reset exactly once.
            if (oldConfig.data.getPsm().getStandby().timeout != newConfig.data.getPsm().getStandby().timeout)
                shouldResetStandby = true;
            if (oldConfig.data.getPsm().getStandby().interval != newConfig.data.getPsm().getStandby().interval)
                shouldResetStandby = true;
            if (oldConfig.data.getPsm().getStandby().delay != newConfig.data.getPsm().getStandby().delay)
                shouldResetStandby = true;

            if (shouldResetStandby) {
                // as one of the timings was updated, we need to update the standby timer
                StandbyAlarmTask.scheduleStandbyReset(false, true);
            }
        }

    }

    /**
     * The refresh-interval check and the enable-flag check sit in separate try blocks, so a
     * failure scheduling the restart does not stop the enable or disable handling.
     */
    private static void applyTransitionChange(ConfigResponse oldConfig, ConfigResponse newConfig) {
        GpsConfig oldGps = oldConfig.data.getSpeedCheck();
        GpsConfig newGps = newConfig.data.getSpeedCheck();
        try {
            if (oldGps.getTransApiRefreshSec() != newGps.getTransApiRefreshSec())
                WorkScheduler.scheduleTransitionApiRestart(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Only a real flip of the enabled flag logs an event and stops or starts updates; an
            // unchanged flag does nothing.
            if (oldGps.isTransApiEnabled() && !newGps.isTransApiEnabled()) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.transition_api, "state: disabled");
                ActivityTransitions.stopTransitionUpdates();
            }


            if (newGps.isTransApiEnabled() && !oldGps.isTransApiEnabled()) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.transition_api, "state: enabled");
                ActivityTransitions.startIfNotRunning();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the prompt frequency interval is compared. Any change to it shows the alert again with
     * true and the app context, and other push notification fields are ignored.
     */
    private static void applyPowerSaveChange(ConfigResponse oldConfig, ConfigResponse newConfig) {

        PushNotificationConfig newConfigPromptSetting = newConfig.data.getPsm().getPushNotification();
        PushNotificationConfig oldConfigPromptSetting = oldConfig.data.getPsm().getPushNotification();

        if (newConfigPromptSetting.getPromptFreqIntervalSec() != oldConfigPromptSetting.getPromptFreqIntervalSec())
            AppController.getInstance().getComponents().getPromptManager().showAlert(true, AppController.getInstance().getContext());
    }

}
