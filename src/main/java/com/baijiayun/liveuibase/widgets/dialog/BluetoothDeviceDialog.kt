/*
 * refresh rebuilds tappable rows: recent boards first, then scanned boards whose address isn't
 * already listed. It runs at init, on each scan result, and on each connect status other than
 * success; success dismisses the dialog instead. refresh reads the boards given to setData each
 * time. Both subscriptions are cleared when the view goes.
 */
package com.baijiayun.liveuibase.widgets.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPBleDevice
import com.baijiayun.liveuibase.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The writing boards to connect: those met before, then those the scan finds. A tap connects;
 * the dialog closes once the board is connected.
 */
class BluetoothDeviceDialog(private val liveRoom: LiveRoom) : BaseDialogFragment() {

    private var recentDevices: List<LPBleDevice> = emptyList()
    private val disposables = CompositeDisposable()

    override fun getLayoutId() = R.layout.bjy_base_dialog_bluetooth_device

    fun setData(devices: List<LPBleDevice>): BluetoothDeviceDialog {
        recentDevices = devices
        return this
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        // Results are observed on the main thread because refresh touches views.
        disposables.add(liveRoom.zxybvm.observableOfScanDevice.observeOn(AndroidSchedulers.mainThread())
            .subscribe { refresh() })
        disposables.add(liveRoom.zxybvm.observableOfConnectStatus.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) dismissAllowingStateLoss() else refresh()
            })
        refresh()
    }

    fun refresh() {
        // Returns early when there is no view, so events that arrive late do nothing.
        val list = contentView?.findViewById<LinearLayout>(R.id.ll_bluetooth_devices) ?: return
        list.removeAllViews()
        // A board in both lists shows once, under the recent entry's name.
        val devices = recentDevices.map { it.name to it.address } + liveRoom.zxybvm.nearbyDevices
            .filter { nearby -> recentDevices.none { it.address == nearby.address } }
            .map { it.name to it.address }
        devices.forEach { (name, address) ->
            list.addView(TextView(list.context).apply {
                text = name
                setPadding(16.dp, 12.dp, 16.dp, 12.dp)
                // A tap only requests the connection; the dialog closes later, on the success
                // status.
                setOnClickListener { liveRoom.zxybvm.connectBleDevice(address) }
            })
        }
        contentView?.findViewById<TextView>(R.id.tv_bluetooth_empty)?.visibility =
            if (devices.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }
}
