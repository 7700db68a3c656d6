// Stand-in for the vendor live SDK's screen-capture service (a device's screen capture can't be
// had): takes the capture consent handed to it and broadcasts whether a capture could start.
package com.baijiayun.livebase.utils

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.IBinder

class ScreenshotService : Service() {
    companion object {
        var data: Intent? = null
        var resultCode: Int = 0
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val ok = data != null && resultCode == Activity.RESULT_OK
        sendBroadcast(Intent(if (ok) "com.bjy.ACTION_SCREENSHOT_FINISH" else "com.bjy.ACTION_SCREENSHOT_ERROR"))
        stopSelf()
        return START_NOT_STICKY
    }
}
