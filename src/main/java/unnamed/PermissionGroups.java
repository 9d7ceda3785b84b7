/*
 * Defines shared static TripSegment entries, each pairing an Android permission string with its
 * PermissionMask bit, and builds per-instance lists from them. Fine and coarse location share
 * MASK_LOCATION, so one stored bit stands for both.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PermissionGroups {
    public static final String TAG = "eo";
    
    public static TripSegment coarseLocation = new TripSegment("android.permission.ACCESS_COARSE_LOCATION", PermissionMask.MASK_LOCATION);
    public static TripSegment fineLocation = new TripSegment("android.permission.ACCESS_FINE_LOCATION", PermissionMask.MASK_LOCATION);
    public static TripSegment backgroundLocation =
            new TripSegment("android.permission.ACCESS_BACKGROUND_LOCATION",
                            PermissionMask.MASK_BG_LOCATION);
    public static TripSegment phoneState = new TripSegment("android.permission.READ_PHONE_STATE", PermissionMask.MASK_PHONE);
    public static TripSegment storage = new TripSegment("android.permission.WRITE_EXTERNAL_STORAGE", PermissionMask.MASK_STORAGE);

    public static TripSegment activityRecognition =
            new TripSegment("android.permission.ACTIVITY_RECOGNITION",
                            PermissionMask.MASK_ACTIVITY_RECOGNITION);
    public static TripSegment recordAudio = new TripSegment("android.permission.RECORD_AUDIO", PermissionMask.MASK_VOICE_RECORD);

    private List<TripSegment> basePermissions = new ArrayList<>();
    private List<TripSegment> phonePermissions = new ArrayList<>();
    private List<TripSegment> allPermissions = new ArrayList<>();
    
    /**
     * basePermissions always starts with fine then coarse location. On Android Q or later, as
     * SdkUtils.isAtLeastQ reports, it also adds background location and activity recognition.
     * allPermissions is base followed by phone, so it holds three entries below Q and five from Q.
     */
    public PermissionGroups() {
        basePermissions.add(fineLocation);
        basePermissions.add(coarseLocation);

        if (SdkUtils.isAtLeastQ()) {
            basePermissions.add(backgroundLocation);
            basePermissions.add(activityRecognition);
        }

        phonePermissions.add(phoneState);

        allPermissions.addAll(basePermissions);
        allPermissions.addAll(phonePermissions);
    }
}
