package com.baijiayun.liveuibase.toolbox.rollcall

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livebase.widgets.view.StateTextView
import com.baijiayun.livecore.models.LPRoomRollCallResultModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.utils.rollCallStatus

class AdminRollCallWindow(context: Context) : BaseWindow(context) {

    private val checkedTextColor by lazy { ContextCompat.getColor(context, R.color.base_white) }
    private val unCheckedTextColor by lazy {
        ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color)
    }
    private val checkedDrawable by lazy {
        DrawableBuilder()
                .rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(4.dp)
                .build()
    }
    private val unCheckedDrawable by lazy {
        DrawableBuilder()
                .rectangle()
                .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color))
                .strokeWidth(1.dp)
                .cornerRadius(4.dp)
                .build()
    }
    private val unSelectDrawable by lazy {
        DrawableBuilder()
                .rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(4.dp)
                .build()
    }
    private val selectDrawable by lazy {
        DrawableBuilder()
                .rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(4.dp)
                .build()
    }
    private val emptyView by lazy {
        View.inflate(context, R.layout.uibase_layout_roll_call_empty, null) as ConstraintLayout
    }

    private var checkedIndex = 0

    var duration = 0

    private var selectResultIndex = 0

    private val container by lazy<LinearLayout>{
        view!!.findViewById(R.id.ll_user_container)
    }

    private var lpRoomRollCallResultModel: LPRoomRollCallResultModel? = null

    override fun onCreateView(context: Context): View {
        setNeedShowShadow(true)
        val adminRollCallView = View.inflate(context, R.layout.uibase_dialog_roll_call_admin, null)
        allowTouch = true
        if (DisplayUtils.isPortrait(context)) {
            adminRollCallView.background = DrawableBuilder()
                    .rectangle().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadii(12.dp, 12.dp, 0, 0).build()
        } else {
            adminRollCallView.background = DrawableBuilder()
                    .rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadius(this.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build()
        }
        return adminRollCallView
    }

    fun init() {
        `$`.id(R.id.iv_close).view<AppCompatImageView>().setOnClickListener { routerListener?.onDismissRollCall(true) }
        showRollCallState(rollCallStatus, duration)
    }

    fun setRollCallResultModel(rollCallResultModel: LPRoomRollCallResultModel?) {
        lpRoomRollCallResultModel = rollCallResultModel
    }

    fun setRouterListener(routerListener: RouterListener) {
        this.routerListener = routerListener
    }

    fun showRollCallState(status: RollCallStatus?, duration: Int = 0) {
        container.removeAllViews()
        when (status) {
            RollCallStatus.None, RollCallStatus.Start -> {
                val rollCallStart = View.inflate(container.context, R.layout.uibase_layout_roll_call_start, null)
                container.addView(rollCallStart)
                setDefaultStyle(rollCallStart)
                rollCallStart.findViewById<TextView>(R.id.tv_10s).setOnClickListener { clickRollCallTime(rollCallStart, 0) }
                rollCallStart.findViewById<TextView>(R.id.tv_20s).setOnClickListener { clickRollCallTime(rollCallStart, 1) }
                rollCallStart.findViewById<TextView>(R.id.tv_30s).setOnClickListener { clickRollCallTime(rollCallStart, 2) }
                rollCallStart.findViewById<TextView>(R.id.tv_60s).setOnClickListener { clickRollCallTime(rollCallStart, 3) }
                rollCallStart.findViewById<StateTextView>(R.id.tv_confirm).setOnClickListener { routerListener?.liveRoom?.toolBoxVM?.startRollCall(rollCallTime) }
            }
            RollCallStatus.Going -> {
                val rollCallGoing = View.inflate(container.context, R.layout.uibase_layout_roll_call_going, null)
                container.addView(rollCallGoing)
                val spannableString = SpannableString(getString(R.string.base_live_roll_call_count_down_result, duration))
                val countLength = if (duration >= 10) 2 else 1
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(container.context, R.color.base_warning_color)), 0, countLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                rollCallGoing.findViewById<TextView>(R.id.tv_countdown_tip).text = spannableString
            }
            RollCallStatus.CoolDown, RollCallStatus.End -> {
                val model = lpRoomRollCallResultModel
                if (model == null) {
                    rollCallStatus = RollCallStatus.Start
                    showRollCallState(rollCallStatus)
                    return
                }
                selectResultIndex = 0
                val rollCallResult = View.inflate(container.context, R.layout.uibase_layout_roll_call_result, null)
                val ackCount = model.ackList?.size ?: 0
                val nackCount = model.nackList?.size ?: 0
                rollCallResult.findViewById<TextView>(R.id.tv_roll_call_ack_count).text = getString(R.string.base_live_roll_call_result_answer_count, ackCount)
                rollCallResult.findViewById<TextView>(R.id.tv_roll_call_nack_count).text = getString(R.string.base_live_roll_call_result_not_answer_count, nackCount)
                rollCallResult.findViewById<TextView>(R.id.tv_roll_call_nack_count).background = selectDrawable
                rollCallResult.findViewById<TextView>(R.id.tv_roll_call_ack_count).background = unSelectDrawable
                rollCallResult.findViewById<TextView>(R.id.tv_roll_call_nack_count).setTextColor(checkedTextColor)
                rollCallResult.findViewById<TextView>(R.id.tv_roll_call_ack_count).setTextColor(unCheckedTextColor)
                var nackUsers: ViewGroup? = null
                var ackUsers: ViewGroup? = null
                var emptyList: ViewGroup? = null
                if (status == RollCallStatus.CoolDown && (duration != 0)) {
                    rollCallResult.findViewById<StateTextView>(R.id.tv_roll_call).text = getString(R.string.base_live_roll_call_again_count_down, duration)
                    rollCallResult.findViewById<StateTextView>(R.id.tv_roll_call).isEnabled = false
                } else {
                    rollCallResult.findViewById<StateTextView>(R.id.tv_roll_call).text = getString(R.string.base_live_roll_call_again)
                    rollCallResult.findViewById<StateTextView>(R.id.tv_roll_call).isEnabled = true
                }
                rollCallResult.findViewById<StateTextView>(R.id.tv_roll_call).setOnClickListener {
                    rollCallStatus = RollCallStatus.Start
                    showRollCallState(RollCallStatus.Start)
                }
                val tvNotAnswer = rollCallResult.findViewById<TextView>(R.id.tv_roll_call_nack_count)
                tvNotAnswer.setOnClickListener {
                    if (selectResultIndex == 0) return@setOnClickListener
                    selectResultIndex = 0
                    rollCallResult.findViewById<TextView>(R.id.tv_roll_call_nack_count).background = selectDrawable
                    rollCallResult.findViewById<TextView>(R.id.tv_roll_call_ack_count).background = unSelectDrawable
                    rollCallResult.findViewById<TextView>(R.id.tv_roll_call_nack_count).setTextColor(checkedTextColor)
                    rollCallResult.findViewById<TextView>(R.id.tv_roll_call_ack_count).setTextColor(unCheckedTextColor)
                    if (nackUsers != null) {
                        nackUsers?.visibility = View.VISIBLE
                        ackUsers?.visibility = View.GONE
                        emptyList?.visibility = View.GONE
                    } else {
                        ackUsers?.visibility = View.GONE
                        nackUsers?.visibility = View.GONE
                        emptyList?.visibility = View.VISIBLE
                    }
                }
                rollCallResult.findViewById<TextView>(R.id.tv_roll_call_ack_count).setOnClickListener {
                    if (selectResultIndex == 1) return@setOnClickListener
                    selectResultIndex = 1
                    rollCallResult.findViewById<TextView>(R.id.tv_roll_call_ack_count).background = selectDrawable
                    rollCallResult.findViewById<TextView>(R.id.tv_roll_call_nack_count).background = unSelectDrawable
                    rollCallResult.findViewById<TextView>(R.id.tv_roll_call_nack_count).setTextColor(unCheckedTextColor)
                    rollCallResult.findViewById<TextView>(R.id.tv_roll_call_ack_count).setTextColor(checkedTextColor)
                    if (ackUsers != null) {
                        nackUsers?.visibility = View.GONE
                        ackUsers?.visibility = View.VISIBLE
                        emptyList?.visibility = View.GONE
                    } else {
                        nackUsers?.visibility = View.GONE
                        ackUsers?.visibility = View.GONE
                        emptyList?.visibility = View.VISIBLE
                    }
                }
                if (nackCount == 0 && ackCount == 0) {
                    container.addView(rollCallResult)
                    // the empty view is sized from the measured parent, so wait for layout
                    rollCallResult.post {
                        context ?: return@post
                        emptyList = addEmptyList(rollCallResult.findViewById<LinearLayout>(R.id.ll_user_container))
                    }
                } else {
                    val height = if (DisplayUtils.isPortrait(context)) {
                        300.dp
                    } else {
                        if (DisplayUtils.isPad(container.context)) {
                            (DisplayUtils.getScreenHeightPixels(container.context) * 450.0 / 768).toInt()
                        } else {
                            DisplayUtils.getScreenHeightPixels(container.context) - 100.dp
                        }
                    }
                    container.addView(rollCallResult, LinearLayout.LayoutParams(MATCH_PARENT, height))
                    rollCallResult.post {
                        context ?: return@post
                        emptyList = addEmptyList(rollCallResult.findViewById<LinearLayout>(R.id.ll_user_container))
                        if (nackUsers != null) {
                            nackUsers?.visibility = View.VISIBLE
                            ackUsers?.visibility = View.GONE
                            emptyList?.visibility = View.GONE
                        } else {
                            ackUsers?.visibility = View.GONE
                            nackUsers?.visibility = View.GONE
                            emptyList?.visibility = View.VISIBLE
                        }
                    }
                    nackUsers = addUserList(lpRoomRollCallResultModel!!.nackList)
                    nackUsers?.also {
                        rollCallResult.findViewById<LinearLayout>(R.id.ll_user_container).addView(it, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                    }
                    ackUsers = addUserList(lpRoomRollCallResultModel!!.ackList)
                    ackUsers?.also {
                        rollCallResult.findViewById<LinearLayout>(R.id.ll_user_container).addView(it, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                    }

                }
            }
            else -> {}
        }
    }

    private fun addEmptyList(listContainer: ViewGroup): ViewGroup {
        val params = if (DisplayUtils.isPortrait(context)) {
            val height = (listContainer.parent as ViewGroup).measuredHeight.let {
                if (it < 120f.dp.toInt()) 120f.dp.toInt()
                else (listContainer.parent as ViewGroup).measuredHeight
            }
            LinearLayout.LayoutParams(MATCH_PARENT, height)
        } else {
            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
        params.gravity = Gravity.CENTER
        emptyView.removeFromParent()
        listContainer.addView(emptyView, params)
        return emptyView
    }


    private fun View.removeFromParent() {
        val parent = parent ?: return
        (parent as ViewGroup).removeView(this)
    }

    private fun addUserList(userList: List<LPRoomRollCallResultModel.User>): ViewGroup? {
        if (userList.isNullOrEmpty()) return null
        val userContainer = LinearLayout(context!!)
        userContainer.orientation = LinearLayout.VERTICAL

        userList.forEach {
            val user = TextView(userContainer.context).apply {
                text = it.name
                setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(userContainer.context, R.attr.base_theme_window_main_text_color))
                gravity = Gravity.CENTER
                setPadding(0, 4.dp, 0, 4.dp)
            }
            userContainer.addView(user, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
        return userContainer
    }

    fun setRollCallCountDown(duration: Int, isRollCallStatusGoing: Boolean = true) {
        if (isRollCallStatusGoing) {
            val spannableString = SpannableString(getString(R.string.base_live_roll_call_count_down_result, duration))
            val countLength = if (duration >= 10) 2 else 1
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(container.context, R.color.base_warning_color)), 0, countLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view?.findViewById<TextView>(R.id.tv_countdown_tip)?.text = spannableString
        } else {
            if(duration == 0){
                view?.findViewById<StateTextView>(R.id.tv_roll_call)?.isEnabled = true
                view?.findViewById<StateTextView>(R.id.tv_roll_call)?.text = getString(R.string.base_live_roll_call_again)
            }else {
                view?.findViewById<StateTextView>(R.id.tv_roll_call)?.isEnabled = false
                view?.findViewById<StateTextView>(R.id.tv_roll_call)?.text = getString(R.string.base_live_roll_call_again_count_down, duration)
            }
        }
    }

    private fun clickRollCallTime(view: View, index: Int) {
        if (checkedIndex == index) {
            return
        }
        switchCheckedRollCallTime(checkedIndex, view,false)
        switchCheckedRollCallTime(index, view)
    }

    private fun setDefaultStyle(view: View) {
        switchCheckedRollCallTime(0, view,false)
        switchCheckedRollCallTime(1, view,false)
        switchCheckedRollCallTime(2, view,false)
        switchCheckedRollCallTime(3, view,false)
        switchCheckedRollCallTime(checkedIndex, view)
    }

    private val rollCallTime: Int get() {
        return when (checkedIndex) {
            1 -> 20
            2 -> 30
            3 -> 60
            else -> 10
        }
    }

    private fun switchCheckedRollCallTime(index: Int, view: View, checked: Boolean = true) {
        val textColor = if (checked) checkedTextColor else unCheckedTextColor
        val bgDrawable = if (checked) checkedDrawable else unCheckedDrawable
        when (index) {
            0 -> {
                view.findViewById<TextView>(R.id.tv_10s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_10s).background = bgDrawable
            }
            1 -> {
                view.findViewById<TextView>(R.id.tv_20s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_20s).background = bgDrawable
            }
            2 -> {
                view.findViewById<TextView>(R.id.tv_30s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_30s).background = bgDrawable
            }
            3 -> {
                view.findViewById<TextView>(R.id.tv_60s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_60s).background = bgDrawable
            }
        }
        if (checked) {
            checkedIndex = index
            view.findViewById<TextView>(R.id.tv_roll_call_time).text = getString(R.string.base_live_roll_call_count_down_setting, rollCallTime)
        }
    }

    override fun onDestroy() {
        routerListener?.onDismissRollCall(true)
        super.onDestroy()
    }
}
