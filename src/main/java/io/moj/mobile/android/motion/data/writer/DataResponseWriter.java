/*
 * Persists the list inside an API data response through a content provider, first running it
 * through a transformer looked up by element class when the application's persistence manager has
 * one. A null or empty list becomes a plain delete of the given entity class, narrowed by the
 * selection when present. A non-empty list goes to the provider in one put call. A non-null
 * entityClass acts only as a delete flag: the inherited getUri then marks the target URI with the
 * delete option before the rows are put.
 */
package io.moj.mobile.android.motion.data.writer;

import android.content.Context;
import android.net.Uri;

import io.moj.java.sdk.model.response.DataResponse;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.data.DataPersistenceManager;
import io.moj.mobile.android.motion.data.transformer.DataTransformer;
import io.moj.mobile.android.motion.data.util.ContentUri;
import io.moj.mobile.module.utility.android.io.db.Selection;

import java.util.List;

import nl.qbusict.cupboard.ProviderCompartment;

public class DataResponseWriter<T> extends Writer<DataResponse<T>> {

    private Context context;

    public DataResponseWriter(Context context, ProviderCompartment provider) {
        super(provider);
        this.context = context;
    }

    @Override
    public void write(DataResponse<T> dto, Class entityClass, Selection selection) {

        // The raw list's element type is known only at run time, so the class of its first element
        // drives the transformer lookup.
        final List entities = dto.getData();

        // With nothing to write, a given entityClass means its stored rows are deleted. Without an
        // entityClass the call does nothing at all.
        if (entities == null || entities.isEmpty()) {
            if (entityClass != null) {
                final String selectionStatement = selection == null ? null : selection.getStatement();
                final String[] selectionArgs = selection == null ? null : selection.getArgs();

                getProvider().delete(ContentUri.forEntity(entityClass), selectionStatement, selectionArgs);
            }
            return;
        }

        final boolean doDeleteFirst = entityClass != null;

        // The list is assumed to hold one type: only element 0 is inspected.
        final Class entitySourceClass = entities.get(0).getClass();

        DataPersistenceManager dataPersistenceManager = null;
        // If the application context is not App, there is no persistence manager, and the method
        // returns below without writing anything.
        if (context.getApplicationContext() != null && context.getApplicationContext() instanceof App) {
            dataPersistenceManager = ((App) context.getApplicationContext()).getDataPersistenceManager();
        }

        if (dataPersistenceManager == null) {
            return;
        }

        DataTransformer<List, List> transformer = null;
        if (dataPersistenceManager != null) {
            transformer = dataPersistenceManager.getTransformer(entitySourceClass);
        }

        final List<?> transformedEntities;
        if (transformer != null) {
            transformedEntities = transformer.transform(entities);
        } else {
            transformedEntities = entities;
        }

        // The class is read again after transforming, because the transformer may return elements
        // of another type. That class picks the target URI and is passed to put.
        final Class transformedEntityClass = transformedEntities.get(0).getClass();

        final Uri uri = getUri(transformedEntityClass, doDeleteFirst, selection);

        getProvider().put(uri, transformedEntityClass, transformedEntities);

    }
}
