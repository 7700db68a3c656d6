// Stand-in for the live-class SDK's writing-board view model (the board and its radio can't be
// had): it scans no radio; a scan lists the boards that the room file's "writingBoards" names or a
// test's call adds, and connecting to one of them succeeds.
package com.baijiayun.livecore.viewmodels;

import android.content.Context;

import android_serialport_api.ZXYBDeviceInfo;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.models.LPBleDevice;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ZXYBVM {
    private final List<BleDevice> nearby = new ArrayList<>();
    private final List<LPBleDevice> recent = new ArrayList<>();
    private final LPConstants.ZXYBConnectType connectType;
    private LPConstants.ZXYBConnectStatus connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN;
    private ZXYBDeviceInfo connected;
    private final PublishSubject<Boolean> scanStatusSubject = PublishSubject.create();
    private final PublishSubject<BleDevice> scanDeviceSubject = PublishSubject.create();
    private final PublishSubject<LPConstants.ZXYBConnectStatus> connectStatusSubject = PublishSubject.create();

    public ZXYBVM(LPConstants.ZXYBConnectType connectType, List<BleDevice> boards) {
        this.connectType = connectType;
        nearby.addAll(boards);
    }

    /** Starts the board SDK: a scan that finds the boards in reach. */
    public void initZXYB(Context context) {
        // Ignores the context and reports the whole scan, from start to end, before returning; a
        // real radio scan finds boards over time, after the call.
        scanStatusSubject.onNext(true);
        for (BleDevice device : nearby) {
            scanDeviceSubject.onNext(device);
        }
        scanStatusSubject.onNext(false);
    }

    /** A board comes in reach (a test's call); a running scan would report it. */
    public void addNearbyDevice(BleDevice device) {
        nearby.add(device);
        scanDeviceSubject.onNext(device);
    }

    public List<BleDevice> getNearbyDevices() {
        return new ArrayList<>(nearby);
    }

    /** Connects to a board in reach; one out of reach fails. */
    public void connectBleDevice(String address) {
        setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING);
        for (BleDevice device : nearby) {
            if (device.getAddress().equals(address)) {
                connected = new ZXYBDeviceInfo(device.getName(), address);
                recent.removeIf(it -> it.getAddress().equals(address));
                recent.add(0, new LPBleDevice(device.getName(), address));
                setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS);
                return;
            }
        }
        setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_FAIL);
    }

    /** Connects the wired board (serial port or USB), if one is there. */
    public void connectZXYB() {
        if (!nearby.isEmpty()) {
            connectBleDevice(nearby.get(0).getAddress());
        }
    }

    public void closeZXYB() {
        connected = null;
        setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_DISCONNECTED);
    }

    /** Wakes (true) or puts to sleep the connected board. */
    public void setWorkState(boolean work) {
        if (connected != null) {
            setStatus(work ? LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS : LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP);
        }
    }

    private void setStatus(LPConstants.ZXYBConnectStatus status) {
        connectStatus = status;
        connectStatusSubject.onNext(status);
    }

    public List<LPBleDevice> getRecentBleDevices() {
        return recent;
    }

    public ZXYBDeviceInfo getConnectedDevice() {
        return connected;
    }

    public LPConstants.ZXYBConnectType getConnectType() {
        return connectType;
    }

    public LPConstants.ZXYBConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public Observable<Boolean> getObservableOfScanStatus() {
        return scanStatusSubject;
    }

    public Observable<BleDevice> getObservableOfScanDevice() {
        return scanDeviceSubject;
    }

    public Observable<LPConstants.ZXYBConnectStatus> getObservableOfConnectStatus() {
        return connectStatusSubject;
    }
}
