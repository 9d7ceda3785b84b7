package unnamed;

/**
 * A Bluetooth device seen during a trip.
 */
public class BasicBtDeviceInfo {

    private final String address;
    private final String name;
    private final boolean headphones;

    /**
     * Fields are final and kept as given; address and name may be null, and nothing is checked.
     */
    public BasicBtDeviceInfo(String address, String name, boolean headphones) {
        this.address = address;
        this.name = name;
        this.headphones = headphones;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public boolean isHeadphones() {
        return headphones;
    }
}
