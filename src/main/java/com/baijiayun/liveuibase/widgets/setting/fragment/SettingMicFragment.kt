package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SettingMicFragment : BaseSettingFragment() {

    private var subscriptionOfMic: Disposable? = null

    override fun getLayoutId(): Int = R.layout.bjy_base_layout_setting_mic

    override fun dispose() {
        RxUtils.dispose(subscriptionOfMic)
    }

    override fun init(savedInstanceState: Bundle?) {
        initMicContainer()
    }

    private fun initMicContainer() {
        `$`.clearRefCache()
        if (isClassStart && !routerViewModel.liveRoom.isBroadcasting) {
            setMicEnable(true)
            setAudioEnable(true)
        } else {
            setMicEnable(false)
            setAudioEnable(false)
        }
        showMic(isAudioAttached)
        showAudio(LiveSDK.isAudioBackOpen)

        if (!isTeacherOrAssistant) {
            showStudentsHandsUp(isStudentSpeakApply && !routerViewModel.liveRoom.isBroadcasting)
        }
        `$`.id(R.id.bjy_base_setting_mic_open_switch).view<SettingSwitch>()
            .setOnCheckedChangeListener { _, _ -> changeMic() }

        `$`.id(R.id.bjy_base_setting_background_audio_switch).view<SettingSwitch>()
            .setOnCheckedChangeListener { _, _ ->
                LiveSDK.isAudioBackOpen = !LiveSDK.isAudioBackOpen
                showAudio(LiveSDK.isAudioBackOpen)
            }
        subscriptionOfMic = routerViewModel.liveRoom.recorder
            .observableOfMicOn.observeOn(AndroidSchedulers.mainThread())
            .subscribe { isOn -> showMic(isOn) }
    }

    private fun showMic(isOpen: Boolean) {
        `$`.id(R.id.bjy_base_setting_mic_open_switch).view<SettingSwitch>()
            .setCheckedStatus(isOpen)
    }

    private fun showAudio(isOpen: Boolean) {
        `$`.id(R.id.bjy_base_setting_background_audio_switch).view<SettingSwitch>()
            .setCheckedStatus(isOpen)
    }

    private fun setMicEnable(isEnable: Boolean) {
        `$`.id(R.id.bjy_base_setting_mic_open_switch).enable(isEnable)
    }

    private fun setAudioEnable(isEnable: Boolean) {
        `$`.id(R.id.bjy_base_setting_background_audio_switch).enable(isEnable)
    }

    private fun showStudentsHandsUp(isEnable: Boolean) {
        setMicEnable(isEnable)
    }

    private fun showVisitorFail() {
        showToastMessage(getString(R.string.bjy_base_media_visitor_fail))
    }

    private fun changeMic() {
        with(routerViewModel.liveRoom) {
            when (currentUser.type) {
                LPConstants.LPUserType.Visitor -> showVisitorFail()
                LPConstants.LPUserType.Student -> {
                    if (isStudentSpeakApply && roomInfo.roomType == LPConstants.LPRoomType.Multi) {
                        //学生上麦时，只能通过举手-允许上麦来开闭麦
                    } else if (recorder.isAudioAttached) {
                        recorder.detachAudio()
                    } else {
                        attachLocalAudio()
                    }
                }
                LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant -> {
                    recorder.publish()
                    if (recorder.isAudioAttached) {
                        recorder.detachAudio()
                    } else {
                        attachLocalAudio()
                    }
                }
                else -> {

                }
            }
        }
    }

    private fun attachLocalAudio() {
        routerViewModel.actionAttachLocalAudio.value = true
    }
}
