// Stand-in for the live-class SDK's entry point (its servers can't be had): enters the in-memory
// room of LiveRoom. An empty join code or sign is refused through the listener, as the service
// would. The listener hears the outcome on the main thread, and the room then sends what it holds.
package com.baijiayun.livecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livebase.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;

public class LiveSDK {
    public static Boolean enableScreenshot;
    public static Boolean enableScreenRecording;
    /** The RTC engine's camera resolution is laid out landscape (true) or portrait. */
    public static boolean IS_TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = true;
    /** Whether the room's sound goes on while the app is in the background. */
    public static boolean isAudioBackOpen;
    /** The least time between two rewards of a user, in milliseconds. */
    public static final long LIVE_SHOW_GIFT_SEND_TIME_OUT = 3000;

    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel model, LPLaunchListener listener) {
        if (TextUtils.isEmpty(model.code)) {
            refuse(listener, "join code is empty");
            return;
        }
        long roomId = TextUtils.isDigitsOnly(model.roomId) && !model.roomId.isEmpty() ? Long.parseLong(model.roomId) : 0;
        launch(LiveRoom.byCode(context, roomId, model.code), listener);
    }

    public static void enterRoom(Context context, LPSignEnterRoomModel model, LPLaunchListener listener) {
        if (TextUtils.isEmpty(model.sign) || model.user == null) {
            refuse(listener, "sign is empty");
            return;
        }
        launch(LiveRoom.bySign(context, model.roomId, model.user), listener);
    }

    private static void refuse(LPLaunchListener listener, String message) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLaunchError(new LPError(LPError.CODE_ERROR_ENTER_ROOM, message)));
    }

    private static void launch(LiveRoom room, LPLaunchListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            listener.onLaunchSuccess(room);
            handler.post(room::sendEntryEvents);
        });
    }
}
