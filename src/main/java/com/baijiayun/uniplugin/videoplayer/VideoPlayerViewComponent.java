/*
 * Wraps a native video view as a uni-app component. The videoConfig property builds and wires a
 * player, the JS methods drive playback, and player callbacks become JS events whose payload sits
 * under a "detail" map. initVideoConfig is the only place videoPlayer is set, so it must run
 * before any playback method. Screenshots go through takeScreenshot, onActivityResult and
 * captureScreen, then a screenshot service whose broadcasts let the receiver set FLAG_SECURE
 * again. Activity lifecycle callbacks are forwarded to the LifecycleRegistry handed to the player,
 * and destroy releases the player, the permission subscription and the receiver.
 */
package com.baijiayun.uniplugin.videoplayer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.bjyutils.reactivex.RxUtils;
import com.baijiayun.bjyutils.toast.ToastCompat;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.livebase.utils.ScreenshotService;
import com.baijiayun.livebase.utils.ScreenshotUtil;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.component.HorseLampComponent;
import com.baijiayun.videoplayer.ui.listener.CallbackManager;
import com.baijiayun.videoplayer.ui.utils.PBUIUtils;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerViewComponent extends UniComponent<BJYVideoView> implements LifecycleOwner {


    /**
     * 0 selects fill-parent scaling in initComponentHostView and any other value selects
     * fit-parent; it starts at 1 and no shown code assigns it.
     */
    private int aspectRatio = 1;
    private IBJYVideoPlayer videoPlayer;
    private LifecycleRegistry lifecycleRegistry;
    private VideoPlayerConfig videoPlayerConfig = new VideoPlayerConfig();
    private DownloadManager downloadManager;
    private MediaProjectionManager mediaProjectionManager;
    private Intent screenshotIntent;
    private Disposable disposableOfScreenshot;
    /**
     * Lets takeScreenshot register receiver at most once and lets destroy unregister it only when
     * it was registered, because unregistering an unknown receiver throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;

    public VideoPlayerViewComponent(UniSDKInstance instance, AbsVContainer parent, int ref, AbsComponentData basicComponentData) {
        super(instance, parent, ref, basicComponentData);
        // 初始化Lifecycle对象
        getLifecycle();
    }

    public VideoPlayerViewComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // 初始化Lifecycle对象
        getLifecycle();
    }

    @Override
    protected BJYVideoView initComponentHostView(Context context) {
        BJYVideoView videoView = new BJYVideoView(context);

        if (aspectRatio == 0) {
            videoView.setAspectRatio(AspectRatio.AspectRatio_FILL_PARENT);
        } else {
            videoView.setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
        }
        // The download manager is prepared when the view is created, before any videoConfig
        // arrives, because setupLocalVideo looks up finished tasks in it under the app's
        // files/download folder.
        downloadManager = DownloadManager.getInstance(mUniSDKInstance.getContext());
        // 设置下载目录
        File targetFolder = new File(mUniSDKInstance.getContext().getFilesDir(), "download");
        downloadManager.setTargetFolder(targetFolder.getAbsolutePath());
        downloadManager.loadDownloadInfo();

        return videoView;
    }

    // 初始化配置
    @UniComponentProp(name = "videoConfig")
    public void initVideoConfig(JSONObject data) {
        String videoId = data.getString("videoId");
        String token = data.getString("token");
        // autoplay defaults to true when the key is absent; an explicit false turns auto play off.
        boolean autoPlay = data.containsKey("autoplay") ? data.getBoolean("autoplay") : true;
        videoPlayerConfig = parseVideoConfigJson(data);
        // A re-applied videoConfig replaces the player, so the old one is released first to avoid
        // leaving it running.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // getLifecycle() here creates a fresh registry and stores it in lifecycleRegistry, so the
        // ON_CREATE sent below and every later Activity callback reach the registry this player
        // was built with.
        videoPlayer = new VideoPlayerFactory.Builder()
                .setContext(mUniSDKInstance.getContext())
                .setSupportBackgroundAudio(videoPlayerConfig.supportBackgroundAudio) //设置播放后台音频
                .setSupportLooping(videoPlayerConfig.supportLooping) //设置循环播放
                .setSupportBreakPointPlay(videoPlayerConfig.supportBreakPointPlay) //设置断点播放
                .setUserInfo(videoPlayerConfig.userName, videoPlayerConfig.userId) //设置用户信息
                .setLifecycle(getLifecycle())
                .build();
        // 默认截屏录屏开关复原
        BJYPlayerSDK.supportPiP = false;
        // These are static SDK fields, so each applied config overwrites them; a missing key
        // resets the value to null rather than keeping the previous component's setting.
        if (data.containsKey("screenShot")) {
            BJYPlayerSDK.enableScreenshot = data.getBoolean("screenShot");
        } else {
            BJYPlayerSDK.enableScreenshot = null;
        }
        if (data.containsKey("screenRecording")) {
            BJYPlayerSDK.enableScreenRecording = data.getBoolean("screenRecording");
        } else {
            BJYPlayerSDK.enableScreenRecording = null;
        }

        // 播放异常监听
        videoPlayer.addOnPlayerErrorListener(error -> {
            // Player errors reach JS as onerror with detail {code, message}, the same shape
            // setupLocalVideo uses for its own failure.
            Map<String, Object> params = new HashMap();
            Map detail = new HashMap();
            detail.put("code", error.getCode());
            detail.put("message", error.getMessage());
            params.put("detail", detail);
            fireEvent("onerror", params);
        });
        // 播放时间监听
        videoPlayer.addOnPlayingTimeChangeListener((currentTime, duration) -> {
            Map<String, Object> params = new HashMap();
            Map detail = new HashMap();
            detail.put("currentTime", currentTime);
            detail.put("duration", duration);
            params.put("detail", detail);
            fireEvent("onplayingtimechange", params);
        });
        // 播放器状态变化监听
        videoPlayer.addOnPlayerStatusChangeListener(playerStatus -> {
            // FLAG_SECURE is added only once the player reports STATE_PREPARED, and only when
            // PBUIUtils.disableScreenRecording says the current player needs it.
            if (playerStatus == PlayerStatus.STATE_PREPARED) {
                if (mUniSDKInstance.getContext() instanceof Activity) {
                    Activity activity = (Activity) mUniSDKInstance.getContext();
                    if (PBUIUtils.disableScreenRecording(videoPlayer)) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }
            Map<String, Object> params = new HashMap();
            Map detail = new HashMap();
            // The status is sent as the enum constant's name, for example "STATE_PREPARED", not as
            // a number.
            detail.put("playerStatus", playerStatus.name());
            params.put("detail", detail);
            fireEvent("onplayerstatus", params);
        });
        // 初始化完成
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // 设置是否自动播放
        videoPlayer.setAutoPlay(autoPlay);
        getHostView().initPlayer(videoPlayer);
        getHostView().sendCustomEvent(-80037, BundlePool.obtain(false));
        getHostView().addComponent("horse_lamp_component", new HorseLampComponent(getContext()));


        // The parsed config travels to the view in a bundle under the key "videoConfig".
        Bundle bundle = BundlePool.obtain();
        bundle.putSerializable("videoConfig", videoPlayerConfig);
        getHostView().sendCustomEvent(-80049, bundle);

        // The listener is installed before the initial orientation is sent below, so view events
        // raised from then on reach JS.
        getHostView().setComponentEventListener((eventCode, eventBundle) -> {
            // -80006: 横竖屏切换, -80053: 截屏
            if (eventCode == -80006) {
                Map<String, Object> params = new HashMap();
                Map detail = new HashMap();
                boolean isLandscape = eventBundle.getBoolean("bool_data");
                detail.put("isLandscape", isLandscape);
                params.put("detail", detail);
                fireEvent("ontogglescreen", params);
                // The orientation the view reports is sent back to it with the same boolean after
                // JS has been told.
                getHostView().sendCustomEvent(-80006, BundlePool.obtain(isLandscape));
            } else if (eventCode == -80053) {
                takeScreenshot();
            }
        });

        // Both branches send -80006 and fire ontogglescreen, so JS always gets the starting
        // orientation; {"isLandscape":true} gives true, while a missing or false key gives false.
        if (data.containsKey("isLandscape") && data.getBoolean("isLandscape")) {
            getHostView().sendCustomEvent(-80006, BundlePool.obtain(true));
            Map<String, Object> params = new HashMap();
            Map detail = new HashMap();
            detail.put("isLandscape", true);
            params.put("detail", detail);
            fireEvent("ontogglescreen", params);
        } else {
            getHostView().sendCustomEvent(-80006, BundlePool.obtain(false));
            Map<String, Object> params = new HashMap();
            Map detail = new HashMap();
            detail.put("isLandscape", false);
            params.put("detail", detail);
            fireEvent("ontogglescreen", params);
        }
        // An empty or missing token means local playback. For example, {"videoId":"123"} plays the
        // finished download of 123, while any token plays online. A non-numeric videoId makes
        // Long.parseLong throw NumberFormatException.
        if (TextUtils.isEmpty(token)) {
            setupLocalVideo(videoId);
        } else {
            getHostView().setupOnlineVideoWithId(Long.parseLong(videoId), token);
        }
        // getBooleanValue yields false for a missing key, so the album button and its listener are
        // set up only on an explicit true.
        if (data.getBooleanValue("showExternalAlbum")) {
            getHostView().updateAlbumBtnWhenPrepared(true, true);
            CallbackManager.getInstance().setExternalAlbumListener(() -> {
                fireEvent("onexternalalbumclick", new HashMap());
            });
        }
    }

    // 设置在线点播
    @UniJSMethod(uiThread = true)
    public void setupOnlineVideo(String videoId, String token) {
        getHostView().setupOnlineVideoWithId(Long.parseLong(videoId), token);
    }

    // 设置本地播放
    @UniJSMethod(uiThread = true)
    public void setupLocalVideo(String videoId) {
        // Only a task in TaskStatus.Finish can be played. A missing task and a partly downloaded
        // one both end in the onerror event below.
        DownloadTask taskByVideoId = downloadManager.getTaskByVideoId(Long.parseLong(videoId));
        if (taskByVideoId != null && taskByVideoId.getTaskStatus() == TaskStatus.Finish) {
            getHostView().setupLocalVideoWithDownloadModel(taskByVideoId.getVideoDownloadInfo());
        } else {
            Map<String, Object> params = new HashMap();
            Map detail = new HashMap();
            // The code is the string "-1", whereas player errors carry whatever error.getCode()
            // returns.
            detail.put("code", "-1");
            detail.put("message", "no local video info or not finish");
            params.put("detail", detail);
            fireEvent("onerror", params);
        }
    }


    /**
     * 截屏
     */
    public void takeScreenshot() {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            // FLAG_SECURE is lifted only for the length of one capture. The receiver is registered
            // once, so the flag can be set again once the screenshot service broadcasts finish or
            // error; destroy unregisters it.
            if (PBUIUtils.disableScreenRecording(videoPlayer)) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                if (!receiverRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ACTION_SCREENSHOT_FINISH);
                    filter.addAction(ACTION_SCREENSHOT_ERROR);
                    activity.registerReceiver(receiver, filter);
                    receiverRegistered = true;
                }
            }

            if (mediaProjectionManager == null) {
                mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }
            // From Android 14 a screen-capture consent result may be used for one capture only, so
            // consent is requested every time there. Older versions reuse the intent kept from the
            // first accepted request.
            if (screenshotIntent == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                //初始化截屏权限申请
                activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_SCREEN_CAPTURE);
            } else {
                captureScreen(Activity.RESULT_OK, screenshotIntent);
            }
        }
    }

    private static final int REQUEST_CODE_SCREEN_CAPTURE = 99;
    private static final String ACTION_SCREENSHOT_FINISH = "com.bjy.ACTION_SCREENSHOT_FINISH";
    private static final String ACTION_SCREENSHOT_ERROR = "com.bjy.ACTION_SCREENSHOT_ERROR";
    /**
     * Sets FLAG_SECURE again after a capture ends in either success or error, undoing the
     * clearFlags in takeScreenshot when the player still requires protection.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SCREENSHOT_FINISH.equals(intent.getAction()) || ACTION_SCREENSHOT_ERROR.equals(intent.getAction())) {
                if (PBUIUtils.disableScreenRecording(videoPlayer)) {
                    if (mUniSDKInstance.getContext() instanceof Activity) {
                        Activity activity = (Activity) mUniSDKInstance.getContext();
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }
        }
    };

    private void captureScreen(final int resultCode, final Intent data) {
        if (!(mUniSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();

        // Any earlier pending permission request is disposed first, so repeated screenshot taps do
        // not start several captures.
        RxUtils.dispose(disposableOfScreenshot);
        disposableOfScreenshot = AppPermissions.newPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .filter(granted -> {
                    // A denied permission stops the chain here. The toast is shown and the flag is
                    // set again, because the success branch that would lead to the receiver
                    // restoring it never runs.
                    if (!granted) {
                        ToastCompat.showToast(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getString(R.string.live_no_write_permission));
                        // 重置标志位保证安全
                        if (PBUIUtils.disableScreenRecording(videoPlayer)) {
                            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        }
                    }
                    return granted;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    // The consent result is handed to the service through its companion fields
                    // before the service is started, so the service can read them when it starts.
                    ScreenshotService.Companion.setData(data);
                    ScreenshotService.Companion.setResultCode(resultCode);
                    ScreenshotUtil.startService(activity);
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted capture request is kept and used. A denial leaves screenshotIntent
        // unchanged, starts no capture and sets FLAG_SECURE again.
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE && resultCode == Activity.RESULT_OK) {
            screenshotIntent = data;
            captureScreen(resultCode, data);
        } else if (requestCode == REQUEST_CODE_SCREEN_CAPTURE && PBUIUtils.disableScreenRecording(videoPlayer)) {
            ((Activity) mUniSDKInstance.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

    }


    //播放
    @UniJSMethod(uiThread = true)
    public void play() {
        // play, pause, seekTo and setPlayRate all dereference videoPlayer, which is set only in
        // initVideoConfig. Calling them before videoConfig has been applied throws
        // NullPointerException.
        videoPlayer.play();
    }

    //暂停
    @UniJSMethod(uiThread = true)
    public void pause() {
        videoPlayer.pause();
    }

    //seekTo 跳转进度
    @UniJSMethod(uiThread = true)
    public void seekTo(int progress) {
        videoPlayer.seek(progress);
    }

    // 设置倍速
    @UniJSMethod(uiThread = true)
    public void setPlayRate(float rate) {
        videoPlayer.setPlayRate(rate);
    }


    @Override
    @UniJSMethod(uiThread = true)
    public void destroy() {
        // The subscription is disposed before the player is released, so a late permission result
        // cannot start a capture for a destroyed component.
        RxUtils.dispose(disposableOfScreenshot);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // The Activity cast holds here because receiverRegistered becomes true only inside
        // takeScreenshot's Activity branch.
        if (receiverRegistered) {
            ((Activity) mUniSDKInstance.getContext()).unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.destroy();
    }


    /**
     * 每次调用都会新建LifecycleRegistry，下面的Activity生命周期回调转发给它
     */
    @Override
    public Lifecycle getLifecycle() {
        // The constructors call this only to create the first registry. The builder call in
        // initVideoConfig then replaces it, and the callbacks below use whichever registry was
        // created last.
        lifecycleRegistry = new LifecycleRegistry(this);
        return lifecycleRegistry;
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        // The callbacks below all forward to the current lifecycleRegistry, so the player observes
        // the host Activity's create, resume, pause, stop and destroy.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }


    public VideoPlayerConfig parseVideoConfigJson(JSONObject jsonObject) {
        // The JSON object is serialized and parsed again so that fastjson fills VideoPlayerConfig
        // fields from matching keys.
        return JSON.parseObject(
                jsonObject.toJSONString(),
                VideoPlayerConfig.class);
    }
}
