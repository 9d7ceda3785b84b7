package io.moj.m4m.java.messaging.constant.enums;

/**
 * Command Type ENUM
 * <pre>
 *
 * <<!--
 * DEV_REBOOT: Reboot the device
 * DEV_SAVE_CONFIG: Save the current configuration
 * DEV_RESET: Perform a full factory reset, clear all files, user data and settings
 * DEV_RESET_PROFILE: Reset profile and any profile settings. 
 * DEV_WIFI_TOGGLE: Toggle Wi-Fi
 * DEV_GPS_TOGGLE: Toggle GPS
 * DEV_CLEAR_BUFFER: Clear device Buffer
 * DEV_FLUSH_BUFFER: Flush device memory buffer. 
 * DEV_FOTA_CHECK: Check for a Firmware update (if policy is none).
 * DEV_SEND_SMS: Send SMS to specified phone number
 * DEV_TIME_SYNC: Send a Time Sync request.
 * DEV_AGPS_REQ: Request AGPS update from agps server. 
 * DEV_RECAL_ACCL: Recalibrate the accelerometer (make sure it is lying flat and stationary).
 * DEV_SYS_PREP: Do certain steps to prepare for device shutdown.
 * DEV_INIT_BOOTSTRAP: Re-initiate the bootstrap process (if supported by firmware).
 * VEH_VBUS_TOGGLE: Build and publish the commands necessary to disable vBus, or enable vBus, based on the current state of the vBus(i.e. not disabled, or not enabled). 
 * VEH_VBUS_POLLING_TOGGLE: Enable/Disable vBus polling, based on configured timing,  or disable it if it's currently enabled.
 * VEH_INIT_VBUS_DETECT: If supported, and capable of initiating vBus detection.
 * VEH_RESET_TRIP_STATS: Request firmware to reset trip stats count.
 * PT_CMD_LED_FLASH: Command to turn on LED flash
 * PT_CMD_BEEP: Command to turn on beeping
 * PT_CMD_SET_LOST_MODE: Command to turn on lost mode
 * -->
 * </pre>
 *
 */
public enum CommandType {
	// Device Commands
    DEV_REBOOT("DEV_REBOOT"),
    /**
     * Each constant's string equals its name, and fromValue matches on this string, so renaming a
     * constant without its string would break lookups for the old name.
     */
    DEV_SAVE_CONFIG("DEV_SAVE_CONFIG"),
    DEV_RESET("DEV_RESET"),
    DEV_RESET_PROFILE("DEV_RESET_PROFILE"),
    DEV_WIFI_TOGGLE("DEV_WIFI_TOGGLE"),
    DEV_GPS_TOGGLE("DEV_GPS_TOGGLE"),
    DEV_CLEAR_BUFFER("DEV_CLEAR_BUFFER"),
    DEV_FLUSH_BUFFER("DEV_FLUSH_BUFFER"),
    DEV_FOTA_CHECK("DEV_FOTA_CHECK"),
    DEV_SEND_SMS("DEV_SEND_SMS"),
    DEV_TIME_SYNC("DEV_TIME_SYNC"),
    DEV_AGPS_REQ("DEV_AGPS_REQ"),
    DEV_RECAL_ACCL("DEV_RECAL_ACCL"),
    DEV_SYS_PREP("DEV_SYS_PREP"),
    DEV_INIT_BOOTSTRAP("DEV_INIT_BOOTSTRAP"),
    // Vehicle commands
    VEH_VBUS_TOGGLE("VEH_VBUS_TOGGLE"),
    VEH_VBUS_POLLING_TOGGLE("VEH_VBUS_POLLING_TOGGLE"),
    VEH_INIT_VBUS_DETECT("VEH_INIT_VBUS_DETECT"),
    VEH_RESET_TRIP_STATS("VEH_RESET_TRIP_STATS"),
    // Peripheral device commands
    PT_CMD_LED_FLASH("PT_CMD_LED_FLASH"),
    PT_CMD_BEEP("PT_CMD_BEEP"),
    PT_CMD_SET_LOST_MODE("PT_CMD_SET_LOST_MODE");

    private final String type;

    CommandType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the Command Type Enum for the specified value
     *
     * @param value
     * @return CommandType
     */
    public static CommandType fromValue(String value) {
        for (CommandType commandType : values()) {
            // Calling value.equals means a null argument throws NullPointerException. The
            // comparison is exact and case-sensitive, so "dev_reboot" does not match.
            if (value.equals(commandType.getType())) {
                return commandType;
            }
        }
        // A non-null string that matches no constant gives null.
        return null;
    }
}
