// Stand-in for the live-class SDK's record of a writing board met before.
package com.baijiayun.livecore.models;

public class LPBleDevice {
    public String name;
    public String address;

    public LPBleDevice() {
    }

    public LPBleDevice(String name, String address) {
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
