/*
 * Forwards local broadcasts about permission, Wi-Fi, location and mobile data state to one
 * EnvironmentStateListener. The single instance registers its receiver with LocalBroadcastManager
 * when it is constructed. The receiver decodes each intent and passes it to a private dispatcher,
 * which calls the current listener if one is set. setListener and removeListener change that
 * listener under the instance monitor. SdkManager.syncDataState sends the DATA_STATE broadcast
 * that this receiver handles.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.sdk.EnvironmentStateListener;

/**
 * Forwards permission and connectivity state broadcasts to the registered listener
 */
public class EnvironmentStateMonitor {

    private static EnvironmentStateMonitor instance;
    private EnvironmentStateListener listener;

    private final static Object lock = new Object();

    /**
     * "pe_change" intents carry a permission name and a boolean state. The other actions carry an
     * int "extra.STATE" in which 0 means off and a positive value means on.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null)
                return;

            String action = intent.getAction();

            if (action.equals("pe_change")) {
                String permission = intent.getStringExtra("pe_name");
                boolean permState = intent.getBooleanExtra("pe_state", false);

                if (!TextUtils.isEmpty(permission)) {
                    onPermissionChanged(permission, permState);
                }
            } else { // data changes
                int state = intent.getIntExtra("extra.STATE", -1);
                // A missing extra defaults to -1, so intents without a state are dropped.
                if (state < 0)
                    return;

                boolean bState = state > 0;

                // An action that is in the filter but not matched here is ignored.
                if (action.equals("com.pririvia.sdk.WIFI_STATE")) {
                    onWifiChanged(bState);
                } else if (action.equals("com.pririvia.sdk.LOC_STATE")) {
                    onLocationChanged(bState);
                } else if (action.equals("com.pririvia.sdk.DATA_STATE")) {
                    onMobileDataChanged(bState);
                }
            }
        }
    };

    /**
     * Registration happens only once, with the context of the first getInstance call; a null
     * context at that point throws IllegalArgumentException.
     */
    private EnvironmentStateMonitor(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        IntentFilter filter = new IntentFilter("pe_change");
        filter.addAction("com.pririvia.sdk.DATA_STATE");
        filter.addAction("com.pririvia.sdk.LOC_STATE");
        filter.addAction("com.pririvia.sdk.WIFI_STATE");
        LocalBroadcastManager.getInstance(context).registerReceiver(stateReceiver, filter);
    }

    /**
     * Contexts passed after the instance exists are ignored.
     */
    public static EnvironmentStateMonitor getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new EnvironmentStateMonitor(context);
            }
            return instance;
        }
    }

    private void onPermissionChanged(String permission, boolean isEnabled) {
        // The listener is copied to a local first, so a removeListener call between the null check
        // and the call cannot cause a null dereference.
        EnvironmentStateListener current = this.listener;
        if (current != null) {
            current.onPermissionStateChanged(permission, isEnabled);
        }
    }

    private void onWifiChanged(boolean isEnabled) {
        EnvironmentStateListener current = this.listener;
        if (current != null) {
            current.onWifiStateChanged(isEnabled);
        }
    }

    private void onLocationChanged(boolean isEnabled) {
        EnvironmentStateListener current = this.listener;
        if (current != null) {
            current.onLocationStateChanged(isEnabled);
        }
    }

    private void onMobileDataChanged(boolean isEnabled) {
        EnvironmentStateListener current = this.listener;
        if (current != null) {
            current.onMobileDataStateChanged(isEnabled);
        }
    }

    /**
     * The listener is assigned before the permission refresh, so any notification that the refresh
     * raises finds the new listener.
     */
    public synchronized void setListener(EnvironmentStateListener listener, Context context) {
        this.listener = listener;
        /* update permission statuses */
        PermissionManager.updatePermissions(context);
    }

    public synchronized void removeListener(EnvironmentStateListener listener) {
        // Matches by identity, so a listener that is no longer current cannot clear its
        // replacement.
        if (listener == this.listener) {
            this.listener = null;
        }
    }
}
