package io.moj.m4m.java.messaging.receive.map;

import io.moj.m4m.java.messaging.constant.enums.CommandParameterType;
import io.moj.m4m.java.model.enums.DurationUnit;

import java.util.Map;

import org.apache.avro.util.Utf8;

/**
 * A wrapper for user defines commands.
 */
public class CommandsWrapper {

    // Map from which command parameters are retrieved.
    private final Map<CharSequence, Object> commands;

    /**
     * The map is stored as given, not copied, so later changes by the caller show through every
     * getter.
     */
    public CommandsWrapper(Map<CharSequence, Object> commands) {
        this.commands = commands;
    }

    /**
     * The key is wrapped in Utf8 because Utf8 equals and hashes only against other Utf8 instances,
     * so a plain String key would never match keys decoded as Utf8. A map keyed by String would
     * return null here for every parameter.
     */
    private Object retrieve(CommandParameterType key) {
        return commands.get(new Utf8(key.getType()));
    }

    /**
     * Retrieves Profile Name command.
     *
     * @return the mapped object of #String
     */
    public String getProfileName() {
        // A missing parameter makes retrieve return null, and toString then throws
        // NullPointerException. The same holds for every String getter in this class.
        return retrieve(CommandParameterType.PROFILE_NAME).toString();
    }

    /**
     * Retrieves Status command.
     *
     * @return the mapped object of #Boolean
     */
    public Boolean getStatus() {
        // A missing parameter returns null rather than throwing, and a value of another type
        // throws ClassCastException.
        return (Boolean) retrieve(CommandParameterType.STATUS);
    }

    /**
     * Retrieves Device FOTA server address command
     *
     * @return the mapped object of #String
     */
    public String getServerAddress() {
        return retrieve(CommandParameterType.DEV_FOTA_SERVER_ADDR).toString();
    }

    /**
     * Retrieves SMS Message command.
     *
     * @return the mapped object of #String
     */
    public String getSmsMessage() {
        return retrieve(CommandParameterType.SMS_MESSAGE).toString();
    }

    /**
     * Retrieves SMS destination phone number command.
     *
     * @return the mapped object of #String
     */
    public String getSmsPhoneNumber() {
        return retrieve(CommandParameterType.SMS_DEST_PHONE).toString();
    }

    /**
     * Retrieves Bootstrap Server URI command.
     *
     * @return the mapped object of #String
     */
    public String getBootstrapServerUri() {
        return retrieve(CommandParameterType.BOOTSTRAP_SRV_URI).toString();
    }

    /**
     * Retrieves bootstrap certificate command.
     *
     * @return the mapped object of #String
     */
    public String getBootstrapCerteficate() {
        return retrieve(CommandParameterType.BOOTSTRAP_CERT).toString();
    }

    /**
     * Retrieves bootstrap secret command.
     *
     * @return the mapped object of #String
     */
    public String getBootstrapSecret() {
        return retrieve(CommandParameterType.BOOTSTRAP_SECRET).toString();
    }

    /**
     * Retrieves duration command.
     *
     * @param durationUnit - result duration unit
     * @return the mapped object of #Double
     */
    public Double getDuration(DurationUnit durationUnit) {
        // The stored value must be a Double, and a missing one passes null into convertToDefault.
        return durationUnit.convertToDefault((Double) retrieve(CommandParameterType.DURATION));
    }

    /**
     * Retrieves color command.
     *
     * @return the mapped object of #Integer
     */
    public Integer getColor() {
        // A missing color returns null, and a non-Integer value throws ClassCastException.
        return (Integer) retrieve(CommandParameterType.COLOR);
    }

    /**
     * Retrieves mode command.
     *
     * @return the mapped object of #Integer
     */
    public Integer getMode() {
        return (Integer) retrieve(CommandParameterType.MODE);
    }

}
