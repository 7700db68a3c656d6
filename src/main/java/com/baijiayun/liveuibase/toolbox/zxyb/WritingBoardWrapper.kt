/*
 * Drives one icon that shows and controls the writing-board connection held by liveRoom.zxybvm.
 * Construction subscribes to the view-model's scan and connection-status streams on the main
 * thread; assigning config sets the icon image and installs a click handler. Each later status
 * event swaps the image, shows a toast or a reconnect dialog, then reaches the optional callbacks.
 * A click either requests Bluetooth permissions and then opens a device list, or disconnects,
 * wakes or connects the board, depending on connect type and status. Status events are dropped
 * until a config with all six resource ids is set, and onDestroy disposes the subscriptions.
 */
package com.baijiayun.liveuibase.toolbox.zxyb

import android.Manifest
import android.os.Build
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.baijiahulian.common.permission.AppPermissions
import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.bjyutils.toast.ToastCompat
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.widgets.dialog.CommonDialog
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.dialog.BluetoothDeviceDialog
import com.zxyb.zxybbaselib.ble.entity.BleDevice
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 直播间书写板连接、扫描事件监听
 */
class WritingBoardWrapper(
    private val context: AppCompatActivity,
    private val liveRoom: LiveRoom,
    private val icon: ImageView
) {

    /**
     * Drawable ids for the connected, disconnected and sleeping states of each transport; -1 means
     * unset, and any single -1 makes initView and the status handler ignore the whole config.
     */
    class Config {
        var bleConnectResId: Int = -1
        var bleDisconnectResId: Int = -1
        var bleSleepResId: Int = -1
        var usbConnectResId: Int = -1
        var usbDisconnectResId: Int = -1
        var usbSleepResId: Int = -1
    }

    val tag = "zyxb-ble"

    /**
     * Every assignment reruns initView, so setting a new config reapplies the image and replaces
     * the click listener; assigning null returns early and leaves any earlier listener in place.
     */
    var config: Config? = null
        set(value) {
            field = value
            initView()
        }

    /**
     * Collects the stream subscriptions made at construction and the delayed dialog subscriptions,
     * so onDestroy can dispose them together.
     */
    private var disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so onDestroy can also dispose a pending permission request.
     */
    private var permissionDisposable: Disposable? = null


    /**
     * One dialog instance is created on first use and reused, which lets later opens refresh it
     * instead of showing a new one.
     */
    private val bleDialog by lazy {
        BluetoothDeviceDialog(liveRoom)
    }

    /**
     * Subscriptions start before any config exists; status events arriving earlier are logged but
     * otherwise discarded.
     */
    init {
        subscribeZXYBSDK()
    }

    /**
     * Below Android 12 (API S) only location and BLUETOOTH_ADMIN are requested; from S on,
     * BLUETOOTH_CONNECT and BLUETOOTH_SCAN are added. If the permissions are granted, the device
     * dialog opens; if not, a tip dialog with a single OK button is shown.
     */
    fun showBleDialogWithPermission() {
        val permissionFetcher = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            AppPermissions.newPermissions(context)
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN)
        } else {
            AppPermissions.newPermissions(context).request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN
            )
        }

        permissionDisposable = permissionFetcher.subscribe { granted ->
            if (granted) {
                showBluetoothDevicesDialog()
            } else {
                CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue)
                    .setMainDisplayText(context.resources.getString(R.string.base_live_ble_open_tips))
                    .setPositive(context.resources.getString(R.string.base_live_i_know_ok)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }

    /**
     * 初始化书写板后显示蓝牙设备列表dialog
     */
    private fun showBluetoothDevicesDialog() {
        // The board is initialised first; the dialog is shown one second later on the main thread.
        // The delay's subscription goes into disposables, so it is cancelled if onDestroy runs
        // within that second.
        this.liveRoom.zxybvm.initZXYB(context)
        disposables.add(
            Observable.just("").delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // If the dialog is already attached, refreshing it avoids showing the same
                    // fragment a second time under one tag.
                    if (bleDialog.isAdded) {
                        bleDialog.refresh()
                    } else {
                        bleDialog.setData(liveRoom.zxybvm.recentBleDevices)
                            .show(context.supportFragmentManager, "BluetoothDeviceDialog")
                    }
                }
        )
    }

    private fun initView() {
        // Without a config, or when any id is -1, neither the image nor the click listener is set.
        val config = this.config ?: return

        if (config.bleConnectResId == -1 || config.bleDisconnectResId == -1
            || config.bleSleepResId == -1 || config.usbConnectResId == -1
            || config.usbDisconnectResId == -1 || config.usbSleepResId == -1
        ) {
            return
        }

        // BLE gets the BLE disconnected image; serial port and USB share the USB one. Any other
        // type keeps the current image, but the listener below is still installed.
        when (liveRoom.zxybvm.connectType) {
            LPConstants.ZXYBConnectType.TYPE_BLE -> {
                icon.setImageResource(config.bleDisconnectResId)
            }
            LPConstants.ZXYBConnectType.TYPE_SERIALPORT, LPConstants.ZXYBConnectType.TYPE_USB -> {
                icon.setImageResource(config.usbDisconnectResId)
            }
            else -> {
                // do nothing
            }
        }

        // Dispatch is by connect type first, then by status read at click time, so the same tap
        // can mean disconnect, wake, connect or scan.
        icon.setOnClickListener {
            if (liveRoom.zxybvm.connectType == LPConstants.ZXYBConnectType.TYPE_BLE) {
                // BLE: success asks before disconnecting, connecting ignores the tap, sleep only
                // shows a toast, and every other status (such as fail or unknown) goes through the
                // permission flow to the device list.
                when (liveRoom.zxybvm.connectStatus) {
                    LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS -> {
                        CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue)
                            .setMainDisplayText(
                                context.resources.getString(R.string.base_live_ble_disconnect_by_hand)
                            )
                            .setPositive(context.resources.getString(R.string.base_confirm)) { dialog, _ ->
                                dialog?.dismiss()
                                // After closing, the icon is set directly to the disconnected
                                // image. Config is re-read here because it may have been replaced
                                // since this listener was installed.
                                liveRoom.zxybvm.closeZXYB()
                                this@WritingBoardWrapper.config?.let {
                                    icon.setImageResource(it.bleDisconnectResId)
                                }
                            }
                            .setNegative(context.resources.getString(R.string.base_cancel)) { dialog, _ ->
                                dialog?.dismiss()
                            }
                            .show()
                    }
                    LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING -> {
                        // do nothing
                    }
                    LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP -> {
                        ToastCompat.showToast(
                            context,
                            context.getString(R.string.base_live_usb_awake_tips),
                            Toast.LENGTH_SHORT
                        )
                    }
                    else -> {
                        showBleDialogWithPermission()
                    }
                }
            } else {
                // Serial port, USB and any other non-BLE type take this branch.
                when (liveRoom.zxybvm.connectStatus) {
                    LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS -> {
                        CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue).apply {
                            setMainDisplayText(context.resources.getString(R.string.base_live_usb_disconnect_by_hand))
                            setPositive(context.resources.getString(R.string.base_confirm)) { dialog, _ ->
                                dialog?.dismiss()
                                liveRoom.zxybvm.closeZXYB()
                                this@WritingBoardWrapper.config?.let {
                                    icon.setImageResource(it.usbDisconnectResId)
                                }
                            }
                            setNegative(context.resources.getString(R.string.base_cancel)) { dialog, _ ->
                                dialog?.dismiss()
                            }
                            show()
                        }
                    }
                    LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP -> {
                        // A sleeping serial-port board is woken by setWorkState(true); a sleeping
                        // USB board only gets a toast.
                        if (liveRoom.zxybvm.connectType == LPConstants.ZXYBConnectType.TYPE_SERIALPORT) {
                            liveRoom.zxybvm.setWorkState(true)
                        } else if (liveRoom.zxybvm.connectType == LPConstants.ZXYBConnectType.TYPE_USB) {
                            ToastCompat.showToast(
                                context,
                                context.getString(R.string.base_live_usb_awake_tips),
                                Toast.LENGTH_SHORT
                            )
                        }
                    }
                    // Unknown status connects at once, with no permission request or device list;
                    // fail and other statuses are ignored in this branch.
                    LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN -> {
                        liveRoom.zxybvm.connectZXYB()
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * All three streams are observed on the main thread, so icon changes, dialogs and both
     * callbacks run on the UI thread.
     */
    private fun subscribeZXYBSDK() {
        // 扫描回调
        disposables.add(
            liveRoom.zxybvm.observableOfScanStatus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isScanning ->
                    if (isScanning) {
                        LPLogger.d(tag, "observableOfScanStatus=$isScanning")
                        // Start and stop of scanning go only to deviceScanCallback; nothing here
                        // changes the icon.
                        deviceScanCallback?.onStartScan()
                    } else {
                        deviceScanCallback?.onStopScan()
                    }
                }
        )

        disposables.add(
            liveRoom.zxybvm.observableOfScanDevice
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { device ->
                    LPLogger.d(tag, "onScanDevice name=${device.name}, address=${device.address}")
                    deviceScanCallback?.onScanDevice(device)
                }
        )

        // 书写板连接状态
        disposables.add(
            liveRoom.zxybvm.observableOfConnectStatus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { connectStatus ->
                    LPLogger.d(tag, "connectStatus=$connectStatus")

                    // Same completeness check as initView; when it fails, connectStateCallback is
                    // skipped too, so hosts get no state until config is complete.
                    val config = this.config ?: return@subscribe
                    if (config.bleConnectResId == -1 || config.bleDisconnectResId == -1
                        || config.bleSleepResId == -1 || config.usbConnectResId == -1
                        || config.usbDisconnectResId == -1 || config.usbSleepResId == -1
                    ) {
                        return@subscribe
                    }
                    // The icon is updated before the host callback, so the callback sees the icon
                    // already matching connectStatus.
                    onConnectStatus(connectStatus)
                    connectStateCallback?.onConnectState(connectStatus)
                }
        )
    }

    /**
     * Only reached after the config check in the status subscription, which is why config!! is
     * used. Example: SLEEP with type USB selects usbSleepResId and shows the wake tip as a long
     * toast.
     */
    private fun onConnectStatus(connectStatus: LPConstants.ZXYBConnectStatus) {
        when (connectStatus) {
            LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS -> {
                val connectResId = if (liveRoom.zxybvm.connectType == LPConstants.ZXYBConnectType.TYPE_BLE) {
                    config!!.bleConnectResId
                } else {
                    config!!.usbConnectResId
                }
                icon.setImageResource(connectResId)

                ToastCompat.showToast(
                    context,
                    context.getString(R.string.base_live_writing_board_connect_success),
                    Toast.LENGTH_SHORT
                )
            }
            LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP -> {
                val sleepResId = if (liveRoom.zxybvm.connectType == LPConstants.ZXYBConnectType.TYPE_BLE) {
                    config!!.bleSleepResId
                } else {
                    config!!.usbSleepResId
                }
                icon.setImageResource(sleepResId)
                ToastCompat.showToast(
                    context,
                    context.getString(R.string.base_live_usb_awake_tips),
                    Toast.LENGTH_LONG
                )
            }
            // Only BLE reacts to a failure, with a lost-connection dialog whose reconnect button
            // opens the device list directly, without asking for permissions again. The icon is
            // left unchanged, and non-BLE failures do nothing here.
            LPConstants.ZXYBConnectStatus.CONNECT_STATUS_FAIL -> {
                if (liveRoom.zxybvm.connectType == LPConstants.ZXYBConnectType.TYPE_BLE) {
                    CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue)
                        .setMainDisplayText(context.resources.getString(R.string.base_live_writing_board_lose_connection))
                        .setSubtitleDisplayText(context.resources.getString(R.string.base_live_writing_board_lose_connection_tips))
                        .setSubtitleTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.base_live_bluetooth_disconnected_tips
                            )
                        )
                        .setNegative(context.resources.getString(R.string.base_cancel)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositive(context.resources.getString(R.string.base_live_reconnect)) { _, _ ->
                            showBluetoothDevicesDialog()
                        }
                        .show()
                }
            }
            else -> {
                // Any other status, such as connecting or unknown, shows the disconnected image
                // for the current transport; only BLE selects the BLE image.
                icon.setImageResource(
                    if (liveRoom.zxybvm.connectType == LPConstants.ZXYBConnectType.TYPE_BLE) {
                        config!!.bleDisconnectResId
                    } else {
                        config!!.usbDisconnectResId
                    }
                )
            }
        }
    }

    /**
     * Set by the host; when null, scan events are only logged.
     */
    var deviceScanCallback: DeviceScanCallback? = null

    /**
     * Receives each status only after onConnectStatus has updated the icon.
     */
    var connectStateCallback: ConnectStateCallback? = null


    /**
     * Disposes the stream subscriptions, any pending one-second dialog delay and the permission
     * request; open dialogs are not touched.
     */
    fun onDestroy() {
        RxUtils.dispose(disposables)
        RxUtils.dispose(permissionDisposable)
    }

    /**
     * Its methods are called on the main thread, once per scan-state change or scanned device.
     */
    interface DeviceScanCallback {

        fun onStartScan()

        fun onStopScan()

        fun onScanDevice(bleDevice: BleDevice)
    }

    interface ConnectStateCallback {

        fun onConnectState(
            connectState: LPConstants.ZXYBConnectStatus
        )
    }
}
