/*
 * Lets a teacher publish a red packet from two number inputs: the points and how many students
 * share them. A publish the room rejects shows a toast and keeps the window open. The window
 * closes only when observableOfRedPacketPublish reports the packet as out, with a toast giving its
 * points and count.
 */
package com.baijiayun.liveuibase.toolbox.redpacket

import android.content.Context
import android.view.View
import android.widget.EditText
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The teacher publishes a red packet: the points it holds and how many students share them (a
 * point each at least). Once the room has it out, the window closes.
 */
class RedPacketPublishWindow(context: Context) : BaseWindow(context) {
    private val disposable: Disposable

    override fun onCreateView(context: Context): View = View.inflate(context, R.layout.bjy_base_window_red_packet_publish, null)

    init {
        val toolBoxVM = mRouterViewModel.liveRoom.toolBoxVM
        view.findViewById<View>(R.id.red_packet_publish).setOnClickListener {
            // The boolean result is the only check here. A false result means the numbers were
            // refused, for example a count of 0 from an empty box.
            if (!toolBoxVM.requestRedPacketPublish(number(R.id.red_packet_points), number(R.id.red_packet_count))) {
                showToastMessage(getString(R.string.bjy_base_red_packet_invalid))
            }
        }
        view.findViewById<View>(R.id.red_packet_close).setOnClickListener { routerListener.onDismissRedPacketPublish() }
        disposable = toolBoxVM.observableOfRedPacketPublish
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                showToastMessage(getString(R.string.bjy_base_red_packet_published, it.points, it.count))
                // The window closes on the room's report, not on the tap. A refused publish leaves
                // it open for a retry.
                routerListener.onDismissRedPacketPublish()
            }
    }

    /**
     * Empty or non-numeric text gives 0.
     */
    private fun number(id: Int) = view.findViewById<EditText>(id).text.toString().toIntOrNull() ?: 0

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }
}
