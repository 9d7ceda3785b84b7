/*
 * Wraps another Retrofit callback with a persistence step. On a successful response with a body,
 * onTransform produces a value. That value is optionally converted by a transformer from the app's
 * DataPersistenceManager, then written by a writer found by its class. The write runs on an
 * AsyncTask, and only after it finishes is the original response forwarded to the wrapped
 * callback. Every other path, including failures, errors and missing transformers or writers,
 * forwards at once. When updateResponse is set, onBackground runs over the body on a background
 * task before the write starts.
 */
package io.moj.mobile.android.motion.data.callback;

import android.os.AsyncTask;

import io.moj.java.sdk.auth.AuthInterceptor;
import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.data.DataPersistenceManager;
import io.moj.mobile.android.motion.data.transformer.DataTransformer;
import io.moj.mobile.android.motion.data.writer.Writer;
import io.moj.mobile.android.motion.util.LocalTimeUtils;
import io.moj.mobile.module.utility.android.io.db.Selection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base class for callback wrappers around simple CRUD-style operations that can be both persisted and optionally
 * transformed to a new form before persistence. The subclasses are simple so they need not be concerned about the
 * nuances of forwarding, handling null values etc.
 */
public abstract class DataCallback<T, U> extends LoggingCallback<T> {

    private static final String TAG = "DataCallback";

    /**
     * This may be null. callThrough and onCallbackFailure check it, so the write still happens
     * with nothing downstream to notify.
     */
    private Callback<T> wrapped;
    /**
     * This field and deleteUriClass stay null unless withDelete is called. They are read when a
     * response arrives, so they must be set before the call completes.
     */
    private Selection deleteSelection;
    private Class deleteUriClass;
    private App app;
    /**
     * When true, the write is deferred until UpdateResponseTask has run onBackground.
     */
    private boolean updateResponse;

    public DataCallback(App app, Callback<T> wrapped) {
        this(app, wrapped, false);
    }

    public DataCallback(App app, Callback<T> wrapped, boolean updateResponse) {
        // The app is dereferenced here, so a null app fails at construction.
        super(app.getBaseContext(), null, false);
        this.wrapped = wrapped;
        this.app = app;
        this.updateResponse = updateResponse;
    }

    @Override
    public void onCallbackResponse(Call<T> call, Response<T> response) {

        // Server time is synchronized from every response, including unsuccessful ones, before any
        // branching.
        LocalTimeUtils.INSTANCE.synchronizeServerTime(app, response);

        if (response.isSuccessful() && response.body() != null) {
            // onTransform is only ever given a non-null, successful body. A null result skips
            // persistence entirely.
            U repoVal = onTransform(response.body());
            if (repoVal == null) {
                callThrough(call, response);
            } else {
                // The transformer is looked up by the class of the onTransform result, but the
                // writer is looked up by the class of the transformer's output. These can differ
                // when a transformer changes the type.
                Class responseClass = repoVal.getClass();
                // With no persistence manager nothing is persisted, and the wrapped callback is
                // told right away.
                if (app == null || app.getDataPersistenceManager() == null) {
                    callThrough(call, response);
                    return;
                }
                DataPersistenceManager dataPersistenceManager = app.getDataPersistenceManager();
                DataTransformer transformer = dataPersistenceManager.getTransformer(responseClass);
                Object toPersist = repoVal;
                if (transformer != null) {
                    toPersist = transformer.transform(repoVal);
                }
                if (toPersist == null) {
                    // No data to write so just call through
                    callThrough(call, response);
                } else {
                    final Writer dataWriter = dataPersistenceManager.getWriter(toPersist.getClass());
                    if (dataWriter == null) {
                        Log.e(TAG, "No data writer registered for " + responseClass.getSimpleName());
                        callThrough(call, response);
                    } else {
                        // The delete class and selection are captured now, so a later withDelete
                        // call does not affect this pending write.
                        WriteDataAsyncTask writeDataAsyncTask = new WriteDataAsyncTask(call, response, dataWriter, toPersist, deleteUriClass, deleteSelection);
                        if (updateResponse) {
                            new UpdateResponseTask(writeDataAsyncTask).execute(response.body());
                        } else {
                            // The wrapped callback is not told until onPostExecute, after the
                            // write has finished.
                            writeDataAsyncTask.execute();
                        }
                    }
                }
            }
        } else {
            callThrough(call, response);
        }
    }

    @Override
    public void onCallbackFailure(Call<T> call, Throwable t) {
        // Failures whose cause message equals the auth interceptor's no-access-token message are
        // not logged. Any other failure, including one with no cause, is logged.
        if (t.getCause() == null || t.getCause().getMessage() == null ||
                !t.getCause().getMessage().equals(AuthInterceptor.NO_ACCESS_TOKEN_MSG)) {
            Log.w(TAG, "Failure saving data: " + call.request().toString(), t);
        }
        if (wrapped != null) {
            // The failure is forwarded even when logging was suppressed.
            wrapped.onFailure(call, t);
        }
    }

    public DataCallback<T, U> withDelete(Class deleteUriClass) {
        this.deleteUriClass = deleteUriClass;
        return this;
    }

    /**
     * This delegates to the one-argument overload first, then stores the selection, so both fields
     * end up set.
     */
    public DataCallback<T, U> withDelete(Selection deleteSelection, Class deleteUriClass) {
        withDelete(deleteUriClass);
        this.deleteSelection = deleteSelection;
        return this;
    }

    /**
     * Transforms the data from the REST response into a form suitable for persistence.  Return null if you don't
     * want to persist anything
     */
    public abstract U onTransform(T data);

    protected App getApp() {
        return app;
    }

    private void callThrough(Call<T> call, Response<T> response) {
        if (wrapped != null) {
            wrapped.onResponse(call, response);
        }
    }

    /**
     * The write runs in doInBackground, and the response is forwarded in onPostExecute on the main
     * thread, so the wrapped callback always sees the response after the write.
     */
    private class WriteDataAsyncTask extends AsyncTask<Void, Void, Void> {

        private Response<T> response;
        private Call<T> call;
        private Writer dataWriter;
        private Object data;
        private Class deleteUriClass;
        private Selection deleteSelection;

        WriteDataAsyncTask(Call<T> call, Response<T> response, Writer dataWriter, Object data,
                           Class deleteUriClass, Selection deleteSelection) {
            this.call = call;
            this.response = response;
            this.dataWriter = dataWriter;
            this.data = data;
            this.deleteUriClass = deleteUriClass;
            this.deleteSelection = deleteSelection;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                dataWriter.write(data, deleteUriClass, deleteSelection);
            } catch (IllegalStateException e) {
                Log.w(TAG, "IllegalStateException when writing data", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            callThrough(call, response);
        }

    }

    /**
     * By default this returns the data unchanged. It is called on a background thread, and only
     * when updateResponse is true.
     */
    protected T onBackground(T data) {
        return data;
    }

    private class UpdateResponseTask extends AsyncTask<T, Void, T> {

        private DataCallback<T, U>.WriteDataAsyncTask writeDataAsyncTask;

        UpdateResponseTask(DataCallback<T, U>.WriteDataAsyncTask writeDataAsyncTask) {
            this.writeDataAsyncTask = writeDataAsyncTask;
        }


        @SafeVarargs
        @Override
        protected final T doInBackground(T... response) {
            // Only the first element is used, and execute is always given exactly the one response
            // body.
            return onBackground(response[0]);
        }

        @Override
        protected void onPostExecute(T data) {
            super.onPostExecute(data);

            // An AsyncTask may run only once, and a new write task is built for each response, so
            // this is that task's single run.
            writeDataAsyncTask.execute();
        }

    }

}
