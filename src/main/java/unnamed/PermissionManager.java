/*
 * Tracks which Android runtime permissions the app holds by keeping a bit mask in the private
 * "env" SharedPreferences. updatePermissions checks the known TripSegment entries plus any extra
 * ones from the permission config and ORs the bits of granted ones into a fresh mask. For each
 * checked permission whose bit differs from the stored mask, it logs an event and sends a local
 * "pe_change" broadcast. The other public methods ask ContextCompat directly and do not touch the
 * stored mask.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PermissionManager {
    public static final String TAG = "en";
    
    private static SharedPreferences prefs;
    
    private static int getMask() {
        return prefs.getInt("mask", 0);
    }
    
    /**
     * apply commits in memory at once and writes to disk in the background.
     */
    private static void setMask(int mask) {
        prefs.edit().putInt("mask", mask).apply();
    }
    
    // Compares the currently granted permissions with the stored bit mask and reports changes.
    public static synchronized void updatePermissions(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("env", Context.MODE_PRIVATE);
        }
        // Outside setup the method returns after only loading prefs, so no comparison, event or
        // broadcast happens.
        if (!SdkManager.isSetupInProgress())
            return;
        
        // The new mask starts from 0, so it holds only bits whose permission is granted right now.
        // A holder object lets applyPermission add bits across calls.
        MaskHolder maskHolder = new MaskHolder(0);
        
        // A missing value reads as 0, so on the first run every permission already granted is
        // reported as newly granted.
        int oldMask = getMask();
        
        // Fine and coarse share one bit, and each is compared with oldMask, not with the holder.
        // If oldMask has the bit and only fine is granted, the coarse call reports a revoke. If
        // oldMask lacks the bit and both are granted, both calls report a grant.
        applyPermission(PermissionGroups.fineLocation, context, oldMask, maskHolder);
        applyPermission(PermissionGroups.coarseLocation, context, oldMask, maskHolder);
        applyPermission(PermissionGroups.backgroundLocation, context, oldMask, maskHolder);
        applyPermission(PermissionGroups.phoneState, context, oldMask, maskHolder);
        applyPermission(PermissionGroups.activityRecognition, context, oldMask, maskHolder);
        
        // Extra permissions from the permission config are checked the same way; a null array adds
        // none.
        TripSegment[] tpes = AppController.getInstance().getComponents().getPermissionConfig().getExtraPermissions();
        if (tpes != null) {
            for (TripSegment tpe : tpes) {
                applyPermission(tpe, context, oldMask, maskHolder);
            }
        }
        
        // The mask is saved and logged only when it changed. For example, old 1 and new 17 after
        // background location is granted logs "mask 1 - 17".
        if (maskHolder.mask != oldMask) {
            setMask(maskHolder.mask);
            
            EventLogger.getInstance().logEvent(EventLogger.EventType.permission, "mask " + oldMask + " - " + maskHolder.mask);
        }
    }
    
    // Adds the permission's bit to the new mask and broadcasts a grant or revoke relative to the old mask.
    private static void applyPermission(TripSegment tpe, Context context, int oldMask, MaskHolder maskHolder) {
        // A granted permission sets its bit, but an event fires only when that bit was clear in
        // oldMask. A missing permission fires a revoke only when all of its bits were set in
        // oldMask.
        if (hasPermission(tpe.permission, context)) {
            maskHolder.mask |= tpe.mask.value;
            
            if ((oldMask & tpe.mask.value) == 0) {
                EventLogger.getInstance()
                           .logEvent(EventLogger.EventType.permission, "grant " + tpe.permission);
                
                // The enum comparison also matches coarse location, since it shares MASK_LOCATION,
                // so GeofenceManager is told on either grant.
                if (tpe.mask == PermissionGroups.fineLocation.mask) {
                    GeofenceManager.handlePermissionGranted(context.getApplicationContext());
                }
                
                broadcastChange(context, tpe.permission, true);
            }

        } else {
            if ((oldMask & tpe.mask.value) == tpe.mask.value) {
                EventLogger.getInstance()
                           .logEvent(EventLogger.EventType.permission, "revoke " + tpe.permission);
                
                broadcastChange(context, tpe.permission, false);
            }
        }
    }
    
    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process see it. The
     * extras carry the permission string and true for a grant or false for a revoke.
     */
    private static void broadcastChange(Context context, String permission, boolean granted) {
        Intent intent = new Intent("pe_change");
        intent.putExtra("pe_name", permission);
        intent.putExtra("pe_state", granted);
        
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * True only when hasRequiredPermissions holds and every extra permission from the config is
     * granted; a null extra array means only the required ones count.
     */
    public static boolean hasAllPermissions(Context context) {
        boolean result;
        if (!(result = hasRequiredPermissions(context))) return false;

        TripSegment[] tpes = AppController.getInstance().getComponents().getPermissionConfig().getExtraPermissions();
        if (tpes != null) {
            for (TripSegment tpe : tpes) {
                if (!hasPermission(tpe.permission, context)) {
                    result = false;
                    break;
                }
            }
        }
        
        return result;
    }

    private static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
    
    public static boolean hasRequiredPermissions(Context context) {
        boolean hasLocationPermissions = hasLocationPermissions(context);
        
        if (SdkUtils.isAtLeastQ()) {
            return hasLocationPermissions && hasBackgroundLocation(context);
        }

        return hasLocationPermissions;
    }
    
    public static boolean hasLocationPermissions(Context context) {
        return hasPermission(PermissionGroups.fineLocation.permission, context) && hasPermission(PermissionGroups.coarseLocation.permission, context);
    }
    
    public static boolean hasBackgroundLocation(Context context) {
        return hasPermission(PermissionGroups.backgroundLocation.permission, context);
    }
    
    public static boolean hasPhonePermission(Context context) {
        return hasPermission(PermissionGroups.phoneState.permission, context);
    }

    public static boolean hasActivityPermission(Context context) {
        return hasPermission(PermissionGroups.activityRecognition.permission, context);
    }

    /**
     * A mutable int box: Java passes an int by value, so applyPermission writes into this object
     * to build one mask across several calls.
     */
    static class MaskHolder {
        int mask;

        MaskHolder(int mask2) {
            this.mask = mask2;
        }
    }
}
