/*
 * Writes single objects through a content provider, converting each one first with a transformer
 * looked up by its class. A non-null entityClass only switches the URI into delete mode; its value
 * is otherwise unused. Provider failures that surface as IllegalStateException are logged, not
 * thrown, so the caller carries on.
 */
package io.moj.mobile.android.motion.data.writer;

import android.content.Context;
import android.net.Uri;

import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.data.DataPersistenceManager;
import io.moj.mobile.android.motion.data.transformer.DataTransformer;
import io.moj.mobile.module.utility.android.io.db.Selection;

import nl.qbusict.cupboard.ProviderCompartment;

/**
 * Writes one object at a time, caching the last URI so repeated writes of the same class,
 * delete mode and selection reuse it.
 */
public class ObjectWriter<T> extends Writer<T> {

    private static final String TAG = ObjectWriter.class.getSimpleName();

    private Uri lastUri;
    private Class lastClass;
    private boolean lastDelete;
    private Selection lastSelection;

    private Context context;
    public ObjectWriter(Context context, ProviderCompartment provider) {
        super(provider);
        this.context = context;
    }

    /**
     * Synchronized because the cached lastUri, lastClass, lastDelete and lastSelection fields are
     * read and replaced together.
     */
    @Override
    public synchronized void write(T dto, Class entityClass, Selection selection) {
        // The source class is read before transforming, because transformers are looked up by the
        // incoming type.
        final Class entitySourceClass = dto.getClass();

        final DataPersistenceManager dataPersistenceManager = getApp() != null ? getApp().getDataPersistenceManager() : null;

        final DataTransformer<T, ?> dataTransformer = dataPersistenceManager != null ? dataPersistenceManager.getTransformer(entitySourceClass) : null;
        final Class entityTargetClass;
        if (dataTransformer != null) {
            // The transformed object replaces dto, and its own class becomes the target for the
            // URI.
            dto = (T) dataTransformer.transform(dto);
            entityTargetClass = dto.getClass();
        } else {
            entityTargetClass = entitySourceClass;
        }

        final boolean doDeleteFirst = entityClass != null;
        // The selection is compared by reference, so an equal but separate Selection instance
        // forces the URI to be rebuilt.
        if (lastUri == null || !entityTargetClass.equals(lastClass) || doDeleteFirst != lastDelete || selection != lastSelection) {
            lastClass = entitySourceClass;
            lastDelete = doDeleteFirst;
            lastSelection = selection;

            lastUri = getUri(entityTargetClass, doDeleteFirst, selection);
        }

        try {
            // Only IllegalStateException is caught here. Any other exception from the provider
            // propagates to the caller.
            getProvider().put(lastUri, dto);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Unable to write to database", e);
        }

    }

    /**
     * This is an unchecked cast: it throws ClassCastException when the application is not App.
     */
    private App getApp() {
        return (App) context.getApplicationContext();
    }

}
