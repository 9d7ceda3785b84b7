/*
 * Gives Cupboard a Gson-backed field converter for each requested type. All converters it creates
 * share one Gson instance and one pool of JSON readers. The factory is also the pool's own
 * factory, so the pool calls back into it to build a reader when it needs a new one.
 */
package io.moj.mobile.android.motion.data.database;

import com.google.gson.Gson;

import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.data.util.ObjectPool;
import io.moj.mobile.android.motion.data.util.ReusableJsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

public class GsonFieldConverterFactory implements FieldConverterFactory, ObjectPool.Factory<ReusableJsonReader> {
    private static final String TAG = GsonFieldConverterFactory.class.getSimpleName();

    /**
     * Starting input for new readers; converters recycle each reader onto the real column text
     * before parsing.
     */
    private static final StringReader EMPTY_READER = new StringReader("{}");

    private final Gson gson;
    private final ObjectPool<ReusableJsonReader> jsonReaderPool;

    public GsonFieldConverterFactory(Gson gson) {
        this.gson = gson;
        jsonReaderPool = new ObjectPool<>(this);
    }

    @Override
    public FieldConverter<?> create(Cupboard cupboard, Type type) {
        return new GsonFieldConverter<>(type, gson, jsonReaderPool);
    }

    @Override
    public void onCheckout(ReusableJsonReader instance) {
        // Do nothing
    }

    @Override
    public void onCheckin(ReusableJsonReader instance) {
        // Do nothing
    }

    @Override
    public ReusableJsonReader onCreate() {
        // The count logged is the pool's size plus the reader being created here.
        Log.d(TAG, "Creating new reader (now " + (jsonReaderPool.size() + 1) + ")");
        return new ReusableJsonReader(EMPTY_READER);
    }
}
