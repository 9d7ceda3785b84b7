/*
 * Stand-in for the vendor client library io.moj.java.sdk (unnamed road translation); written from the app's calls.
 */
package io.moj.java.sdk.model.enums;

import java.util.Locale;

/** The geocoder's "Unnamed Road" in the device's language. */
public enum UnnamedRoadTranslation {
    ENGLISH("en", "Unnamed Road"),
    FRENCH("fr", "Route sans nom"),
    GERMAN("de", "Unbenannte Straße"),
    SPANISH("es", "Calle sin nombre");

    private static final String UNNAMED_ROAD = "Unnamed Road";

    private final String language;
    private final String text;

    UnnamedRoadTranslation(String language, String text) {
        this.language = language;
        this.text = text;
    }

    /** Replaces each "Unnamed Road" in the text with the default locale's wording. */
    public static String replaceAnyUnnamedRoadWithLocalizedString(String text) {
        if (text == null) return null;
        String language = Locale.getDefault().getLanguage();
        for (UnnamedRoadTranslation t : values()) {
            if (t.language.equals(language)) {
                return text.replace(UNNAMED_ROAD, t.text);
            }
        }
        return text;
    }
}
