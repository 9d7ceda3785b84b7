package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started (not bound) service that its own code stops.
 */
public abstract class BaseService extends Service {

    public static void launchService(Context context, Intent intent) {
        // A plain start, not a foreground one; newer Android refuses it while the app is in the
        // background.
        context.startService(intent);
    }

    public void stop() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
