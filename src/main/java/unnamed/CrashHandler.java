/*
 * Catches any exception that no other handler takes, once installed as the process-wide default
 * handler. It turns the exception into a JSON crash report and passes it to the trip pipeline for
 * upload. It then hands the exception to whichever default handler existed when this object was
 * built. Whether or not reporting succeeds, it sets a broadcast alarm two seconds ahead, so the
 * events receiver gets an intent after the crash. The previous default handler is captured in the
 * constructor, so install chains to whatever handler was the default when install was called.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;

import com.pririvia.co.de.eng.EngineEventsReceiver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "e";

	/**
	 * The default handler at construction time. It receives every crash after reporting, so the
	 * platform's normal crash handling still takes place.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	/**
	 * Built once with FLAG_CANCEL_CURRENT, which cancels any matching PendingIntent that already
	 * exists before creating this one.
	 */
	private PendingIntent restartIntent;

	public CrashHandler(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		Intent restartBroadcast = new Intent(context, EngineEventsReceiver.class);
		restartBroadcast.setAction("com.pririvia.dt.AppL");
		restartBroadcast.putExtra("ex_p_name", context.getPackageName());

		restartIntent = PendingIntent.getBroadcast(context, 0, restartBroadcast, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * Calling this twice chains the second handler to the first, because each constructor records
	 * the default handler that is current at that moment.
	 */
	public static void install(Context context) {
		CrashHandler handler = new CrashHandler(context);
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			// This flag is set first, so it is recorded even if building or sending the report
			// throws.
			AppController.getInstance().getComponents().getAppPreferences().setLocAfterCreate(true);
			String fileName = EventFileUtils.buildFileName(FileType.CRASH, System.currentTimeMillis());
			String report = buildCrashReport(throwable);
			reportCrash(fileName, report, context);

			 throwable.printStackTrace();
		} finally {
			// Runs in finally, so the alarm is set even when reporting throws. RTC with now + 2000
			// ms fires two seconds later by wall-clock time and does not wake a sleeping device.
			scheduleRestart(AlarmManager.RTC, System.currentTimeMillis() + 2 * 1000, restartIntent, context);
			// Passes the crash on, so the earlier handler's behaviour still applies after the
			// report.
			defaultHandler.uncaughtException(thread, throwable);
			WakeLockManager.getInstance().releaseAll();
		}
	}

	/**
	 * Sets a one-shot alarm for the given PendingIntent. On newer platforms AlarmManager.set is
	 * inexact, so delivery may come later than triggerAt.
	 */
	private void scheduleRestart(int type, long triggerAt, PendingIntent operation, Context context){
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(type, triggerAt, operation);
	}

	// The report is sent off the main thread, and the main thread waits for it to finish.
	private void reportCrash(final String fileName, final String report, final Context context) {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			final CountDownLatch done = new CountDownLatch(1);
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						sendReport(fileName, report);
					} finally {
						// Counting down in finally releases the waiting main thread even if
						// sendReport throws.
						done.countDown();
					}
				}
			});
			try {
				done.await();
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and the interrupt flag is restored for later
				// code.
				Thread.currentThread().interrupt();
			}
		} else {
			sendReport(fileName, report);
		}
	}

	/**
	 * Saves the report as a trip under the crash file name, then schedules the upload work that
	 * sends it.
	 */
	private void sendReport(String fileName, String report) {
		final TripMetadataBuilder builder = new TripMetadataBuilder();
		builder.generateTrip(fileName, report);
		WorkScheduler.scheduleS3Upload();
	}



	/**
	 * Produces JSON with these keys: phone_data, format_ver, date, source (the exception message,
	 * which may be null), severity (always "0") and message (the full stack trace). It also logs
	 * an app_crash event while building.
	 */
	private String buildCrashReport(Throwable throwable) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		String stackTrace = writer.toString();
		EventLogger.getInstance().logEvent(EventLogger.EventType.app_crash);
		printWriter.close();
		Map<String, Object> crashInfo = new HashMap<>();
		crashInfo.put("phone_data", AppInfo.toPhoneDataMap());
		crashInfo.put("format_ver", AppController.getInstance().getComponents().getTripService().getSource());
		// Local device time, with the month first and a comma between date and time.
		crashInfo.put("date", DateFormat.format("MM-dd-yyyy,kk:mm:ss", new Date()).toString());
		crashInfo.put("source", throwable.getMessage());
		crashInfo.put("severity", "0");
		crashInfo.put("message", stackTrace);
		return JsonUtil.valueToJson(crashInfo);
	}
}
