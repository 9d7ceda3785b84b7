/*
 * Reads the vehicle settings entry, stored as JSON under the key Motion.Vehicles, into a
 * VehiclesStorage, and updates which vehicles show on the map. The StorageEntry and String
 * variants load the parsed container into the shared VehiclesStorage.INSTANCE and return that
 * singleton, so every caller sees the latest load. The Storage variant instead returns a
 * separately deserialized object. Malformed JSON is logged and gives null.
 */
package io.moj.mobile.android.motion.data.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.moj.java.sdk.logging.Log;
import io.moj.java.sdk.model.Vehicle;
import io.moj.java.sdk.model.values.StorageEntry;
import io.moj.mobile.android.motion.data.model.Storage;
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage;

import java.util.List;

public class VehiclesStorageUtils {

    private static final String TAG = VehiclesStorageUtils.class.getSimpleName();

    public static VehiclesStorage fromStorage(StorageEntry storage, Gson gson) {
        VehiclesStorage vehicles = null;
        // TextUtils.equals accepts a null key, so an entry with no key simply fails the match and
        // null is returned.
        if (storage != null && TextUtils.equals(storage.getKey(), "Motion.Vehicles")) {
            String storageJson = storage.getValue();
            if (storageJson != null) {
                try {
                    VehiclesStorage.VehicleContainer vehicleContainer = gson.fromJson(storageJson, VehiclesStorage.VehicleContainer.class);
                    // Replaces the singleton's container. If parsing failed above, this line is
                    // skipped and the singleton keeps its previous container.
                    VehiclesStorage.INSTANCE.setContainer(vehicleContainer);
                    vehicles = VehiclesStorage.INSTANCE;
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "Error parsing vehicle storage data", e);
                }
            }
        }
        return vehicles;
    }

    public static VehiclesStorage fromStorage(Storage storage, Gson gson) {
        VehiclesStorage vehicles = null;
        if (storage != null && TextUtils.equals(storage.getKey(), "Motion.Vehicles")) {
            String storageJson = storage.getValue();
            if (storageJson != null) {
                try {
                    // Deserializes a whole new VehiclesStorage and leaves INSTANCE untouched.
                    vehicles = gson.fromJson(storageJson, VehiclesStorage.class);
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "Error parsing vehicle storage data", e);
                }
            }
        }
        return vehicles;
    }

    public static VehiclesStorage fromStorage(String jsonString, Gson gson) {
        VehiclesStorage vehicles = null;
        if (jsonString != null) {
            try {
                VehiclesStorage.VehicleContainer vehicleContainer =
                        gson.fromJson(jsonString, VehiclesStorage.VehicleContainer.class);
                VehiclesStorage.INSTANCE.setContainer(vehicleContainer);
                vehicles = VehiclesStorage.INSTANCE;
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "Error parsing vehicle storage data", e);
            }
        }
        return vehicles;
    }

    public static VehiclesStorage fromStorageList(List<StorageEntry> storageList, Gson gson) {
        VehiclesStorage vehiclesStorage = null;
        if (storageList != null) {
            for (StorageEntry entry : storageList) {
                // Only the first entry with the vehicles key is used; later ones are ignored.
                if (entry != null && TextUtils.equals(entry.getKey(), "Motion.Vehicles")) {
                    vehiclesStorage = fromStorage(entry, gson);
                    break;
                }
            }
        }
        return vehiclesStorage;
    }

    /**
     * Mutates vehicleStorage and returns it. Example: vehicles A, B and C with enabledVehicles [A]
     * leave A shown and B and C hidden; an enabled id missing from vehicles is still added and
     * shown.
     */
    public static VehiclesStorage updateShowOnMapState(List<Vehicle> vehicles, VehiclesStorage vehicleStorage, List<String> enabledVehicles) {
        // if it is null then that means there were no updates needed.
        if (enabledVehicles == null) {
            // A null list returns the storage untouched, even when that storage is null.
            return vehicleStorage;
        }
        // Let's just a double check to make sure we are not null in any way shape or form
        if (vehicleStorage == null) {
            // Falls back to the shared singleton, so the updates then land in it.
            vehicleStorage = VehiclesStorage.INSTANCE;
        }

        // Go through the enabled list and show each of them on the map
        for (String vehicleId : enabledVehicles) {
            VehiclesStorage.Vehicle storedVehicle = vehicleStorage.getVehicle(vehicleId);
            if (storedVehicle == null) {
                // Ids not yet stored get a new entry so the flag can be recorded.
                storedVehicle = new VehiclesStorage.Vehicle();
                storedVehicle.setVehicleId(vehicleId);
                vehicleStorage.addVehicle(storedVehicle);
            }

            storedVehicle.setShowOnMap(true);
        }

        // if we have a full list of vehicles, hide the ones not enabled
        if (vehicles != null) {
            for (Vehicle vehicle : vehicles) {
                if (vehicle == null || enabledVehicles.contains(vehicle.getId())) {
                    continue;
                }

                VehiclesStorage.Vehicle storedVehicle = vehicleStorage.getVehicle(vehicle.getId());
                if (storedVehicle == null) {
                    storedVehicle = new VehiclesStorage.Vehicle();
                    storedVehicle.setVehicleId(vehicle.getId());
                    vehicleStorage.addVehicle(storedVehicle);
                }

                storedVehicle.setShowOnMap(false);
            }
        }

        return vehicleStorage;
    }
}
