/*
 * DataCallback whose transform is the identity, so the response body itself is handed to the
 * persistence manager. The static factories wrap an existing LoggingCallback, and the public
 * constructor wraps an EmptyCallback built from a tag and an error message.
 */
package io.moj.mobile.android.motion.data.callback;

import io.moj.mobile.android.motion.App;

public class DataPersistingCallback<T> extends DataCallback<T, T> {

    public static <T> DataPersistingCallback<T> wrap(App app, LoggingCallback<T> callback) {
        return new DataPersistingCallback<>(app, callback);
    }

    public static <T> DataPersistingCallback<T> wrap(App app, LoggingCallback<T> callback, boolean updateResponse) {
        return new DataPersistingCallback<>(app, callback, updateResponse);
    }

    public DataPersistingCallback(App app, String tag, String errorMsg) {
        this(app, new EmptyCallback<T>(app, tag, errorMsg));
    }

    protected DataPersistingCallback(App app, LoggingCallback<T> wrapped) {
        this(app, wrapped, false);
    }

    protected DataPersistingCallback(App app, LoggingCallback<T> wrapped, boolean updateResponse) {
        super(app, wrapped, updateResponse);
    }

    @Override
    public T onTransform(T data) {
        // DataCallback calls this only with a non-null successful body, so every such response is
        // offered for persistence.
        return data;
    }
}
