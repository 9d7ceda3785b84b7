/*
 * Reports whether the device has a sensor of a given type, caching each answer per type in a
 * static map for the life of the process. isSensorAvailable asks SensorManager once per type and
 * remembers both positive and negative results. getSensorAvailability uses it, with the
 * application context, to build a map of 1/0 flags under the keys "acc", "gyro", "mag" and "baro".
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class used to get sensor availability check for each sensor
 */
public class SensorAvailability {

    /**
     * Keyed by Sensor type constant; created on the first call that has a non-null context.
     */
    private static HashMap<Integer, Boolean> sensorCache = null;

    public static boolean isSensorAvailable(final int sensorId, final Context context){
        // A null context returns false without caching, so a later call with a context still
        // queries the system.
        if(context == null){
            return false;
        }
        if (sensorCache == null) {
            sensorCache = new HashMap<>();
        }
        boolean isAvailable = false;
        // A cached answer is returned whatever context is passed.
        if (sensorCache.containsKey(sensorId) && sensorCache.get(sensorId) != null) {
            isAvailable = sensorCache.get(sensorId);
        } else {
            SensorManager sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensorList = sensorMgr.getSensorList(sensorId);
            Sensor sensor =  sensorList.size() == 0 ? null : sensorList.get(0);
            if (sensor != null) {
                isAvailable = true;
            }
            // Absent sensors are cached as false too, so a missing sensor is looked up only once.
            sensorCache.put(sensorId, isAvailable);
        }
        return isAvailable;
    }

    public static Map<String, Integer> getSensorAvailability() {
        Map<String, Integer> sensorUsage = new HashMap<>();
        // Without a context all four keys are still present with 0, so callers always see the same
        // keys.
        if ( AppController.getInstance().getContext() != null) {
            sensorUsage.put("acc",
                    isSensorAvailable(Sensor.TYPE_ACCELEROMETER, AppController.getInstance().getContext()) ? 1 : 0);
            sensorUsage.put("gyro",
                    isSensorAvailable(Sensor.TYPE_GYROSCOPE, AppController.getInstance().getContext()) ? 1 : 0);
            sensorUsage.put("mag",
                    isSensorAvailable(Sensor.TYPE_MAGNETIC_FIELD, AppController.getInstance().getContext()) ? 1 : 0);
            sensorUsage.put("baro",
                    isSensorAvailable(Sensor.TYPE_PRESSURE, AppController.getInstance().getContext()) ? 1 : 0);
        }
        else
        {
            sensorUsage.put("acc", 0 );
            sensorUsage.put("gyro", 0);
            sensorUsage.put("mag", 0);
            sensorUsage.put("baro", 0);
        }

        return sensorUsage;
    }

}
