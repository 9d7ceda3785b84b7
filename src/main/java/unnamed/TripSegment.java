package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A permission the SDK asks about, with the group mask it counts towards.
 */
public class TripSegment {

    @SerializedName("permission")
    public String permission;

    @SerializedName("mask")
    public PermissionMask mask;

    /**
     * The mask reference is stored as given, without a copy.
     */
    public TripSegment(String permission, PermissionMask mask) {
        this.permission = permission;
        this.mask = mask;
    }
}
