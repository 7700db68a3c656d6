package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import android.view.View

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.enableVideoPreviewBeforeClass
import com.baijiayun.liveuibase.utils.getResolutionList
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

class SettingCameraFragment : BaseSettingFragment() {

    private var subscriptionOfCamera: Disposable? = null
    private var subscriptionOfLocalMirrorModel: Disposable? = null

    override fun getLayoutId() = R.layout.bjy_base_layout_setting_camera

    override fun dispose() {
        RxUtils.dispose(subscriptionOfCamera)
        RxUtils.dispose(subscriptionOfLocalMirrorModel)
    }

    override fun init(savedInstanceState: Bundle?) {
        initCameraContainer()
    }

    private fun initCameraContainer() {
        `$`.clearRefCache()
        routerViewModel?.let { vm ->
            if (vm.liveRoom.currentUser.type == LPConstants.LPUserType.Teacher) {
                //教师端才显示镜像选项
                `$`.id(R.id.bjy_base_setting_camera_mirror_text).visibility(View.VISIBLE)
                `$`.id(R.id.bjy_base_setting_camera_mirror_switch).visibility(View.VISIBLE)
            } else {
                `$`.id(R.id.bjy_base_setting_camera_mirror_text).visibility(View.GONE)
                `$`.id(R.id.bjy_base_setting_camera_mirror_switch).visibility(View.GONE)
            }
            if (enableVideoPreviewBeforeClass(vm)) {
                setCameraEnable(true)
                showCamera(vm.shouldAttachVideoValue)
                showWhichCamera(getCameraOrientation())
                showCameraSwitchStatus(vm.shouldAttachVideoValue)
                setDefinitionEnable(vm.shouldAttachVideoValue)
                vm.shouldAttachVideo.observe(this) { attach ->
                    setDefinitionEnable(attach)
                    setWhichCameraEnable(attach)
                    setCameraMirrorEnable(attach)
                }
            } else {
                if (isClassStart()) {
                    if (vm.liveRoom.isBroadcasting) {
                        setCameraEnable(false)
                        setDefinitionEnable(false)
                        setWhichCameraEnable(false)
                        setCameraMirrorEnable(false)
                    } else {
                        setCameraEnable(true)
                        setDefinitionEnable(true)
                        setWhichCameraEnable(true)
                        setCameraMirrorEnable(true)
                    }
                } else {
                    setCameraEnable(false)
                    setDefinitionEnable(false)
                    setWhichCameraEnable(false)
                    setCameraMirrorEnable(false)
                }
                if (!isTeacherOrAssistant()) {
                    showStudentsHandsUp(isStudentSpeakApply() && !vm.liveRoom.isBroadcasting)
                    `$`.id(R.id.bjy_base_setting_camera_quality_switch).enable(isVideoAttached() && isStudentSpeakApply() && !vm.liveRoom.isBroadcasting)
                    `$`.id(R.id.bjy_base_setting_camera_orientation_switch).enable(isVideoAttached() && isStudentSpeakApply() && !vm.liveRoom.isBroadcasting)
                }
                showCamera(isVideoAttached())
                showWhichCamera(getCameraOrientation())
                showCameraSwitchStatus(isVideoAttached())
                setDefinitionEnable(isVideoAttached() && !vm.liveRoom.speakQueueVM.isReplacedUser)
                subscriptionOfCamera = vm.liveRoom.recorder.observableOfCameraOn.observeOn(AndroidSchedulers.mainThread())
                        .subscribe { isOpen ->
                            setDefinitionEnable(isOpen && !vm.liveRoom.speakQueueVM.isReplacedUser)
                            setWhichCameraEnable(isOpen && !vm.liveRoom.speakQueueVM.isReplacedUser)
                            showCamera(isOpen)
                        }
            }
            `$`.id(R.id.bjy_base_setting_camera_open_switch).view<SettingSwitch>()
                    .setOnCheckedChangeListener { buttonView, checkedIndex ->
                        if (enableVideoPreviewBeforeClass(routerViewModel)) {
                            routerViewModel!!.shouldAttachVideo.setValue(checkedIndex == 0)
                        } else {
                            changeCamera()
                        }
                        //2秒内禁止重复点击
                        buttonView?.let { v ->
                            v.isEnabled = false
                            v.postDelayed({ v.isEnabled = true }, 2000)
                        }
                    }
            val definition = `$`.id(R.id.bjy_base_setting_camera_quality_switch).view<SettingSwitch>()
            val resolutionList = getResolutionList(routerViewModel!!.liveRoom)
            definition.setSubOptionList(getResolutionList(context!!, routerViewModel!!.liveRoom))
            definition.setCheckedPosition(resolutionList.indexOf(getVideoDefinition()))
            definition.setOnCheckedChangeListener { buttonView, checkedIndex ->
                val liveException = setCaptureVideoDefinition(resolutionList[checkedIndex])
                liveException?.let { showToastMessage(it.message) }
            }
            //切换前后置摄像头的设置
            `$`.id(R.id.bjy_base_setting_camera_orientation_switch).view<SettingSwitch>()
                    .setOnCheckedChangeListener { _, checkedIndex ->
                        switchCamera(checkedIndex == 0)
                        showCameraMirrorState(isHorizonMirrorMode(routerViewModel!!.liveRoom.recorder.localVideoMirrorMode))
                    }

            `$`.id(R.id.bjy_base_setting_camera_mirror_switch).view<SettingSwitch>()
                    .setOnCheckedChangeListener { _, checkedIndex ->
                        routerViewModel!!.liveRoom.recorder.localVideoMirrorMode = getHorizonMirrorMode(checkedIndex == 0, routerViewModel!!.liveRoom.recorder.localVideoMirrorMode)
                    }

            showCameraMirrorState(isHorizonMirrorMode(routerViewModel!!.liveRoom.recorder.localVideoMirrorMode))
            subscriptionOfLocalMirrorModel = routerViewModel!!.liveRoom.recorder.observableOfLocalVideoMirrorMode
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { videoMirrorMode -> showCameraMirrorState(isHorizonMirrorMode(routerViewModel!!.liveRoom.recorder.localVideoMirrorMode)) }
        }
    }

    private fun isHorizonMirrorMode(videoMirrorMode: BJYRtcCommon.VideoMirrorMode?): Boolean {
        return videoMirrorMode == HORIZONTAL_MIRROR || videoMirrorMode == HORIZONTAL_VERTICAL_MIRROR
    }

    private fun getHorizonMirrorMode(isHorizonMirror: Boolean, currentMode: BJYRtcCommon.VideoMirrorMode?): BJYRtcCommon.VideoMirrorMode {
        if (currentMode == null) return AUTO_MIRROR
        return if (isHorizonMirror) {
            when (currentMode) {
                AUTO_MIRROR -> HORIZONTAL_MIRROR
                VERTICAL_MIRROR -> HORIZONTAL_VERTICAL_MIRROR
                else -> currentMode
            }
        } else {
            when (currentMode) {
                HORIZONTAL_MIRROR -> AUTO_MIRROR
                HORIZONTAL_VERTICAL_MIRROR -> VERTICAL_MIRROR
                else -> currentMode
            }
        }
    }

    private fun setCameraEnable(isEnable: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_open_switch).enable(isEnable)
    }

    private fun setCameraMirrorEnable(isEnable: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_mirror_switch).enable(isEnable)
    }

    private fun setDefinitionEnable(isEnable: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_quality_switch).enable(isEnable)
    }

    private fun setWhichCameraEnable(isEnable: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_orientation_switch).enable(isEnable)
    }

    private fun showStudentsHandsUp(isEnable: Boolean) {
        setCameraEnable(isEnable)
    }

    private fun showCamera(videoAttached: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_open_switch).view<SettingSwitch>()
                .setCheckedStatus(videoAttached)
    }

    private fun showWhichCamera(cameraOrientation: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_orientation_switch).view<SettingSwitch>()
                .setCheckedStatus(cameraOrientation)
    }

    private fun showCameraMirrorState(isHorizontalMirror: Boolean) {
        `$`.id(R.id.bjy_base_setting_camera_mirror_switch).view<SettingSwitch>()
                .setCheckedStatus(isHorizontalMirror)
    }

    private fun showCameraSwitchStatus(whetherShow: Boolean) {
        setCameraAboutEnable(whetherShow)
    }

    private fun setCameraAboutEnable(isEnable: Boolean) {
        setWhichCameraEnable(isEnable && !isReplaceCamera())
    }

    private fun changeCamera() {
        val recorder = routerViewModel!!.liveRoom.recorder
        val roomMediaType = routerViewModel!!.liveRoom.roomMediaType
        if (roomMediaType == LPConstants.LPMediaType.Audio) {
            return
        }
        val currentUser = routerViewModel!!.liveRoom.currentUser
        currentUser.type?.let {
            when (it) {
                LPConstants.LPUserType.Teacher,
                LPConstants.LPUserType.Assistant -> {
                    recorder.publish()
                    if (recorder.isVideoAttached) {
                        showCameraSwitchStatus(!recorder.isVideoAttached)
                        detachLocalVideo()
                    } else {
                        showCameraSwitchStatus(!recorder.isVideoAttached)
                        attachLocalVideo()
                    }
                }
                LPConstants.LPUserType.Student -> {
                    if (recorder.isVideoAttached) {
                        detachLocalVideo()
                    } else {
                        attachLocalVideo()
                    }
                    showCameraSwitchStatus(recorder.isVideoAttached)
                }
                else -> {
                }
            }
        }

    }

    private fun detachLocalVideo() {
        routerViewModel!!.actionAttachLocalVideo.setValue(false)
    }

    private fun attachLocalVideo() {
        routerViewModel!!.actionAttachLocalVideo.setValue(true)
    }

    private fun switchCamera(asFront: Boolean) {
        val recorder = routerViewModel!!.liveRoom.recorder
        if (recorder != null && asFront != recorder.cameraOrientation) {
            recorder.switchCamera()
            showWhichCamera(recorder.cameraOrientation)
        }
    }

    private fun getCameraOrientation(): Boolean {
        return routerViewModel!!.liveRoom.recorder.cameraOrientation
    }

}
