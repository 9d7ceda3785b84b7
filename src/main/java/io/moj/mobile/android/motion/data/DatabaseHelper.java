/*
 * Owns the app's SQLCipher database file and the global Cupboard configuration that maps entity
 * classes to tables. A static initializer runs on first use of the class. It fixes the entity set
 * and installs a Cupboard that registers each entity with a Gson-backed field converter factory.
 * Table creation and upgrades delegate to DatabaseWrapper. An upgrade discards all tables instead
 * of migrating them, and closing the helper deletes the database file.
 */
package io.moj.mobile.android.motion.data;

import android.content.Context;

import com.google.gson.Gson;

import io.moj.java.sdk.model.Mojio;
import io.moj.java.sdk.model.MojioObject;
import io.moj.java.sdk.model.Trip;
import io.moj.java.sdk.model.User;
import io.moj.java.sdk.model.Vehicle;
import io.moj.mobile.android.motion.data.database.DatabaseWrapper;
import io.moj.mobile.android.motion.data.database.GsonFieldConverterFactory;
import io.moj.mobile.android.motion.data.model.AnalyticEvent;
import io.moj.mobile.android.motion.data.model.DeviceConfigurationLocal;
import io.moj.mobile.android.motion.data.model.Document;
import io.moj.mobile.android.motion.data.model.Geofence;
import io.moj.mobile.android.motion.data.model.NetworkRequestResponse;
import io.moj.mobile.android.motion.data.model.Storage;
import io.moj.mobile.android.motion.data.model.TripPolyline;
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings;
import io.moj.mobile.android.motion.data.model.VehicleAggregate;
import io.moj.mobile.android.motion.data.model.VehicleStatistics;
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse;
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequestResponse;
import io.moj.mobile.android.motion.data.model.parking.PastParkingReservation;
import io.moj.mobile.android.motion.data.model.parking.UpcomingParkingReservation;
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod;
import io.moj.mobile.android.motion.data.model.sos.SosContact;
import io.moj.mobile.android.motion.data.model.sos.SosMessage;
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem;
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Name of the file in the app's database directory; close() deletes this same file.
     */
    private static final String DATABASE_NAME = "phoenix.db";
    /**
     * Raising this triggers onUpgrade, which drops and recreates every table and loses the stored
     * rows.
     */
    private static final int DATABASE_VERSION = 56;
    /**
     * Unmodifiable after the static block, so callers of getEntities cannot add or remove entity
     * classes.
     */
    private static final Set<Class<? extends MojioObject>> ENTITIES;
    /**
     * Kept for table creation and for resolving the database path in close().
     */
    private Context context;

    static {
        final Set<Class<? extends MojioObject>> entities = new HashSet<>();
        entities.add(User.class);
        entities.add(Vehicle.class);
        entities.add(Mojio.class);
        entities.add(Storage.class);
        entities.add(Geofence.class);
        entities.add(VinRecord.class);
        entities.add(Trip.class);
        entities.add(TripPolyline.class);
        entities.add(PaymentMethod.class);
        entities.add(VehicleAggregate.class);
        entities.add(VehicleActivitySettings.class);
        entities.add(DeviceConfigurationLocal.class);
        entities.add(VehicleStatistics.class);
        entities.add(Document.class);
        entities.add(UpcomingParkingReservation.class);
        entities.add(PastParkingReservation.class);
        entities.add(AllstateRequestResponse.class);
        entities.add(AllstateActiveRequestResponse.class);
        entities.add(TimelineItem.class);
        entities.add(SosContact.class);
        entities.add(SosMessage.class);
        entities.add(NetworkRequestResponse.class);
        entities.add(AnalyticEvent.class);
        ENTITIES = Collections.unmodifiableSet(entities);

        CupboardBuilder cupboardBuilder = new CupboardBuilder();
        // Registering the Gson-based converter factory before build() makes it part of the
        // resulting Cupboard.
        cupboardBuilder.registerFieldConverterFactory(new GsonFieldConverterFactory(new Gson()));
        Cupboard cb = cupboardBuilder.build();
        // An entity must be in ENTITIES to be registered with this Cupboard.
        for (Class<? extends MojioObject> entity : ENTITIES) {
            cb.register(entity);
        }
        // Installs this instance as the process-wide Cupboard that CupboardFactory.cupboard()
        // returns.
        CupboardFactory.setCupboard(cb);
    }

    DatabaseHelper(Context context) {
        // A null cursor factory uses SQLCipher's default.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Called only when the database file does not yet exist.
        DatabaseWrapper.wrap(context, sqLiteDatabase).createTables(context);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every stored row is discarded whatever oldVersion is; the tables are then recreated as
        // in onCreate.
        DatabaseWrapper.wrap(context, sqLiteDatabase).dropAllTables();
        DatabaseWrapper.wrap(context, sqLiteDatabase).createTables(context);
    }

    @Override
    public synchronized void close() {
        super.close();

        // After closing, the database file itself is removed, so the next open starts empty and
        // runs onCreate.
        String dbPath = context.getDatabasePath(DATABASE_NAME).getPath();
        File dbFile = new File(dbPath);
        if (dbFile.exists()) {
            dbFile.delete();
        }
    }

    /**
     * Returns the same unmodifiable set on every call.
     */
    public static Set<Class<? extends MojioObject>> getEntities() {
        return ENTITIES;
    }
}
