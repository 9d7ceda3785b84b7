/*
 * Content provider that serves entity rows from a SQLCipher database and resolves the entity from
 * a simple class name carried in the URI. onCreate builds the database factory and the
 * name-to-class map, and every other call depends on both. Each query, insert, update and delete
 * opens the writable database, wraps it and acts on the resolved entity. Each write then sends a
 * change notification for the URI stripped of its query. An insert can ask through the URI for a
 * preceding delete, and that pair, like every bulk insert, runs in one transaction.
 */
package io.moj.mobile.android.motion.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import io.moj.java.sdk.logging.Log;
import io.moj.java.sdk.model.MojioObject;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.data.database.CipherDatabaseFactory;
import io.moj.mobile.android.motion.data.database.DatabaseWrapper;
import io.moj.mobile.android.motion.data.util.ContentUri;
import io.moj.mobile.module.utility.android.io.db.Selection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

public class DataProvider extends ContentProvider {
    private static final String TAG = DataProvider.class.getSimpleName();

    private CipherDatabaseFactory databaseFactory;

    /**
     * Keyed by simple class name, so two registered classes sharing a name leave only one of them
     * mapped.
     */
    private final Map<String, Class<?>> entityMap = new HashMap<>();

    @Override
    public boolean onCreate() {
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
        databaseFactory = new CipherDatabaseFactory(getContext(), databaseHelper);
        // Requires the application context to be App.
        final Set<Class<? extends MojioObject>> entities = new java.util.HashSet(getApp().getDataManager().getRegisteredEntities());
        for (Class<? extends MojioObject> entity : entities) {
            entityMap.put(entity.getSimpleName(), entity);
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unknown or missing entity names resolve to null and are rejected.
        final Class<?> entity = parseEntity(uri);
        if (entity == null) {
            throw new IllegalArgumentException("Invalid URI '" + uri + "' supplied to query()method.");
        }

        final StringBuilder logStringBuilder = new StringBuilder();

        String id = ContentUri.parseId(uri);
        SQLiteDatabase database = databaseFactory.getWritableDatabase();
        DatabaseWrapper.QueryBuilderWrapper queryBuilder = DatabaseWrapper.wrap(getContext(), database)
                .query(entity)
                .withProjection(projection)
                .orderBy(sortOrder);
        logStringBuilder.append("Query [").append(entity.getSimpleName()).append("]: ");
        // An id in the URI takes precedence, and the selection and its args are then ignored.
        if (!TextUtils.isEmpty(id)) {
            logStringBuilder.append("Id").append(" = ").append(id);
            queryBuilder.byId(id);
        } else {
            logStringBuilder.append(selection).append("; args: ").append(Arrays.toString(selectionArgs));
            queryBuilder.withSelection(selection, selectionArgs);
        }
        // The limit is optional; without it every matching row is returned.
        Integer limit = ContentUri.parseLimit(uri);
        if (limit != null) {
            logStringBuilder.append("; limit = ").append(limit);
            queryBuilder.limit(limit);
        }
        Log.d(TAG, logStringBuilder.toString());

        try {
            return queryBuilder.getCursor();
        } catch (NullPointerException e) {
            // no cursor could be produced; report no result
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d(TAG, "[Insert] " + uri);
        SQLiteDatabase database = databaseFactory.getWritableDatabase();
        DatabaseWrapper databaseWrapper = DatabaseWrapper.wrap(getContext(), database);
        // The delete flag comes from ContentUri here, while bulkInsert reads the raw query
        // parameter.
        boolean doDelete = ContentUri.parseDelete(uri);
        Uri resultUri;
        // Without the delete flag, the single insert runs outside any transaction.
        if (doDelete) {
            databaseWrapper.beginTransaction();
        }
        boolean written = false;
        try {
            if (doDelete) {
                // Clears whatever the URI itself selects, by id or by encoded selection, before
                // the insert.
                doDelete(databaseWrapper, uri);
            }
            resultUri = doInsert(databaseWrapper, uri, values);
            written = true;
        } finally {
            // A failed write is rolled back, so the delete is not kept without the insert.
            if (doDelete && written) {
                databaseWrapper.endTransaction();
            } else if (doDelete) {
                database.endTransaction();
            }
        }
        // The delete step has already notified once, so a delete followed by an insert produces
        // two notifications.
        notify(uri);
        // Returns the entity URI carrying the id generated by put.
        return resultUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Log.d(TAG, "[Bulk Insert] " + uri);
        SQLiteDatabase database = databaseFactory.getWritableDatabase();
        DatabaseWrapper databaseWrapper = DatabaseWrapper.wrap(getContext(), database);
        // getBooleanQueryParameter treats a missing parameter, "false" or "0" as false; any other
        // value, such as delete=true, enables the delete.
        boolean doDelete = uri.getBooleanQueryParameter("delete", false);
        // Unlike insert, the transaction is opened even without the delete flag.
        databaseWrapper.beginTransaction();
        boolean written = false;
        try {
            if (doDelete) {
                doDelete(databaseWrapper, uri);
            }
            for (ContentValues contentValues : values) {
                doInsert(databaseWrapper, uri, contentValues);
            }
            written = true;
        } finally {
            // A failed write is rolled back, so no part of the batch is kept.
            if (written) {
                databaseWrapper.endTransaction();
            } else {
                database.endTransaction();
            }
        }
        notify(uri);
        // Reports the number of supplied rows, not a count from the database, so an empty array
        // returns 0.
        return values.length;
    }

    private Uri doInsert(DatabaseWrapper databaseWrapper, Uri uri, ContentValues values) {
        Class<?> entityClass = parseEntity(uri);
        if (entityClass == null) {
            throw new IllegalArgumentException("Invalid URI '" + uri + "' supplied to insert()method.");
        }
        // put returns the new row's id as a string.
        String newId = databaseWrapper.put(getContext(), entityClass, values);
        return new ContentUri(entityClass).id(newId).toUri();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d(TAG, "[Update] " + uri);
        Class<?> entityClass = parseEntity(uri);
        if (entityClass == null) {
            throw new IllegalArgumentException("Invalid URI '" + uri + "' supplied to update()method.");
        }
        // Updates run outside a transaction and use only the selection arguments; any id in the
        // URI is ignored.
        SQLiteDatabase database = databaseFactory.getWritableDatabase();
        int rowsUpdated = DatabaseWrapper.wrap(getContext(), database).update(entityClass, values, selection, selectionArgs);
        notify(uri);
        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = databaseFactory.getWritableDatabase();
        DatabaseWrapper databaseWrapper = DatabaseWrapper.wrap(getContext(), database);
        // Runs without a transaction, unlike the delete step inside insert.
        return doDelete(databaseWrapper, uri, selection, selectionArgs);
    }

    private int doDelete(DatabaseWrapper databaseWrapper, Uri uri) {
        // A null selection makes doDelete fall back to the selection encoded in the URI.
        return doDelete(databaseWrapper, uri, null, null);
    }

    private int doDelete(DatabaseWrapper databaseWrapper, Uri uri, String selection, String[] selectionArgs) {
        Log.d(TAG, "[Delete] " + uri);
        int rowsDeleted;

        // An explicit selection, even an empty string, suppresses the URI's encoded one; only null
        // falls back.
        if (selection == null) {
            Selection sel = ContentUri.parseSelection(uri);
            if (sel != null) {
                selection = sel.getStatement();
                selectionArgs = sel.getArgs();
            }
        }

        // A URI that names no entity clears every table and reports 0, because the rows are not
        // counted.
        if (TextUtils.isEmpty(ContentUri.parseEntity(uri))) {
            databaseWrapper.clearTables(getContext());
            rowsDeleted = 0;
        } else {
            Class<?> entityClass = parseEntity(uri);
            if (entityClass == null) {
                throw new IllegalArgumentException("Invalid URI '" + uri + "' supplied to delete()method.");
            }
            String id = ContentUri.parseId(uri);
            if (!TextUtils.isEmpty(id)) {
                rowsDeleted = databaseWrapper.delete(entityClass, id);
            } else {
                rowsDeleted = databaseWrapper.delete(entityClass, selection, selectionArgs);
            }
        }
        notify(uri);
        return rowsDeleted;
    }

    private void notify(Uri uri) {
        Context context = getContext();
        if (context == null) {
            Log.e(TAG, "Tried notifying " + uri + " but context was null!");
            return;
        }

        // Query parameters such as delete=true are stripped, so observers see the bare entity URI.
        if (!TextUtils.isEmpty(uri.getQuery())) {
            uri = uri.buildUpon().clearQuery().build();
        }
        Log.v(TAG, "Notifying " + uri + " of changes...");
        context.getContentResolver().notifyChange(uri, null);
    }

    private Class<?> parseEntity(Uri uri) {
        // Returns null for any name not in entityMap, including a null name.
        return entityMap.get(ContentUri.parseEntity(uri));
    }

    private App getApp() {
        Context context = getContext();
        return (App) (context == null ? null : context.getApplicationContext());
    }
}
