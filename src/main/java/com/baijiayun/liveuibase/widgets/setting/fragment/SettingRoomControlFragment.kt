package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

/**
 * 房间控制设置子页面: whether the other students' videos are hidden, where the room allows it.
 */
class SettingRoomControlFragment : BaseSettingFragment() {

    override fun getLayoutId(): Int = R.layout.bjy_base_layout_setting_room_control

    override fun dispose() {}

    override fun init(savedInstanceState: Bundle?) {
        `$`.clearRefCache()
        val hideSwitch = `$`.id(R.id.bjy_base_setting_hide_other_video_switch).view<SettingSwitch>()
        hideSwitch.isEnabled = partnerConfig.enableHideOtherStudentVideo
        hideSwitch.setCheckedStatus(routerViewModel.liveRoom.isHideOtherStudentVideo)
        hideSwitch.setOnCheckedChangeListener { _, checkedIndex ->
            routerViewModel.liveRoom.isHideOtherStudentVideo = checkedIndex == 0
        }
    }
}
