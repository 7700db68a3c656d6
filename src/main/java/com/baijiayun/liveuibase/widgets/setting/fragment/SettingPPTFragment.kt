package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import android.view.View
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ppt.PadPPTView
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 课件相关设置子页面
 */
class SettingPPTFragment : BaseSettingFragment() {


    private var subscriptionOfChangePPT: Disposable? = null
    private var mRemarksEnable = false//签字

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_layout_setting_ppt
    }

    override fun dispose() {
        RxUtils.dispose(subscriptionOfChangePPT)
    }

    override fun init(savedInstanceState: Bundle?) {
        initPPTContainer()
    }

    private fun initPPTContainer() {
        // 清除控件缓存
        `$`.clearRefCache()
        //判断上课状态，来控制签字、课件显示方式是否可点击
        if (isClassStart) {
            setRemarkSettingEnable(true)
            setPPTShowWayEnable(true)
            setPPTViewTypeEnable(true)
            setChangePPTEnable(true)
        }
        if (routerViewModel.liveRoom.isBroadcasting || !isClassStart) {
            setRemarkSettingEnable(false)
            setPPTShowWayEnable(false)
            setPPTViewTypeEnable(false)
            setChangePPTEnable(false)
        }
        if (!isTeacherOrAssistant) {
            hidePPTMenu()
        }
        if (!isTeacherOrAssistant || templateType == LPConstants.TemplateType.VIDEO) {
            hidePPTChangeMenu()
        }
        val ppt: PadPPTView = routerViewModel.ppt
        //先设置ppt是否可以切换动态静态
        if (ppt.isHavePPT) {
            if (ppt.didRoomContainsAnimPPT()) {
                if (ppt.didRoomContainsH5PPT()) {
                    setAnimPPTChecked(true)
                    setPPTViewTypeEnable(false)
                } else {
                    setAnimPPTChecked(ppt.targetPPTViewType == LPConstants.PPTViewType.ANIM)
                }
            } else {
                //不存在动态PPT 禁用
                setAnimPPTChecked(false)
                setPPTViewTypeEnable(false)
            }
        } else {
            //禁用 关闭动态PPT
            setAnimPPTChecked(false)
            setPPTViewTypeEnable(false)
        }
        mRemarksEnable = ppt.isRemarksEnable()
        val sRemarkSwitch = `$`.id(R.id.bjy_base_setting_ppt_remark_switch).view() as SettingSwitch
        sRemarkSwitch.setCheckedStatus(mRemarksEnable)
        val sShowWaySwitch = `$`.id(R.id.bjy_base_setting_ppt_show_way_switch).view() as SettingSwitch
        sShowWaySwitch.setCheckedStatus(ppt.pptShowWay == LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN)
        setPPTPreviewEnable(!studentSwitchPPTState)
        //禁用动画PPT
        if (partnerConfig.PPTAnimationDisable == 1) {
            val sSwitch = `$`.id(R.id.bjy_base_setting_ppt_view_type_switch).view() as SettingSwitch
            sSwitch.setCheckedStatus(false)
            setPPTViewTypeEnable(false)
        }

        (`$`.id(R.id.bjy_base_setting_ppt_remark_switch).view() as SettingSwitch).setOnCheckedChangeListener { _, _ ->
            setRemarksEnable(!mRemarksEnable)
            mRemarksEnable = !mRemarksEnable
            val sRemarkSwitch2 = `$`.id(R.id.bjy_base_setting_ppt_remark_switch).view() as SettingSwitch
            sRemarkSwitch2.setCheckedStatus(mRemarksEnable)
        }
        (`$`.id(R.id.bjy_base_setting_ppt_view_type_switch).view() as SettingSwitch)
                .setOnCheckedChangeListener { _, nextIndex: Int ->
                    //点击检测，点击过于频繁时Toast提示不允许切换
                    if (checkClickable(getString(R.string.bjy_base_frequent_error_switch_ppt))) {
                        if (nextIndex == 0) { //设置动态Ppt可用
                            if (!routerViewModel.ppt.setAnimPPTEnable(true)) {
                                showSwitchPPTFail()
                            }
                        } else { //设置动态Ppt不可用
                            if (!routerViewModel.ppt.setAnimPPTEnable(false)) {
                                showSwitchPPTFail()
                            }
                        }
                    }
                }

        (`$`.id(R.id.bjy_base_setting_student_preview_switch).view() as SettingSwitch)
                .setOnCheckedChangeListener { _, nextIndex: Int ->
                    switchChangePPTEnable(nextIndex)
                }
        (`$`.id(R.id.bjy_base_setting_ppt_show_way_switch).view() as SettingSwitch)
                .setOnCheckedChangeListener { _, nextIndex: Int ->
                    routerViewModel.ppt.pptShowWay = if (nextIndex == 0)
                        LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN
                    else
                        LPConstants.LPPPTShowWay.SHOW_COVERED
                }

        subscriptionOfChangePPT = routerViewModel.liveRoom.observableOfForbidStudentSwitchPPT
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setPPTPreviewEnable(!it) }
    }

    /**
     * 设置签字是否可用
     */
    private fun setRemarkSettingEnable(isEnable: Boolean) {
        `$`.id(R.id.bjy_base_setting_ppt_remark_switch).enable(isEnable)
    }

    /**
     * 学生--设置是否允许切换ppt是否可用
     */
    fun setChangePPTEnable(isEnable: Boolean) {
        `$`.id(R.id.bjy_base_setting_student_preview_switch).enable(isEnable)
    }

    /**
     * 隐藏签字，动静态课件
     */
    private fun hidePPTMenu() {
        `$`.id(R.id.bjy_base_setting_ppt_view_type_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_ppt_view_type_switch).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_ppt_remark_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_ppt_remark_switch).visibility(View.GONE)
    }

    /**
     * 隐藏切换课件
     */
    private fun hidePPTChangeMenu() {
        `$`.id(R.id.bjy_base_setting_student_preview_text).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_student_preview_switch).visibility(View.GONE)
    }

    /**
     * 设置动静态PPT控制区域是否可用
     */
    private fun setPPTViewTypeEnable(isEnable: Boolean) {
        `$`.id(R.id.bjy_base_setting_ppt_view_type_switch).enable(isEnable)
    }

    /**
     * 设置动态PPT开关状态
     */
    private fun setAnimPPTChecked(isAnim: Boolean) {
        val sSwitch = `$`.id(R.id.bjy_base_setting_ppt_view_type_switch).view() as SettingSwitch
        sSwitch.setCheckedStatus(isAnim)
    }

    /**
     * 设置课件显示方式是否可用
     */
    private fun setPPTShowWayEnable(isEnable: Boolean) {
        `$`.id(R.id.bjy_base_setting_ppt_show_way_switch).enable(isEnable)
    }

    /**
     * 设置学生切换课件开关的状态
     */
    private fun setPPTPreviewEnable(studentSwitchPPTState: Boolean) {
        val sSwitch = `$`.id(R.id.bjy_base_setting_student_preview_switch).view() as SettingSwitch
        sSwitch.setCheckedStatus(studentSwitchPPTState)
    }

    private fun showSwitchPPTFail() {
        showToastMessage(getString(R.string.bjy_base_ppt_from_teacher_tip))
    }
}
