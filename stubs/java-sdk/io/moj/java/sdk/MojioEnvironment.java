/*
 * Stand-in for the vendor client library io.moj.java.sdk (named environments); written from the app's calls.
 */
package io.moj.java.sdk;

/** The named server environments; the app's branded environment builds the URLs. */
public enum MojioEnvironment {
    PROD(""),
    PREPROD("preprod"),
    STAGING("staging"),
    DEVELOP("develop"),
    CUSTOM("custom");

    private final String prefix;

    MojioEnvironment(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public static MojioEnvironment fromPrefix(String prefix) {
        if (prefix == null) return null;
        for (MojioEnvironment env : values()) {
            if (env.prefix.equalsIgnoreCase(prefix)) return env;
        }
        return null;
    }
}
