/*
 * Opens one of four live-room interfaces from a uni-app page, entering each room either by invite
 * code or by a signed user profile. Every entry method first runs parseScreenshot on its options
 * object, which writes the screenshot and screen-recording switches into static fields on LiveSDK.
 * Those settings are therefore global and last until the next entry call overwrites them. The room
 * is entered only when the hosting context is an Activity, and the sign-based entries also turn
 * the same options object into an LPUserModel through parseUserModel. setShareListener registers a
 * share listener on the CallbackManager singleton that forwards room info back to a script
 * callback.
 */
package com.baijiayun.uniplugin.liveui;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livebase.models.LPSignEnterRoomModel;
import com.baijiayun.livebase.models.LPUserModel;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.liveshow.ui.LiveShowSDKWithUI;
import com.baijiayun.liveuibase.listeners.CallbackManager;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.baijiayun.liveuibase.listeners.share.LPShareModel;
import com.baijiayun.liveuiee.LiveEESDKWithUI;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveUiModule extends UniModule {

    private static final String SCREENSHOT = "screenShot";//是否允许截屏
    private static final String SCREEN_RECORDING = "screenRecording";//是否允许录屏

    /**
     * 打开3分屏纯视频直播间
     *
     * @param roomId 给研发用的room id（整形，显示在课程 id上）
     * @param code   6位邀请码
     */
    @UniJSMethod(uiThread = true)
    public void startLiveTripleTemplateWithCode(String roomId, String code, JSONObject jsonObject) {
        // parseScreenshot runs before the Activity check, so the static flags change even when no
        // room is opened.
        parseScreenshot(jsonObject);
        // The room UI is started from this context, so entry is skipped when the page is not
        // backed by an Activity, and nothing is reported back to the script.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            LiveSDKWithUI.enterRoom(mUniSDKInstance.getContext(), new LPJoinCodeEnterRoomModel(roomId, code));
        }
    }

    /**
     * A missing key resets its flag to null instead of keeping an earlier value. For example,
     * passing {screenShot:false} and then {} leaves enableScreenshot null after the second call.
     * Callers must pass a non-null object, because containsKey is called on it directly.
     */
    private void parseScreenshot(JSONObject jsonObject) {
        if (jsonObject.containsKey(SCREENSHOT)) {
            // fastjson's getBoolean returns a boxed Boolean, so a key present with a null value
            // stores null, just as an absent key does.
            LiveSDK.enableScreenshot = jsonObject.getBoolean(SCREENSHOT);
        } else {
            LiveSDK.enableScreenshot = null;
        }
        if (jsonObject.containsKey(SCREEN_RECORDING)) {
            LiveSDK.enableScreenRecording = jsonObject.getBoolean(SCREEN_RECORDING);
        } else {
            LiveSDK.enableScreenRecording = null;
        }
    }

    /**
     * 打开3分屏纯视频直播间
     *
     * @param roomId   给研发用的room id（显示在课程 id上）
     * @param sign     签名
     * @param jsonData 用户信息 参考 {@link com.baijiayun.livebase.models.LPUserModel}
     */
    @UniJSMethod(uiThread = true)
    public void startLiveTripleTemplateWithSign(String roomId, String sign, JSONObject jsonData) {
        parseScreenshot(jsonData);
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Unlike the invite-code variants, which pass roomId as a string, the signed entry
            // parses it to a long. A non-numeric id throws NumberFormatException before any room
            // opens. The one options object supplies both the screen flags and the user fields.
            LiveSDKWithUI.enterRoom(mUniSDKInstance.getContext(), new LPSignEnterRoomModel(Long.parseLong(roomId), parseUserModel(jsonData), sign));
        }
    }

    /**
     * 打开3分屏（互动直播间-默认样式，支持白板/桌面/屏幕分享，举手上麦）
     *
     * @param roomId 给研发用的room id（整形，显示在课程 id上）
     * @param code   6位邀请码
     */
    @UniJSMethod(uiThread = true)
    public void startLiveEETemplateWithCode(String roomId, String code, JSONObject jsonObject) {
        parseScreenshot(jsonObject);
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            LiveEESDKWithUI.enterRoom(mUniSDKInstance.getContext(), new LPJoinCodeEnterRoomModel(roomId, code));
        }
    }

    /**
     * 打开3分屏（互动直播间-默认样式，支持白板/桌面/屏幕分享，举手上麦）
     *
     * @param roomId   给研发用的room id（整形，显示在课程 id上）
     * @param sign     签名
     * @param jsonData 用户信息 参考 {@link com.baijiayun.livebase.models.LPUserModel}
     */
    @UniJSMethod(uiThread = true)
    public void startLiveEETemplateWithSign(String roomId, String sign, JSONObject jsonData) {
        parseScreenshot(jsonData);
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Same flow as the triple-template signed entry; only the room UI class differs.
            LiveEESDKWithUI.enterRoom(mUniSDKInstance.getContext(), new LPSignEnterRoomModel(Long.parseLong(roomId), parseUserModel(jsonData), sign));
        }
    }

    /**
     * 打开3分屏（互动直播间-默认样式，支持视频连麦PK，商品推荐）
     *
     * @param roomId 给研发用的room id（整形，显示在课程 id上）
     * @param code   6位邀请码
     */
    @UniJSMethod(uiThread = true)
    public void startLiveSellTemplateWithCode(String roomId, String code, JSONObject jsonObject) {
        parseScreenshot(jsonObject);
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // The sell template goes through LiveShowSDKWithUI, but the invite-code model is built
            // exactly as for the other templates.
            LiveShowSDKWithUI.enterRoom(mUniSDKInstance.getContext(), new LPJoinCodeEnterRoomModel(roomId, code));
        }
    }

    /**
     * 打开3分屏（互动直播间-默认样式，支持视频连麦PK，商品推荐）
     *
     * @param roomId  给研发用的room id（显示在课程 id上）
     * @param sign    签名
     * @param jsonData 用户信息 参考 {@link com.baijiayun.livebase.models.LPUserModel}
     */
    @UniJSMethod(uiThread = true)
    public void startLiveSellTemplateWithSign(String roomId, String sign, JSONObject jsonData) {
        parseScreenshot(jsonData);
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            LiveShowSDKWithUI.enterRoom(mUniSDKInstance.getContext(), new LPSignEnterRoomModel(Long.parseLong(roomId), parseUserModel(jsonData), sign));
        }
    }

    /**
     * 打开3分屏（视频/文档课，互动小班课，多视图同屏）
     *
     * @param roomId 给研发用的room id（整形，显示在课程 id上）
     * @param code   6位邀请码
     */
    @UniJSMethod(uiThread = true)
    public void startProfessionalLiveTemplateWithCode(String roomId, String code, JSONObject jsonObject) {
        parseScreenshot(jsonObject);
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            InteractiveClassUI.enterRoom(mUniSDKInstance.getContext(), new LPJoinCodeEnterRoomModel(roomId, code));
        }
    }

    /**
     * 打开3分屏（视频/文档课，互动小班课，多视图同屏）
     *
     * @param roomId 给研发用的room id（显示在课程 id上）
     * @param sign   签名
     */
    @UniJSMethod(uiThread = true)
    public void startProfessionalLiveTemplateWithSign(String roomId, String sign, JSONObject jsonData) {
        parseScreenshot(jsonData);
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // InteractiveClassUI is entered with the same signed model as the other templates, so
            // the options object again doubles as the user profile.
            InteractiveClassUI.enterRoom(mUniSDKInstance.getContext(), new LPSignEnterRoomModel(Long.parseLong(roomId), parseUserModel(jsonData), sign));
        }
    }

    /**
     * The object is round-tripped through its JSON text so fastjson can map matching keys onto
     * LPUserModel properties. Keys with no matching property, such as screenShot, are ignored by
     * fastjson's default parsing.
     */
    public LPUserModel parseUserModel(JSONObject jsonData) {
        return JSON.parseObject(jsonData.toJSONString(), LPUserModel.class);
    }

    /**
     * The listener is registered on the CallbackManager singleton rather than on this module, so
     * it is not tied to any single entry call. It is installed only when the context is an
     * Activity.
     */
    @UniJSMethod(uiThread = true)
    public void setShareListener(final UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            CallbackManager.getInstance().setShareListener(new LPShareListener() {
                @Override
                public ArrayList<? extends LPShareModel> getSharePlatforms() {
                    //返回平台信息，用于显示
                    return null;
                }

                @Override
                public void onShareClicked(Context context, LPConstants.LPShareType lpShareType) {

                }

                @Override
                public void roomInfoCallback(long roomId, int roomType) {
                    // invokeAndKeepAlive keeps the script callback usable after its first call, so
                    // every roomInfoCallback reaches the script. The map is sized for its two
                    // entries and reports roomType under the key "group".
                    callback.invokeAndKeepAlive(new HashMap<String, Object>(2) {
                        {
                            put("roomId", roomId);
                            put("group", roomType);
                        }
                    });
                }
            });
        }
    }



}
