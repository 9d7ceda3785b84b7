package io.moj.mobile.android.motion.service.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.moj.java.sdk.auth.OnAccessTokenExpiredListener;
import io.moj.mobile.android.motion.event.LocalEvent;
import io.moj.mobile.android.motion.event.LocalEventManager;

/**
 * Service that exposes {@link MojioAccountAuthenticator} to the system and
 * broadcasts a session-expired event when the access token can no longer be refreshed.
 *
 * @see MojioAccountAuthenticator
 */
public class MojioAccountAuthenticatorService extends Service implements OnAccessTokenExpiredListener {

    /**
     * Created in onCreate, so onBind relies on onCreate having already run.
     */
    private MojioAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new MojioAccountAuthenticator(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Hands the system the binder of the account authenticator. Account-manager requests reach
        // MojioAccountAuthenticator through it.
        return authenticator.getIBinder();
    }

    @Override
    public void onAccessTokenExpired() {
        // Called by the authenticator when a refresh fails for good. Broadcasts locally so the app
        // can end the session.
        LocalEventManager.INSTANCE.broadcast(this, LocalEvent.SESSION_EXPIRED);
    }
}
