/*
 * Pools reusable objects: checkout takes an idle reference from the checked-in queue or asks the
 * factory for a new one, and checkin returns it. Each reference carries an id from an increasing
 * counter, and that id keys the checked-out map. The factory gets a callback on each checkout and
 * checkin to prepare or reset the value. Each collection is guarded by its own lock, and the
 * factory callbacks run outside both.
 */
package io.moj.mobile.android.motion.data.util;

import android.util.SparseArray;

import io.moj.java.sdk.logging.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * An object pool class used for managing reusable object instances.
 *
 */
public class ObjectPool<T> {

    private static final String TAG = ObjectPool.class.getSimpleName();

    private final AtomicInteger refCounter;
    private final Deque<PoolReference<T>> checkedIn;
    private final SparseArray<PoolReference<T>> checkedOut;
    private final Factory<T> factory;

    public ObjectPool(Factory<T> factory) {
        checkedIn = new ArrayDeque<>();
        checkedOut = new SparseArray<>();

        refCounter = new AtomicInteger(0);
        this.factory = factory;
    }

    public PoolReference<T> checkout() {
        PoolReference<T> reference;
        synchronized (checkedIn) {
            // Takes the oldest idle reference, so values are reused first-in first-out; the result
            // is null when none is idle.
            reference = checkedIn.poll();
        }
        if (reference == null) {
            reference = new PoolReference<>(refCounter.getAndIncrement(), factory.onCreate());
        }
        synchronized (checkedOut) {
            checkedOut.put(reference.getId(), reference);
        }
        factory.onCheckout(reference.getValue());
        return reference;
    }

    public void checkin(PoolReference<T> reference) {
        synchronized (checkedOut) {
            // A reference that is not checked out, including a second checkin of the same
            // reference, is logged and ignored, and onCheckin is not called for it.
            if (checkedOut.get(reference.getId()) != null) {
                checkedOut.remove(reference.getId());
            } else {
                Log.w(TAG, "Tried checking in reference " + reference.getId() + " that is not checked out");
                return;
            }
        }
        // The reset runs before the reference goes back on the queue where checkout can see it.
        factory.onCheckin(reference.getValue());
        synchronized (checkedIn) {
            checkedIn.add(reference);
        }
    }

    /**
     * Reads checkedIn without its lock and checkedOut under its lock, one after the other, so the
     * counts are approximate while other threads use the pool.
     */
    public int size() {
        int outSize;
        synchronized (checkedOut) {
            outSize = checkedOut.size();
        }
        return checkedIn.size() + outSize;
    }

    public int getCheckedInSize() {
        return checkedIn.size();
    }

    public int getCheckedOutSize() {
        synchronized (checkedOut) {
            return checkedOut.size();
        }
    }

    public static interface Factory<T> {
        T onCreate();
        void onCheckout(T value);
        void onCheckin(T value);
    }

    public static class PoolReference<U> {

        private final int id;
        private final U value;

        public PoolReference(int id, U value) {
            this.id = id;
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public U getValue() {
            return value;
        }
    }
}
