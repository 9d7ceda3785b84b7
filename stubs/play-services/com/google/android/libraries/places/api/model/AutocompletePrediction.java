// Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction (Google Places
// SDK): one suggestion for a typed query; a given CharacterStyle marks the typed text in it.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;
    private final String primaryText;
    private final String secondaryText;
    private final String query;

    private AutocompletePrediction(String placeId, String fullText, String primaryText, String secondaryText, String query) {
        this.placeId = placeId;
        this.fullText = fullText;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.query = query;
    }

    public static Builder builder(String placeId) {
        return new Builder(placeId);
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return styled(fullText, matchStyle);
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    private SpannableString styled(String text, CharacterStyle style) {
        SpannableString s = new SpannableString(text);
        if (style != null && query != null && !query.isEmpty()) {
            // Marks only the first case-insensitive match of the query; the Places SDK marks the
            // matched ranges the service sends.
            int at = text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
            if (at >= 0) {
                s.setSpan(CharacterStyle.wrap(style), at, at + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    @Override
    public String toString() {
        return "AutocompletePrediction{placeId=" + placeId + ", fullText=" + fullText + "}";
    }

    public static final class Builder {
        private final String placeId;
        private String fullText = "";
        private String primaryText = "";
        private String secondaryText = "";
        private String query;

        private Builder(String placeId) {
            this.placeId = placeId;
        }

        public Builder setFullText(String text) { fullText = text; return this; }
        public Builder setPrimaryText(String text) { primaryText = text; return this; }
        public Builder setSecondaryText(String text) { secondaryText = text; return this; }

        /** The typed text the suggestion answers (the stand-in marks it when styled). */
        public Builder setQuery(String query) { this.query = query; return this; }

        public AutocompletePrediction build() {
            return new AutocompletePrediction(placeId, fullText, primaryText, secondaryText, query);
        }
    }
}
