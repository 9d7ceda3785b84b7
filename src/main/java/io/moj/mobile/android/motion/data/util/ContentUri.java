/*
 * Builds and parses content URIs for one provider authority: the first path segment names an
 * entity class and an optional second segment names an item id. Each instance wraps a mutable
 * Uri.Builder that every fluent call extends, and toUri() builds the result. The static helpers
 * produce shared entity URIs and read back the id, entity, limit, delete flag and selection, so
 * the parameter names here must match on both sides.
 */
package io.moj.mobile.android.motion.data.util;

import android.net.Uri;
import android.text.TextUtils;

import io.moj.mobile.module.utility.android.io.db.Selection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for dealing with Uris
 *
 */
public class ContentUri {

    private static final String AUTHORITY = "io.moj.mobile.android.motion.tdg";
    private static final String CONTENT_SCHEMA = "content";
    private static final String SELECTION_ARGS_DELIMITER = ",";

    public static final String PARAM_LIMIT = "limit";
    public static final String PARAM_SELECTION = "selection";
    public static final String PARAM_SELECTION_ARGS = "selectionArgs";
    public static final String PARAM_DELETE = "delete";

    /**
     * Base URI with no path; forProvider() returns this same instance.
     */
    private static final Uri BASE_URI = new Uri.Builder()
            .scheme(CONTENT_SCHEMA)
            .authority(AUTHORITY)
            .build();

    /**
     * Keeps one built entity URI per class, so repeated forEntity calls reuse it; entries are
     * never removed.
     */
    private static final Map<Class, Uri> URI_CACHE = new HashMap<>();

    private final Uri.Builder builder;

    public ContentUri(Class zClass) {
        builder = BASE_URI.buildUpon().appendPath(zClass.getSimpleName());
    }

    // assumes a content uri with the correct authority setup
    protected ContentUri(Uri uri) {
        builder = uri.buildUpon();
    }

    public ContentUri id(String id) {
        builder.appendPath(id);
        return this;
    }

    public ContentUri limit(int limit) {
        builder.appendQueryParameter(PARAM_LIMIT, String.valueOf(limit));
        return this;
    }

    public ContentUri delete(boolean delete) {
        builder.appendQueryParameter(PARAM_DELETE, String.valueOf(delete));
        return this;
    }

    /**
     * Sets delete=true and stores the statement and the comma-joined arguments as query
     * parameters. parseSelection splits on commas, so the arguments come back intact only when
     * none of them contains a comma.
     */
    public ContentUri delete(Selection selection) {
        delete(true);
        builder.appendQueryParameter(PARAM_SELECTION, selection.getStatement());

        String[] args = selection.getArgs();
        if (args != null && args.length > 0) {
            String selectionArgs = TextUtils.join(SELECTION_ARGS_DELIMITER, args);
            builder.appendQueryParameter(PARAM_SELECTION_ARGS, selectionArgs);
        }
        return this;
    }

    public Uri toUri() {
        return builder.build();
    }

    public static Uri forEntity(Class zClass) {
        Uri uri = URI_CACHE.get(zClass);
        if (uri == null) {
            uri = BASE_URI.buildUpon().appendPath(zClass.getSimpleName()).build();
            URI_CACHE.put(zClass, uri);
        }
        return uri;
    }

    public static Uri forEntityItem(Class zClass, String id) {
        return new ContentUri(zClass).id(id).toUri();
    }

    public static Uri forProvider() {
        return BASE_URI;
    }

    /**
     * Returns null when the URI has only the entity segment.
     */
    public static String parseId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : null;
    }

    public static String parseEntity(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments != null && segments.size() > 0) {
            return segments.get(0);
        }
        return null;
    }

    public static Integer parseLimit(Uri uri) {
        String limit = uri.getQueryParameter(PARAM_LIMIT);
        // A missing or empty limit gives null; a non-numeric value throws NumberFormatException.
        return TextUtils.isEmpty(limit) ? null : Integer.parseInt(limit);
    }

    public static boolean parseDelete(Uri uri) {
        // An absent parameter reads as false.
        return uri.getBooleanQueryParameter(PARAM_DELETE, false);
    }

    public static Selection parseSelection(Uri uri) {
        String selectionStatement = uri.getQueryParameter(PARAM_SELECTION);

        Selection selection = null;
        // Without a statement no Selection is built, even if arguments are present. With a
        // statement but no arguments, the Selection gets null arguments.
        if (!TextUtils.isEmpty(selectionStatement)) {

            String[] selectionArgs = null;
            String selectionArgsString = uri.getQueryParameter(PARAM_SELECTION_ARGS);
            if (selectionArgsString != null) {
                selectionArgs = selectionArgsString.split(SELECTION_ARGS_DELIMITER);
            }

            selection = new Selection(selectionStatement, selectionArgs);
        }

        return selection;
    }
}
