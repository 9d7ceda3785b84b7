package io.moj.mobile.android.motion.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import io.moj.java.sdk.logging.Log;
import io.moj.java.sdk.model.MojioObject;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.module.utility.android.common.StringUtils;
import io.moj.mobile.module.utility.android.io.db.Selection;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import nl.qbusict.cupboard.DatabaseCompartment;
import nl.qbusict.cupboard.QueryResultIterable;
import nl.qbusict.cupboard.convert.EntityConverter;

/**
 * Thin layer over a Cupboard compartment and the raw SQLCipher database, adding upserts and
 * lookups by the string "Id" column.
 */
public class DatabaseWrapper {
    private static final String TAG = DatabaseWrapper.class.getSimpleName();

    private static final String ID = "Id";

    private static final String ID_EQUALS = Selection.equals(ID);

    /**
     * %1$s is the table name, used twice, giving e.g. "Trip_Id_idx ON Trip (Id)"; UNIQUE keeps one
     * row per Id, which the update-then-insert upsert depends on.
     */
    private static final String CREATE_INDEX = "CREATE UNIQUE INDEX %1$s_Id_idx ON %1$s (" + ID + ")";

    private final DatabaseCompartment compartment;
    private final SQLiteDatabase database;

    /**
     * Fluent wrapper whose methods forward to the Cupboard builder and return this for chaining.
     */
    public static class QueryBuilderWrapper<T> {
        private DatabaseCompartment.QueryBuilder<T> wrapped;

        QueryBuilderWrapper(DatabaseCompartment.QueryBuilder<T> wrapped) {
            this.wrapped = wrapped;
        }

        /**
         * Matches the string "Id" column, unlike byId(long), which goes through Cupboard's own id
         * lookup.
         */
        public QueryBuilderWrapper<T> byId(String id) {
            wrapped.withSelection(ID_EQUALS, id);
            return this;
        }

        public QueryBuilderWrapper<T> withSelection(String selection, String... selectionArgs) {
            wrapped.withSelection(selection, selectionArgs);
            return this;
        }

        public QueryBuilderWrapper<T> orderBy(String order) {
            wrapped.orderBy(order);
            return this;
        }

        public QueryBuilderWrapper<T> groupBy(String groupBy) {
            wrapped.groupBy(groupBy);
            return this;
        }

        public QueryBuilderWrapper<T> having(String having) {
            wrapped.having(having);
            return this;
        }

        public QueryBuilderWrapper<T> withProjection(String... projection) {
            wrapped.withProjection(projection);
            return this;
        }

        public QueryBuilderWrapper<T> byId(long id) {
            wrapped.byId(id);
            return this;
        }

        public QueryBuilderWrapper<T> limit(int limit) {
            wrapped.limit(limit);
            return this;
        }

        public QueryBuilderWrapper<T> offset(int offset) {
            wrapped.offset(offset);
            return this;
        }

        public QueryBuilderWrapper<T> distinct() {
            wrapped.distinct();
            return this;
        }

        public QueryResultIterable<T> query() {
            return wrapped.query();
        }

        public Cursor getCursor() {
            return query().getCursor();
        }

        /**
         * @return null if no such entry exists.
         */
        public T get() {
            return query().get();
        }

        public List<T> list() {
            return query().list();
        }


    }

    public static DatabaseWrapper wrap(Context context, SQLiteDatabase database) {
        DatabaseCompartment compartment = getApp(context).getDataManager().withDatabase(new SqlCipherDatabase(database));
        return new DatabaseWrapper(database, compartment);
    }

    private DatabaseWrapper(SQLiteDatabase database, DatabaseCompartment compartment) {
        this.database = database;
        this.compartment = compartment;
    }

    public void createTables(Context context) {
        compartment.createTables();
        createIndexes(context);
    }

    /**
     * Runs after every create and upgrade; an index that already exists makes execSQL throw, which
     * is only logged so the remaining tables still get theirs.
     */
    private void createIndexes(Context context) {
        Log.i(TAG, "Creating indexes on id columns...");
        for (Class<?> cls : getApp(context).getDataManager().getRegisteredEntities()) {
            EntityConverter entityConverter = getConverter(context, cls);
            try {
                database.execSQL(String.format(Locale.US, CREATE_INDEX, entityConverter.getTable()));
            } catch (SQLiteException e) {
                Log.i(TAG, "Could not create index on 'id' for " + entityConverter.getTable(), e);
            }
        }

    }

    public void upgradeTables(Context context) {
        compartment.upgradeTables();
        createIndexes(context);
    }

    /**
     * Drop and recreate run in one transaction so a failure leaves the old tables in place.
     */
    public void clearTables(Context context) {
        database.beginTransaction();
        dropAllTables();
        createTables(context);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void dropAllTables() {
        compartment.dropAllTables();
    }

    /**
     * Deletes an object from the database based on its id
     *
     * @param object
     * @param <T>
     * @return number of deleted items
     */
    public <T extends MojioObject> int delete(T object) {
        return delete(object.getClass(), object.getId());
    }

    /**
     * @return true if an object was deleted, false otherwise
     */
    public boolean delete(Class<?> clazz, long id) {
        return compartment.delete(clazz, id);
    }

    /**
     * Deletes an item based on its ID column
     *
     * @param clazz
     * @param id
     * @return count of deleted items
     */
    public int delete(Class<?> clazz, String id) {
        return delete(clazz, ID_EQUALS, id);
    }

    /**
     * Deletes matching objects from the database
     *
     * @param clazz
     * @param whereClause
     * @param whereArgs
     * @return number of affected rows
     */
    public int delete(Class<?> clazz, String whereClause, String... whereArgs) {
        return compartment.delete(clazz, whereClause, whereArgs);
    }

    /**
     * Looks up by the string Id column; null when no row matches.
     */
    private <T> T get(Class<T> clazz, String id) {
        return query(clazz).byId(id).get();
    }


    /**
     * @return null if no such entity is present.
     */
    public <T> T get(Class<T> clazz, long id) {
        return compartment.get(clazz, id);
    }

    /**
     * @param object to get
     * @param <T>    type of object
     * @return null if no such entity is present.
     * @throws IllegalArgumentException if the entity has no id set.
     */
    public <T extends MojioObject> T get(T object) throws IllegalArgumentException {
        String id = object.getId();
        if (id == null)
            throw new IllegalArgumentException("id of entity " + object.getClass() + " is not set");
        // The cast is unchecked; it holds because the lookup class is the object's own runtime
        // class.
        return (T) get(object.getClass(), id);
    }

    /**
     * Inserts an object into the DB. If the object exists, it will be updated instead
     *
     * @param entities
     */
    private void put(Object... entities) {
        put(Arrays.asList(entities));
    }

    /**
     * Upserts a collection and wraps in a transaction
     *
     * @param entities
     */
    private void put(Collection<?> entities) {
        boolean wasInTransaction = database.inTransaction();
        database.beginTransaction();
        try {
            for (Object e : entities) {
                put(e);
                if (!wasInTransaction) {
                    database.yieldIfContendedSafely();
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Upserts an object into the database
     *
     * @param context
     * @param object
     * @param <T>
     * @return Changed row ID
     */
    public <T> String put(Context context, T object) {
        EntityConverter<T> converter = getConverter(context, (Class<T>) object.getClass());
        ContentValues cv = new ContentValues();
        converter.toValues(object, cv);
        return put(context, object.getClass(), cv);
    }

    /**
     * Upsert specified ContentValues as a given type
     *
     * @param context
     * @param clazz
     * @param cv
     * @return Primary key value
     */
    public String put(Context context, Class<?> clazz, ContentValues cv) {
        // Upsert: update the row whose Id matches, insert only when no row changed. Returns the Id
        // from the values, or null when the insert reports -1.
        EntityConverter<?> converter = getConverter(context, clazz);

        String id = cv.getAsString(ID);
        if (update(context, clazz, cv) < 1) {
            if (database.insertOrThrow(StringUtils.INSTANCE.quote(converter.getTable()), null, cv) == -1) {
                id = null;
            }
        }
        return id;
    }

    public <T> QueryBuilderWrapper<T> query(final Class<T> clazz) {
        return new QueryBuilderWrapper<>(compartment.query(clazz));
    }

    /**
     * Updates specified ContentValues as given type, matching on ID
     *
     * @param context
     * @param clazz
     * @param cv
     * @return Number of rows affected.
     */
    private int update(Context context, Class<?> clazz, ContentValues cv) {
        EntityConverter<?> converter = getConverter(context, clazz);

        // A null Id in the values becomes a null bind argument; the update logs the table, values
        // and arguments before rethrowing the error.
        String[] selectionArgs = {cv.getAsString(ID)};
        try {
            return database.update(StringUtils.INSTANCE.quote(converter.getTable()), cv, ID_EQUALS, selectionArgs);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Error updating database. Table: " + converter.getTable() + ". Values: " + cv.toString() + ", selection args: " + Arrays.toString(selectionArgs));
            throw e;
        }
    }

    public int update(Class<?> clazz, ContentValues values, String selection, String... selectionArgs) {
        return compartment.update(clazz, values, selection, selectionArgs);
    }

    /**
     * A null where clause deletes every row of the table.
     */
    public int deleteAll(Class<?> clazz) {
        return compartment.delete(clazz, null);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Always marks success before ending, so a transaction closed here commits.
     */
    public void endTransaction() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    private <T> EntityConverter<T> getConverter(Context context, Class<T> clazz) {
        return getApp(context).getDataManager().getEntityConverter(clazz);
    }

    private static App getApp(Context context) {
        return (App) context.getApplicationContext();
    }
}
