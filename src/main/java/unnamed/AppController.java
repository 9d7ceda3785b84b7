/*
 * Bootstraps the app in two steps from static entry points: start stores the context and component
 * bundle and loads config, and startApp later runs a one-time initialization that needs both
 * already set. Initialization checks Play services, sets up notification channels and crash
 * reporting, and compares saved version data with the installed build to decide on an upgrade
 * pass. It then records first-launch or later-launch state, checks location providers and restarts
 * speed checking if a trip was cut off. Persistent values are read and written through
 * getComponents().getValue(), and one lazily created instance holds the shared state.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.pririvia.co.de.eng.SpeedCheckService.StartReason;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.concurrent.TimeUnit;

import unnamed.EventLogger.EventType;

public class AppController {

	private static AppController instance;

	private Context context;
	private boolean initialized;
	private AppComponents appComponents;

	public static synchronized AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}


	public AppComponents getComponents() {
		return appComponents;
	}

	private void init(Context context, AppComponents appComponents) {
		this.context = context;
		this.appComponents = appComponents;
		getComponents().getConfig().loadConfig();
	}

	/**
	 * Runs at most once per instance because the flag is checked and set under the instance lock.
	 * The flag is set before the remaining steps, so a failure in those steps is not retried on a
	 * later call.
	 */
	private synchronized void initialize() {
		if (initialized) {
			return;
		}
		checkPlayServices(context);
		HealthReporter.reportHealth(context);
		NotificationChannels.createChannels(context);
		initialized = true;
		getComponents().getConfig().loadConfig();
		AppInfo.init(context);
		TripController.getInstance().reset();
		startSensors(context);

		String versionName = AppInfo.readVersionName(context);
		// Fresh installs skip the upgrade pass, since onLaunch handles them. Otherwise an upgrade
		// runs when no version name was saved, when the name differs, or when the saved build is
		// lower. For example, a saved build 41 with current build 42 upgrades even if the names
		// match.
		if (!getInstance().getComponents().getValue().isFreshInstall()) {
			if (getInstance().getComponents().getValue().getSavedVersionName() == null
					|| !getInstance().getComponents().getValue().getSavedVersionName().equals(versionName)
					|| getInstance().getComponents().getValue().getSavedAppBuild() < AppInfo.getAppBuild()
					) {
				getInstance().upgradeApp(versionName);
			}
		}
		getInstance().onLaunch();
		AppLifecycle.onCreateApp();
		if (SdkUtils.shouldCheckProviders()) {
			checkLocationProviders(context);
		}
		recoverTrip();
	}

	public void startSensors(Context context) {
		if (LicenseConfig.getInstance().isReportCrashes()) {
			CrashHandler.install(context);
		}
	}

	/**
	 * Compares the current GPS and network provider states, as 1 or 0, with the values returned by
	 * getUploadSettings and getLocationSettings. A -1 in either means there is nothing to compare,
	 * so the current states are only stored. Example: a stored 1 against GPS now off (0) triggers
	 * handleRegEndUponBoot and a debug log before the new states are stored.
	 */
	private static void checkLocationProviders(Context context) {
		LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		int gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
		int networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? 1 : 0;
		int uploadSetting = getInstance().getComponents().getValue().getUploadSettings();
		int locationSetting = getInstance().getComponents().getValue().getLocationSettings();
		if(uploadSetting == -1 || locationSetting == -1) {
			getInstance().getComponents().getValue().setGpsProviderEnabled(gpsEnabled == 1);
			getInstance().getComponents().getValue().setNetworkProviderEnabled(networkEnabled == 1);
			return;
		}
		if (gpsEnabled != uploadSetting
				|| networkEnabled != locationSetting) {
			GeofenceManager.handleRegEndUponBoot(context);
			EventLogger.getInstance().logEvent(EventType.debug, "gps or network provider was changes since last applaunch");
		}
		getInstance().getComponents().getValue().setGpsProviderEnabled(gpsEnabled == 1);
		getInstance().getComponents().getValue().setNetworkProviderEnabled(networkEnabled == 1);
	}


	/**
	 * A still-saved trip start timestamp means the process ended mid-trip, so the event is logged.
	 * If the trip began less than 60 minutes ago, speed checking restarts with reason GEO; for
	 * example, 45 minutes ago restarts, while 90 minutes ago is only logged. A non-numeric
	 * timestamp makes parseLong throw, and the exception is caught and printed.
	 */
	private static void recoverTrip() {
		String tripStartTs = getInstance().getComponents().getValue().getTripStartTimestamp();
		if (tripStartTs != null) {
			try {
				EventLogger.getInstance().logEvent(EventType.app_error, "app kill in trip , start ts : " + tripStartTs + " DT: " + SdkUtils.formatMillisDefault(Long.parseLong(tripStartTs)));
				if (System.currentTimeMillis() - Long.parseLong(tripStartTs) < TimeUnit.MINUTES.toMillis(60)) {
					Bundle b = new Bundle();
					b.putSerializable("start_reason", StartReason.GEO);
					TripController.getInstance().startSpeedCheck(StartReason.GEO.toString(), b, getInstance().getContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs only failures, recording the result code plus whether the user could resolve it.
	 */
	private static void checkPlayServices(Context context) {
		int resCode = PlayServicesHelper.checkPlayServicesAvailability(context);
		if (resCode != ConnectionResult.SUCCESS) {
			boolean isResolvable = GoogleApiAvailability.getInstance().isUserResolvableError(resCode);
			EventLogger.getInstance().logEvent(EventType.app_gpls_error, resCode + " res: " + isResolvable);
		}
	}

	/**
	 * Must be called before startApp, since initialization reads the context and components stored
	 * here.
	 */
	public static void start(Context context, AppComponents components) {
		getInstance().init(context, components);
	}

	public static void startApp() {
		getInstance().initialize();
	}

	/**
	 * The log entry and showMessage read the previously saved version before the saved version,
	 * name and build are overwritten at the end, which keeps the old-to-new information intact.
	 * Saved timestamp and trip count are reset to zero, and any score data is resaved with
	 * modificationDate 0.
	 */
	private void upgradeApp(String versionName) {
		recordSerial();
		getInstance().getComponents().getValue().getAlertSettings();
		if (LicenseConfig.getInstance().isSdkMode()) {
			EventLogger.getInstance().logEvent(EventType.app_upgrade, getInstance().getComponents().getValue().getSavedVersionName()
					+ ">" + versionName + ", " + getInstance().getComponents().getValue().getSavedAppVersion()
					+ ">" + AppInfo.getAppVersion());
		} else {
			EventLogger.getInstance().logEvent(EventType.app_upgrade, buildUpgradeLabel(versionName));
		}
		getComponents().getSource().showMessage(getInstance().getComponents().getValue().getSavedAppVersion(),
				versionName, getInstance().getContext());
		getInstance().getComponents().getValue().setSavedTimestamp(0L);
		getInstance().getComponents().getValue().setSavedTripCount(0);
		ScoreData data = getInstance().getComponents().getValue().getScoreData();
		if (data != null) {
			data.modificationDate = 0;
			getInstance().getComponents().getValue().saveScoreData(data);
		}
		getInstance().getComponents().getValue().setSavedAppVersion(AppInfo.getAppVersion());
		getInstance().getComponents().getValue().setSavedVersionName(AppInfo.readVersionName(context));
		getInstance().getComponents().getValue().setSavedAppBuild(AppInfo.getAppBuild());
		AppLifecycle.onUpgrade();
	}

	/**
	 * Stores the device serial only when the app targets API level O_MR1 or lower.
	 */
	private void recordSerial() {
		int targetSdk = getInstance().getContext().getApplicationInfo().targetSdkVersion;

		if (targetSdk <= Build.VERSION_CODES.O_MR1) {
			DeviceSerialStore.getInstance(getInstance().getContext()).saveSerialNumber();
			EventLogger.getInstance().logEvent(EventType.debug, "stored device serial number: "
					+ DeviceSerialStore.getInstance(getInstance().getContext()).getSerialNumber());
		}
	}

	/**
	 * Format is oldVersion(oldBuild)>newName(newBuild), for example 3.1(41)>3.2(42).
	 */
	private String buildUpgradeLabel(String versionName) {
		return getInstance().getComponents().getValue().getSavedAppVersion() + "(" + getInstance().getComponents().getValue().getSavedAppBuild() + ")"
				+ ">" + versionName + "(" + AppInfo.getAppBuild() + ")";
	}

	/**
	 * On a fresh install this saves the current version, name and build as the baseline for later
	 * upgrade checks, then marks the install handled, runs first-launch geofence setup and logs.
	 * Otherwise it marks a previous launch and checks device settings.
	 */
	public void onLaunch() {

		PermissionManager.updatePermissions(context);
		if (getInstance().getComponents().getValue().isFreshInstall()) {
			recordSerial();
			getInstance().getComponents().getValue().getAlertSettings();
			getInstance().getComponents().getValue().setSavedAppVersion(AppInfo.getAppVersion());
			getInstance().getComponents().getValue().setSavedVersionName(AppInfo.readVersionName(context));
			getInstance().getComponents().getValue().setSavedAppBuild(AppInfo.getAppBuild());
			getInstance().getComponents().getValue().setFreshInstallHandled();

			GeofenceManager.handleFirstLaunch(context);

			String info = AppInfo.getAppVersion() + "(" + AppInfo.getAppBuild() + ")";
			EventLogger.getInstance().logEvent(EventType.app_first_launch, info + ", fresh install");
		} else {
			getInstance().getComponents().getValue().setLaunchedBefore(true);
			checkPermissions(context);
		}
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Writes a periodic status log when any one of GPS, network location, Wi-Fi or mobile data is
	 * off.
	 */
	private void checkPermissions(Context context) {
		if (!SdkUtils.isGpsProviderEnabled(context)
				|| !SdkUtils.isNetworkProviderEnabled(context)
				|| !NetworkUtils.isWifiEnabled(context)
				|| !NetworkUtils.isMobileDataEnabled(context)) {
			EventLogger.getInstance().logPeriodicStatus();
		}
	}

	public String getDeviceKey() {
		return "123";
	}
}
