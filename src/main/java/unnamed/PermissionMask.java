/*
 * Gives each permission group its own bit, from 1 to 64, so several groups combine by OR into one
 * int.
 */
package unnamed;

public enum PermissionMask {
    MASK_LOCATION(1),
    MASK_PHONE(2),
    MASK_CAMERA(4),
    MASK_STORAGE(8),
    MASK_BG_LOCATION(16),
    MASK_ACTIVITY_RECOGNITION(32),
    MASK_VOICE_RECORD(64);
    
    PermissionMask(int val) {
        this.value = val;
    }
    
    final int value;
}
