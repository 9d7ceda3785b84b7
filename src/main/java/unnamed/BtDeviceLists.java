package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The Bluetooth devices the user marked as car devices.
 */
public class BtDeviceLists {

    private ArrayList<BtDevice> carBt = new ArrayList<>();

    public Collection<BtDevice> getCarBt() {
        // Returns the backing list itself, so callers' changes alter the stored set.
        return carBt;
    }
}
