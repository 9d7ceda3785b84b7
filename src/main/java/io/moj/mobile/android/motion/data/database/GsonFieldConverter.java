/*
 * Stores one entity field as a TEXT column and reads it back, using the Gson instance and reader
 * pool handed in by its factory. Fields of type String are written and read as raw text; any other
 * type is serialized to JSON on write and parsed with Gson on read. On read it borrows a reusable
 * JSON reader from the shared pool, points it at the column text, and returns it to the pool after
 * parsing.
 */
package io.moj.mobile.android.motion.data.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.data.util.ObjectPool;
import io.moj.mobile.android.motion.data.util.ReusableJsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

class GsonFieldConverter<T> implements FieldConverter<T> {
    private static final String TAG = GsonFieldConverter.class.getSimpleName();

    private final Type type;
    private final Gson gson;
    private final ObjectPool<ReusableJsonReader> readerPool;

    GsonFieldConverter(Type type, Gson gson, ObjectPool<ReusableJsonReader> readerPool) {
        this.type = type;
        this.gson = gson;
        this.readerPool = readerPool;
    }

    @Override
    public T fromCursorValue(Cursor cursor, int columnIndex) {
        String json = cursor.getString(columnIndex);
        // A String field is returned as the stored text, so a plain string is never parsed as
        // JSON.
        if (type.equals(String.class)) {
            return (T) json;
        } else {
            try {
                // The pooled reader is re-aimed at this column's text through recycle before Gson
                // parses from it.
                ObjectPool.PoolReference<ReusableJsonReader> objRef = readerPool.checkout();
                T toReturn = gson.fromJson(objRef.getValue().recycle(new StringReader(json)), type);
                readerPool.checkin(objRef);
                return toReturn;
            } catch (Exception e) {
                // If there is an error reusing the reader for whatever reason, just fallback to string extraction
                Log.w(TAG, "Error reusing reader from pool", e);
                // Parses straight from the JSON string, so a reader problem still yields a value.
                return gson.fromJson(json, type);
            }
        }
    }

    @Override
    public void toContentValue(T value, String key, ContentValues values) {
        // Mirrors the read path: a String is stored as is rather than as a quoted JSON string.
        if (type.equals(String.class)) {
            values.put(key, (String) value);
        } else {
            values.put(key, gson.toJson(value));
        }
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        // Every field handled here, String or JSON, lives in a TEXT column.
        return EntityConverter.ColumnType.TEXT;
    }
}
