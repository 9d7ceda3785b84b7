/*
 * Routes objects to persistence writers keyed by runtime class, first passing them through a
 * class-specific transformer when one is registered. The constructor builds both maps once: every
 * entity class registered with the app's data manager shares one object writer, and DataResponse
 * and ListResponse share one response writer. write() transforms the object, then picks the writer
 * for the resulting class; delete() bypasses the writers.
 */
package io.moj.mobile.android.motion.data;

import android.content.Context;
import android.net.Uri;

import io.moj.java.sdk.model.Geofence;
import io.moj.java.sdk.model.MojioObject;
import io.moj.java.sdk.model.response.DataResponse;
import io.moj.java.sdk.model.response.ListResponse;
import io.moj.java.sdk.model.values.StorageEntry;
import io.moj.java.sdk.model.values.VinDetails;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.data.model.sos.SosMessage;
import io.moj.mobile.android.motion.data.transformer.DataTransformer;
import io.moj.mobile.android.motion.data.transformer.SosMessageDataTransformer;
import io.moj.mobile.android.motion.data.transformer.StorageDataTransformer;
import io.moj.mobile.android.motion.data.transformer.VehicleGeofenceDataTransformer;
import io.moj.mobile.android.motion.data.transformer.VinRecordDataTransformer;
import io.moj.mobile.android.motion.data.util.ContentUri;
import io.moj.mobile.android.motion.data.writer.DataResponseWriter;
import io.moj.mobile.android.motion.data.writer.ObjectWriter;
import io.moj.mobile.android.motion.data.writer.Writer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nl.qbusict.cupboard.ProviderCompartment;

public class DataPersistenceManager {
    private final Context context;
    /**
     * Keyed by exact class, so a subclass of a mapped class gets no writer.
     */
    private final Map<Class, Writer> dataWriters;
    private final Map<Class, DataTransformer> dataTransformers;

    public DataPersistenceManager(Context context) {
        this.context = context;
        ProviderCompartment dataManager = getApp(context).getDataManager().withContext(context);
        ObjectWriter<MojioObject> objectWriter = new ObjectWriter<>(context, dataManager);

        final Map<Class, Writer> writerMap = new HashMap<>();
        Set<Class<? extends MojioObject>> objectClasses = new java.util.HashSet(getApp(context).getDataManager().getRegisteredEntities());
        // All entity classes point at the same ObjectWriter instance, which is typed for
        // MojioObject.
        for (Class<? extends MojioObject> objectClass : objectClasses) {
            //noinspection unchecked
            writerMap.put(objectClass, objectWriter);
        }
        // The unmodifiable view still reflects the puts below, so the two response writers are
        // reachable through getWriter.
        dataWriters = Collections.unmodifiableMap(writerMap);

        //noinspection unchecked
        Class<DataResponse> dataResponseClass = DataResponse.class;
        DataResponseWriter<DataResponse> dataResponseWriter = new DataResponseWriter<>(context, dataManager);
        writerMap.put(dataResponseClass, dataResponseWriter);

        //noinspection unchecked
        Class<ListResponse> listResponseClass = ListResponse.class;
        writerMap.put(listResponseClass, dataResponseWriter);

        // Transformers are keyed by the input class; the transformed result may be of another
        // class, and that class then picks the writer.
        Map<Class, DataTransformer> transformMap = new HashMap<>();
        transformMap.put(StorageEntry.class, new StorageDataTransformer());
        transformMap.put(VinDetails.class, new VinRecordDataTransformer());
        transformMap.put(Geofence.class, new VehicleGeofenceDataTransformer());
        transformMap.put(SosMessage.class, new SosMessageDataTransformer());

        dataTransformers = Collections.unmodifiableMap(transformMap);
    }

    /**
     * Returns null when no writer is mapped for exactly this class.
     */
    public <T> Writer<T> getWriter(Class<T> objectClass) {
        //noinspection unchecked
        return dataWriters.get(objectClass);
    }

    public <T, U> DataTransformer<T, U> getTransformer(Class<T> objectClass) {
        //noinspection unchecked
        return dataTransformers.get(objectClass);
    }

    public void write(Object data) {
        // The transformer lookup uses the original runtime class; a null data throws
        // NullPointerException here.
        DataTransformer transformer = getTransformer(data.getClass());
        if (transformer != null) {
            data = transformer.transform(data);
        }
        //noinspection unchecked
        Class<Object> objectClass = (Class<Object>) data.getClass();
        Writer<Object> writer = getWriter(objectClass);
        if (writer != null) {
            writer.write(data);
        } else {
            throw new IllegalArgumentException("No writer mapped for " + objectClass.getSimpleName());
        }
    }

    public void delete(Class<?> entityClass, String selection, String[] selectionArgs) {
        // Deletes through the data manager by entity URI; the selection and its args pass through
        // unchanged.
        Uri uri = ContentUri.forEntity(entityClass);
        getApp(context).getDataManager().withContext(context).delete(uri, selection, selectionArgs);
    }

    /**
     * Assumes the application context is the App subclass; otherwise the cast throws
     * ClassCastException.
     */
    private App getApp(Context context) {
        return (App) context.getApplicationContext();
    }
}
