package com.baijiayun.liveshow.ui.toolbox.more.setting

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.VideoMirrorMode
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livebase.widgets.dialog.CommonDialog
import com.baijiayun.livecore.models.LPMirrorModeModel
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.isPPTMode
import com.baijiayun.liveshow.ui.toolbox.more.LiveShowCommonDialogFragment
import com.baijiayun.liveshow.ui.view.GirdConstraintLayout
import com.baijiayun.liveuibase.listeners.CallbackManager
import com.baijiayun.liveuibase.utils.getDefinitionString
import com.baijiayun.liveuibase.utils.getResolutionList
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class LiveShowSettingDialogFragment(private val routerViewModel: RouterViewModel) : LiveShowCommonDialogFragment() {

    private lateinit var clearScreenSwitch: Switch
    private lateinit var backCameraButton: TextView
    private lateinit var frontCameraButton: TextView

    private lateinit var cameraMirrorHButton:TextView
    private lateinit var resetCameraMirrorHButton:TextView
    private lateinit var cameraMirrorVButton:TextView
    private lateinit var resetCameraMirrorVButton:TextView
    private var disposableOfMirrorModeSwitch: Disposable? = null
    private var disposableOfLocalMirrorModeSwitch:Disposable?= null

    private val enabledButtonBackgroundBuilder: DrawableBuilder by lazy {
        DrawableBuilder().rectangle()
                .cornerRadius(getDp(14))
                .strokeColor(resources.getColor(R.color.bjy_show_setting_button_unselected_color))
                .strokeColorSelected(resources.getColor(R.color.bjy_show_setting_button_selected_color))
                .strokeColorDisabled(resources.getColor(R.color.bjy_show_setting_button_disabled_color))
                .strokeWidth(getDp(1))
    }

    override fun getTitle(): String = getString(R.string.bjy_show_setting_more)

    override fun initContent() {
        LayoutInflater.from(context).inflate(R.layout.bjy_show_layout_setting, contentView.findViewById<FrameLayout>(R.id.fl_container))
        initDefinitionButtons()
        initCameraFlipButtons()
        initCameraMirrorButtons()
        initSwitchCdn()
        initUnbindPhoneTextView()
        if (routerViewModel.liveRoom.currentUser.type === LPConstants.LPUserType.Assistant) {
            initCameraSwitch()
            initMicSwitch()
        } else {
            `$`.id(R.id.open_mic_tv).visibility(View.GONE)
            `$`.id(R.id.mic_switch).visibility(View.GONE)
            `$`.id(R.id.open_camera_tv).visibility(View.GONE)
            `$`.id(R.id.camera_switch).visibility(View.GONE)
        }
        (`$`.id(R.id.effect_switch).view() as Switch).isChecked = routerViewModel.showSpecialEffects
        (`$`.id(R.id.effect_switch).view() as Switch).setOnCheckedChangeListener { _, isChecked ->
            routerViewModel.setShowSpecialEffects(isChecked)
            if (isChecked) {
                showToast(getString(R.string.bjy_show_effect_open))
            } else {
                showToast(getString(R.string.bjy_show_effect_close))
            }
        }

        clearScreenSwitch = `$`.id(R.id.clear_screen_switch)
                .view() as Switch
        clearScreenSwitch.isChecked = false
        clearScreenSwitch.isSaveEnabled = false
        clearScreenSwitch.setOnCheckedChangeListener { _, isChecked ->
            routerViewModel.clearScreen.value = clearScreenSwitch.isChecked
            if (isChecked) {
                dismissAllowingStateLoss()
            }
        }

        if (routerViewModel.liveRoom.partnerConfig.enableRedPacket == 1) {
            if (routerViewModel.liveRoom.isTeacher) {
                `$`.id(R.id.read_packet_group).visibility(View.VISIBLE)
            }
        }

        if (routerViewModel.liveRoom.isTeacherOrAssistant || routerViewModel.isPPTMode) {
            `$`.id(R.id.clear_screen_tips_tv).visibility(View.GONE)
            clearScreenSwitch.visibility = View.GONE
        }
        `$`.id(R.id.red_packet_iv).clicked { _: View? ->
            routerViewModel.showRedPacketWindow.value = Unit
            dismissAllowingStateLoss()
        }

        `$`.id(R.id.share_social_iv).clicked { _: View? ->
            if (CallbackManager.getInstance().shareListener != null) {
                CallbackManager.getInstance().shareListener?.roomInfoCallback(routerViewModel.liveRoom.roomInfo.roomId, routerViewModel.liveRoom.currentUser.group)
                val social = CallbackManager.getInstance().shareListener.sharePlatforms
                if (social != null && !social.isEmpty()) {
                    routerViewModel.showShareFragment.value = Unit
                }
            }
            dismissAllowingStateLoss()
        }
        `$`.id(R.id.report_iv).clicked {
            routerViewModel.action2Report.value = null
            dismissAllowingStateLoss()
        }

        `$`.id(R.id.mic_switch).enable(routerViewModel.liveRoom.isClassStarted)
        `$`.id(R.id.camera_switch).enable(routerViewModel.liveRoom.isClassStarted)
    }

    //初始化摄像头镜像按钮
    private var lastMirrorModeModel: LPMirrorModeModel = LPMirrorModeModel()
    private fun initCameraMirrorButtons() {
        //只有老师才有主动权决定是否是所有
        `$`.id(R.id.camera_mirror_group).visibility(if (routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Teacher) View.VISIBLE else View.GONE)
        `$`.id(R.id.camera_mirror_all_group).visibility(
                if (!isAdmin(routerViewModel.liveRoom) || !routerViewModel.liveRoom.partnerConfig.enableSwitchMirrorMode) View.GONE
                else View.VISIBLE
        )
        `$`.id(R.id.camera_mirror_iv).clicked {
            routerViewModel.liveRoom.recorder.setLocalVideoMirrorMode(
                    getHorizonMirrorMode(
                            !isHorizonMirrorMode(routerViewModel.liveRoom.recorder.localVideoMirrorMode),
                            routerViewModel.liveRoom.recorder.localVideoMirrorMode
                    )
            )
            `$`.id(R.id.camera_mirror_iv).view<ImageView>().isSelected = isHorizonMirrorMode(routerViewModel.liveRoom.recorder.localVideoMirrorMode)
        }

        cameraMirrorHButton = `$`.id(R.id.camera_mirror_h_button).view()
        resetCameraMirrorHButton = `$`.id(R.id.reset_camera_mirror_h_button).view()
        cameraMirrorVButton = `$`.id(R.id.camera_mirror_v_button).view()
        resetCameraMirrorVButton = `$`.id(R.id.reset_camera_mirror_v_button).view()
        val mHorizonSet = routerViewModel.liveRoom.speakQueueVM.getHorizontalMirrorModeSet()
        val mVerticalMirrorModeSet = routerViewModel.liveRoom.speakQueueVM.verticalMirrorModeSet
        onMirrorModeChange(null, mHorizonSet, mVerticalMirrorModeSet)
        cameraMirrorHButton.setOnClickListener {
            switchAllHorizonMirrorMode(true)
        }
        resetCameraMirrorHButton.setOnClickListener {
            switchAllHorizonMirrorMode(false)
        }
        cameraMirrorVButton.setOnClickListener {
            switchAllVerticalMirrorMode(true)
        }
        resetCameraMirrorVButton.setOnClickListener {
            switchAllVerticalMirrorMode(false)
        }
        disposableOfMirrorModeSwitch = routerViewModel.liveRoom.speakQueueVM.observableOfMirrorMode.observeOn(AndroidSchedulers.mainThread()).subscribe { model ->
            val mHorizontalMirrorModeSet = routerViewModel.liveRoom.speakQueueVM.horizontalMirrorModeSet
            val mVerticalMirrorModeSet = routerViewModel.liveRoom.speakQueueVM.verticalMirrorModeSet
            onMirrorModeChange(model, mHorizontalMirrorModeSet, mVerticalMirrorModeSet)
        }
        disposableOfLocalMirrorModeSwitch = routerViewModel.liveRoom.recorder.observableOfLocalVideoMirrorMode.observeOn(AndroidSchedulers.mainThread()).subscribe {
            `$`.id(R.id.camera_mirror_iv).view<ImageView>().isSelected = isHorizonMirrorMode(routerViewModel.liveRoom.recorder.localVideoMirrorMode)
        }
        `$`.id(R.id.camera_mirror_iv).view<ImageView>().isSelected = isHorizonMirrorMode(routerViewModel.liveRoom.recorder.localVideoMirrorMode)
    }

    private fun isHorizonMirrorMode(videoMirrorMode: VideoMirrorMode): Boolean {
        return videoMirrorMode == VideoMirrorMode.HORIZONTAL_MIRROR || videoMirrorMode == VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR
    }

    private fun getHorizonMirrorMode(isHorizonMirror:Boolean, videoMirrorMode: VideoMirrorMode?): VideoMirrorMode {
        if (videoMirrorMode == null) {
            return VideoMirrorMode.AUTO_MIRROR
        }
        return if (isHorizonMirror) {
            when (videoMirrorMode) {
                VideoMirrorMode.AUTO_MIRROR -> {
                    VideoMirrorMode.HORIZONTAL_MIRROR
                }
                VideoMirrorMode.VERTICAL_MIRROR -> {
                    VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR
                }
                else -> {
                    videoMirrorMode
                }
            }
        } else {
            when (videoMirrorMode) {
                VideoMirrorMode.HORIZONTAL_MIRROR -> {
                    VideoMirrorMode.AUTO_MIRROR
                }
                VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR -> {
                    VideoMirrorMode.VERTICAL_MIRROR
                }
                else -> {
                    videoMirrorMode
                }
            }
        }
    }

    private fun onMirrorModeChange(mirrorModeModel: LPMirrorModeModel?, horizontalSet: Set<String>, verticalSet: Set<String>) {
        if (mirrorModeModel != null && mirrorModeModel.isToAll) {
            cameraMirrorHButton.isEnabled = mirrorModeModel.horizonMirrorMode != 1
            resetCameraMirrorHButton.isEnabled = mirrorModeModel.horizonMirrorMode == 1
            cameraMirrorVButton.isEnabled = mirrorModeModel.verticalMirrorMode != 1
            resetCameraMirrorVButton.isEnabled = mirrorModeModel.verticalMirrorMode == 1
        } else {
            if (mirrorModeModel == null) {
                cameraMirrorHButton.isEnabled = true
                cameraMirrorVButton.isEnabled = true
                resetCameraMirrorHButton.isEnabled = false
                resetCameraMirrorVButton.isEnabled = false
            } else {
                if (mirrorModeModel.horizonMirrorMode == lastMirrorModeModel.horizonMirrorMode) {
                    cameraMirrorVButton.isEnabled = true
                    resetCameraMirrorVButton.isEnabled = false
                }
                if (mirrorModeModel.verticalMirrorMode == lastMirrorModeModel.verticalMirrorMode) {
                    cameraMirrorHButton.isEnabled = true
                    resetCameraMirrorHButton.isEnabled = false
                }
            }
            resetCameraMirrorHButton.isEnabled = horizontalSet.isNotEmpty()
            resetCameraMirrorVButton.isEnabled = verticalSet.isNotEmpty()
        }
        if (mirrorModeModel != null) {
            lastMirrorModeModel = mirrorModeModel
        }
    }

    fun switchAllHorizonMirrorMode(isHorizonMirror:Boolean) {
        routerViewModel.liveRoom.speakQueueVM.requestMirrorModeAllSwitch(isHorizonMirror, routerViewModel.liveRoom.speakQueueVM.verticalMirrorModeSet.contains(routerViewModel.liveRoom.currentUser.number))
    }


    fun switchAllVerticalMirrorMode(isVerticalMirror:Boolean) {
        routerViewModel.liveRoom.speakQueueVM.requestMirrorModeAllSwitch(routerViewModel.liveRoom.speakQueueVM.horizontalMirrorModeSet.contains(routerViewModel.liveRoom.currentUser.number) ,isVerticalMirror)
    }

    private fun initUnbindPhoneTextView() {
        if (TextUtils.isEmpty(routerViewModel.rewardToken) || TextUtils.isEmpty(routerViewModel.rewardPhone)) {
            `$`.id(R.id.unbind_phone_tv).enable(false)
            `$`.id(R.id.unbind_phone_tv).text(null)
        } else {
            `$`.id(R.id.unbind_phone_tv).enable(true)
            `$`.id(R.id.unbind_phone_tv).text(R.string.bjy_show_unbind_phone_text)
            `$`.id(R.id.unbind_phone_tv).clicked { v: View? ->
                context?.let { context ->
                    CommonDialog(context, CommonDialog.ChoiceMode.Double_Red, R.style.BJYBaseUIDialogFragmentStyle)
                            .setMainDisplayText("提示")
                            .setMainTextSize(20)
                            .setMainTextColor(ContextCompat.getColor(context, R.color.base_white))
                            .setSubtitleDisplayText("确定解除打赏手机号绑定？")
                            .setSubtitleTextColor(ContextCompat.getColor(context, R.color.base_white))
                            .setWindowSize(getDp(345), getDp(188))
                            .setWindowBackground(DrawableBuilder().solidColor(ContextCompat.getColor(context, R.color.bjy_base_show_window_bg_dark_color)).cornerRadius(getDp(12)).build())
                            .setNegative("取消", null)
                            .setPositive("解除") { dialog, which ->
                                routerViewModel.saveRewardConfig("", "")
                                `$`.id(R.id.unbind_phone_tv).text(null)
                                `$`.id(R.id.unbind_phone_tv).enable(false)
                            }
                            .setNegativeButtonTextColor(ContextCompat.getColor(context, R.color.base_white))
                            .setCustomButtonBg(DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).cornerRadius(getDp(8)).build(), DrawableBuilder().solidColor(Color.parseColor("#33D8D8D8")).cornerRadius(getDp(8)).build())
                            .show()
                }
            }
        }
    }

    private fun initSwitchCdn() {
        val gcl = `$`.id(R.id.switch_cdn_container).view<GirdConstraintLayout>()
        val cdnCountOfMixStream = routerViewModel.liveRoom.player.cdnCountOfMixStream
        val indexOfMixStream = routerViewModel.liveRoom.player.cdnIndexOfMixStream
        //不是混合流、没有表示多出口就不显示cdn切换按钮
        if (enableSwitchCDN()) {
            `$`.id(R.id.switch_cdn_tv).visibility(View.VISIBLE)
            `$`.id(R.id.switch_cdn_container).visibility(View.VISIBLE)
            //显示切换按钮
        } else {
            `$`.id(R.id.switch_cdn_tv).visibility(View.GONE)
            `$`.id(R.id.switch_cdn_container).visibility(View.GONE)
            return
        }
        val cdnList = mutableListOf<String>()
        for (i in 0 until cdnCountOfMixStream) {
            val outIndex = i + 1
            val outType = if (i == 0) {
                getString(R.string.bjy_live_cdn_primary)
            } else {
                getString(R.string.bjy_live_cdn_secondary)
            }
            cdnList.add(getString(R.string.bjy_live_cdn, outIndex, outType))
        }

        gcl.initSelected(if (cdnCountOfMixStream == 1) 0 else indexOfMixStream)
                .itemContentColorStateList(ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected)),
                        intArrayOf(ContextCompat.getColor(context!!, R.color.bjy_base_show_selected_color), ContextCompat.getColor(context!!, R.color.base_white)))
                )
                .itemBackground(enabledButtonBackgroundBuilder)
                .rowGravity(GirdConstraintLayout.RowGravity.RIGHT)
                .interval(getDp(12), getDp(10))
                .setData(cdnList)
                .build()
        if (cdnCountOfMixStream != 1) {
            gcl.setItemSelectedListener {
                //设置切换出口
                val result = routerViewModel.liveRoom.player.switchCDNOfMixStream(it)
                showToast(getString(if (result) R.string.bjy_live_cdn_switch_success else R.string.bjy_live_cdn_switch_fail))
            }
        }
    }

    private fun enableSwitchCDN(): Boolean {
        return routerViewModel.liveRoom.player.cdnCountOfMixStream > 1
                && routerViewModel.liveRoom.speakQueueVM.isMixModeOn()
                && !routerViewModel.liveRoom.isTeacher
    }

    private fun initDefinitionButtons() {
        val resolutionList = getResolutionList(context!!,routerViewModel.liveRoom)
        val gcl = `$`.id(R.id.definition_container).view<GirdConstraintLayout>()
        gcl.initSelected(resolutionList.indexOf(getDefinitionString(context!!,routerViewModel.liveRoom.recorder.videoDefinition)))
                .itemContentColorStateList(ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected)),
                        intArrayOf(ContextCompat.getColor(context!!, R.color.bjy_base_show_selected_color), ContextCompat.getColor(context!!, R.color.base_white)))
                )
                .itemBackground(enabledButtonBackgroundBuilder)
                .rowGravity(GirdConstraintLayout.RowGravity.RIGHT)
                .interval(getDp(12), getDp(10))
                .setData(resolutionList)
                .build()
        if (isCameraEnable()) {
            gcl.enableAll(true)
        } else {
            gcl.enableAll(false)
        }
        gcl.setItemSelectedListener {
            routerViewModel.liveRoom.recorder.setCaptureVideoDefinition(getResolutionList(routerViewModel.liveRoom)[it])
        }
    }

    private fun initCameraFlipButtons() {
        frontCameraButton = `$`.id(R.id.front_camera_button).view()
        backCameraButton = `$`.id(R.id.back_camera_button).view()
        frontCameraButton.background = enabledButtonBackgroundBuilder.build()
        backCameraButton.background = enabledButtonBackgroundBuilder.build()
        if (isCameraEnable()) {
            updateCameraStatus(routerViewModel.liveRoom.recorder.cameraOrientation)
            frontCameraButton.setOnClickListener { switchCamera(true) }
            backCameraButton.setOnClickListener { switchCamera(false) }
        } else {
            frontCameraButton.isEnabled = false
            backCameraButton.isEnabled = false
            frontCameraButton.setTextColor(resources.getColor(R.color.bjy_show_setting_button_disabled_color))
            backCameraButton.setTextColor(resources.getColor(R.color.bjy_show_setting_button_disabled_color))
        }
    }

    private fun initCameraSwitch() {
        val recorder = routerViewModel.liveRoom.recorder
        (`$`.id(R.id.camera_switch).view() as Switch).isSaveEnabled = false
        `$`.id(R.id.camera_switch).check(recorder.isVideoAttached)
        routerViewModel.setVideoOn(recorder.isVideoAttached)
        (`$`.id(R.id.camera_switch).view() as Switch).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (!compoundButton.isPressed) {
                return@setOnCheckedChangeListener
            }
            cameraCheck(isChecked)
        }
    }

    private fun cameraCheck(isChecked: Boolean) {
        if (routerViewModel.liveRoom.roomMediaType === LPConstants.LPMediaType.Audio) {
            return
        }
        if (isChecked) {
            routerViewModel.setVideoOn(true)
            routerViewModel.notifyLocalVideoChanged.value = true
        } else {
            val recorder = routerViewModel.liveRoom.recorder
            routerViewModel.setVideoOn(false)
            recorder.detachVideo()
            if (recorder.isAudioAttached) {
                routerViewModel.setAudioOn(true)
                routerViewModel.notifyLocalVideoChanged.value = true
            } else {
                routerViewModel.setAudioOn(false)
                routerViewModel.notifyLocalVideoChanged.value = false
            }
        }
    }

    private fun initMicSwitch() {
        val recorder = routerViewModel.liveRoom.recorder
        (`$`.id(R.id.mic_switch).view() as Switch).isSaveEnabled = false
        `$`.id(R.id.mic_switch).check(recorder.isAudioAttached)
        routerViewModel.setAudioOn(recorder.isAudioAttached)
        (`$`.id(R.id.mic_switch).view() as Switch).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (!compoundButton.isPressed) {
                return@setOnCheckedChangeListener
            }
            micCheck(isChecked)
        }
    }

    private fun micCheck(isChecked: Boolean) {
        if (isChecked) {
            if (routerViewModel.liveRoom.speakQueueVM.activeUserList.size >= routerViewModel.liveRoom.partnerConfig.liveMaxSpeakers) {
                updateMediaStatus(routerViewModel.liveRoom.recorder.isVideoAttached, false)
                routerViewModel.actionShowToast.value = getString(R.string.live_speaker_is_full_tip)
                return
            }
            routerViewModel.setAudioOn(true)
            routerViewModel.notifyLocalVideoChanged.value = true
        } else {
            val recorder = routerViewModel.liveRoom.recorder
            routerViewModel.setAudioOn(false)
            recorder.detachAudio()
            if (recorder.isVideoAttached) {
                routerViewModel.setVideoOn(true)
                routerViewModel.notifyLocalVideoChanged.value = true
            } else {
                routerViewModel.setVideoOn(false)
                routerViewModel.notifyLocalVideoChanged.value = false
            }
        }
    }

    fun updateMediaStatus(isVideoOn: Boolean, isAudioOn: Boolean) {
        if (`$` != null) {
            `$`.id(R.id.camera_switch).check(isVideoOn)
            `$`.id(R.id.mic_switch).check(isAudioOn)
        }
    }

    private fun updateCameraStatus(frontEnable: Boolean) {
        if (frontEnable) {
            setButtonSelected(frontCameraButton, true)
            setButtonSelected(backCameraButton, false)
        } else {
            setButtonSelected(frontCameraButton, false)
            setButtonSelected(backCameraButton, true)
        }
    }

    private fun setButtonSelected(textView: TextView, isSelected: Boolean) {
        textView.isSelected = isSelected
        if (isSelected) {
            textView.setTextColor(resources.getColor(R.color.bjy_show_setting_button_selected_color))
        } else {
            textView.setTextColor(resources.getColor(R.color.live_white))
        }
    }

    private fun switchCamera(asFront: Boolean) {
        val recorder = routerViewModel.liveRoom.recorder
        if (recorder != null && asFront != recorder.cameraOrientation) {
            recorder.switchCamera()
            updateCameraStatus(asFront)
        }
        `$`.id(R.id.camera_mirror_iv).view<ImageView>().isSelected = isHorizonMirrorMode(routerViewModel.liveRoom.recorder.localVideoMirrorMode)
    }

    private fun isCameraEnable(): Boolean {
        return routerViewModel.isClassStarted.value == true
                && !routerViewModel.liveRoom.isBroadcasting
                && routerViewModel.liveRoom.recorder.isVideoAttached
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
        windowParams.gravity = Gravity.BOTTOM
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxUtils.dispose(disposableOfMirrorModeSwitch)
        RxUtils.dispose(disposableOfLocalMirrorModeSwitch)
    }
}
