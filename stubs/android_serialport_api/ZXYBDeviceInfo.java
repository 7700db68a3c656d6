// Stand-in for the writing-board SDK's connected device info (the device can't be had).
package android_serialport_api;

public class ZXYBDeviceInfo {
    private final String name;
    private final String address;

    public ZXYBDeviceInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
