/*
 * Shows a lottery result panel that moves between four pages: no win, a prize claim form, the
 * winner list and a finished page. The `status` field decides which page `switchStatePage` builds.
 * `onViewCreated` reads the result model once to choose the first page, so `setResultModel` has to
 * run before the view is created. A current user whose number appears in `hitList` gets the form,
 * and everyone else gets the no-win page. The single `btnSubmit` button does something different
 * on each page, and each page switch re-wires its D-pad focus neighbours. The form is checked by
 * `checkEditContent` and sent by `submit`, and leaving always goes through
 * `routerViewModel.actionDismissLottery`.
 */
package com.baijiayun.liveuibase.toolbox.lottery

import android.os.Bundle
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.kt.isMobileNumber
import com.baijiayun.bjyutils.widgets.SimpleTextWatcher
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import com.baijiayun.liveuibase.widgets.focus.FocusConstraintLayout
import io.reactivex.android.schedulers.AndroidSchedulers

class LotteryFragment : BasePadFragment() {
    /**
     * Value 0 is also the starting value of `status`, so until `onViewCreated` picks a page the
     * panel counts as the no-win page.
     */
    private var STATE_EMPTY = 0//EMPTY
    private val STATE_EDIT = 1      // 编辑页
    private val STATE_LIST = 2      // 中奖列表
    private val STATE_DONE = 3      // 提交页
    /**
     * Decides both what `switchStatePage` shows and what a `btnSubmit` click does; every
     * assignment is followed by a `switchStatePage` call, which keeps the screen and this value in
     * step.
     */
    private var status = STATE_EMPTY//当前状态
    /**
     * Set through `setResultModel`; when it is null the panel opens on the no-win page, the
     * finished page shows the no-result text, and `submit` sends nothing.
     */
    private var lpLotteryResultModel: LPLotteryResultModel? = null
    /**
     * `editLayout` and `listLayout` are inflated only for a winner and both stay inside
     * `lotteryContentLayout`, so moving between EDIT and LIST only toggles visibility and z-order
     * and keeps what was typed in the form.
     */
    private var editLayout: View? = null
    private var listLayout: View? = null
    /**
     * Fills `lotteryContentLayout` by pinning the child to all four parent edges; built once on
     * first use and passed to every full-size `addView` here.
     */
    private val contentLayoutParams: ConstraintLayout.LayoutParams by lazy {
        ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }
    /**
     * Clears the name warning on any edit; `checkEditContent` decides pass or fail from the
     * warning texts, so without this a corrected name would still fail the next check.
     */
    private val nameWatcher: TextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            requireView().findViewById<TextView>(R.id.tvUserNameWarn)?.text = ""
        }
    }
    /**
     * Same role for the phone warning; both watchers are detached again in `onDestroyView`.
     */
    private val phoneWatcher: TextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            requireView().findViewById<TextView>(R.id.tvPhoneWarn)?.text = ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning true consumes every touch on the panel root, so touches do not pass to views
        // beneath it.
        view.setOnTouchListener { _, _ -> true }
        view.requestFocus(View.FOCUS_FORWARD)
        view.background = getCommonFocusableDrawable(0)
        // In TV mode the close icon is hidden and leaving goes through the back key. In touch mode
        // the submit button is made unfocusable, so the first tap clicks it instead of only
        // focusing it.
        if (routerViewModel.isTvMode()) {
            requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
        } else {
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).isFocusableInTouchMode = false
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).isFocusable = false
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { closePage() }
        // Click meaning by page: EMPTY moves to DONE to show results, DONE dismisses, EDIT
        // validates and then sends, LIST returns to the form.
        requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setOnClickListener {
            if (status == STATE_EMPTY) {
                status = STATE_DONE
                switchStatePage()
            } else if (status == STATE_DONE) {//退出
                routerViewModel.actionDismissLottery.value = Unit
            } else if (status == STATE_EDIT) {
                if (checkEditContent()) submit()//提交
            } else if (status == STATE_LIST) {
                status = STATE_EDIT
                switchStatePage()
            }
        }

        // A user counts as a winner when the current user's number equals the number of any
        // `hitList` entry. For example, with entries numbered a and b and a current user numbered
        // b, `isTrueUser` ends true.
        if (lpLotteryResultModel != null) {
            var isTrueUser = false
            lpLotteryResultModel!!.hitList.forEach {
                if (routerViewModel.liveRoom.currentUser?.number == it.number) {
                    isTrueUser = true
                }
            }
            if (isTrueUser) {
                // Inflated with the content layout as parent but not attached, then added with the
                // shared full-size params.
                editLayout = LayoutInflater.from(requireContext()).inflate(R.layout.bjy_layout_lottery_content_edit, requireView().findViewById(R.id.lotteryContentLayout), false)
                requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(editLayout, contentLayoutParams)
                editLayout?.apply {
                    findViewById<EditText>(R.id.etPhone).addTextChangedListener(phoneWatcher)
                    findViewById<EditText>(R.id.etUserName).addTextChangedListener(nameWatcher)
                    findViewById<TextView>(R.id.tvWinList).setOnClickListener {
                        status = STATE_LIST
                        switchStatePage()
                    }
                    // The win-list link gets the focus highlight only in TV mode, where it is
                    // reached by D-pad.
                    findViewById<TextView>(R.id.tvWinList).background = if (routerViewModel.isTvMode()) getCommonFocusableDrawable(0) else null
                }
                // The winner list is built up front and stacked with the form: one row per
                // `hitList` entry, showing the winner's name and the lottery name.
                listLayout = LayoutInflater.from(requireContext()).inflate(R.layout.bjy_layout_lottery_content, requireView().findViewById(R.id.lotteryContentLayout), false)
                requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(listLayout, contentLayoutParams)
                if (lpLotteryResultModel != null) {
                    lpLotteryResultModel!!.hitList.forEach {
                        View.inflate(context, R.layout.bjy_item_lottery, null).apply {
                            findViewById<TextView>(R.id.tvUserName).text = it.name
                            findViewById<TextView>(R.id.tvGiftName).text = lpLotteryResultModel!!.lotteryName

                        }.let { (listLayout?.findViewById<LinearLayout>(R.id.llContainer))?.addView(it) }
                    }

                }
                listLayout?.findViewById<TextView>(R.id.tvLotteryTip)?.text = getString(R.string.live_lottery_bless_edit_tip)
                // A winner always starts on the form; LIST is reached only from its link.
                status = STATE_EDIT
                switchStatePage()
            } else {
                // Not in `hitList`: the no-win page, whose button leads on to the finished page
                // with the results.
                status = STATE_EMPTY
                switchStatePage()
            }
        } else {
            status = STATE_EMPTY
            switchStatePage()
        }
    }

    /**
     * Closing is immediate on EMPTY and DONE. On EDIT and LIST a confirm dialog guards the unsent
     * form, and cancel holds the default focus so a stray remote press keeps the page open.
     */
    private fun closePage() {
        when (status) {
            STATE_EMPTY, STATE_DONE -> routerViewModel.actionDismissLottery.value = Unit
            STATE_EDIT, STATE_LIST -> {
                ThemeMaterialDialogBuilder(requireContext())
                        .content(getString(R.string.live_close_not_edit_warn))
                        .positiveText(getString(R.string.live_confirm))
                        .negativeText(getString(R.string.base_cancel))
                        .negativeFocus(true)
                        .negativeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color))
                        .onPositive { materialDialog, _ ->
                            materialDialog.dismiss()
                            routerViewModel.actionDismissLottery.value = Unit
                        }.onNegative { materialDialog, _ ->
                            materialDialog.dismiss()
                        }.canceledOnTouchOutside(true)
                        .build().show()
            }
        }
    }

    /**
     * Maps `keyCode` through `BaseWindow.KEY_EVENT_ACTIONS`; only a BACK key-down is consumed. The
     * key-up and all other keys return false, so typing and focus moves go on as usual.
     */
    private fun handleChildKeyEvent(v: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyEvent.action == KeyEvent.ACTION_DOWN) {
            when (BaseWindow.KEY_EVENT_ACTIONS[keyCode]) {
                BaseWindow.KeyEventSymbolize.BACK -> {
                    handleBackKey()
                    return true
                }
                else -> {
                }
            }
        }
        return false
    }

    /**
     * From a child view the first back press only pulls focus up to the panel root, and a second
     * press, with the root focused, runs `closePage`.
     */
    override fun handleBackKey() {
        super.handleBackKey()
        view?.let {
            if (it.isFocused) {
                closePage()
            } else {
                it.requestFocus()
            }
        }
    }

    /**
     * Rebuilds the visible page for the current `status`; every caller sets `status` first.
     */
    private fun switchStatePage() {
        if (status == STATE_EDIT) {
            editLayout?.apply {
                visibility = View.VISIBLE
                bringToFront()
                requestFocus(View.FOCUS_FORWARD)
                // A focus id pointing at its own view stops movement in that direction. Here up
                // and left stay on the name field, and right from any field jumps to the win-list
                // link.
                findViewById<EditText>(R.id.etUserName).nextFocusUpId = findViewById<EditText>(R.id.etUserName).id
                findViewById<EditText>(R.id.etUserName).nextFocusLeftId = findViewById<EditText>(R.id.etUserName).id
                findViewById<EditText>(R.id.etUserName).nextFocusRightId = findViewById<TextView>(R.id.tvWinList).id
                findViewById<EditText>(R.id.etPhone).nextFocusLeftId = findViewById<EditText>(R.id.etPhone).id
                findViewById<EditText>(R.id.etPhone).nextFocusRightId = findViewById<TextView>(R.id.tvWinList).id

                findViewById<EditText>(R.id.etAddress).nextFocusLeftId = findViewById<EditText>(R.id.etAddress).id
                findViewById<EditText>(R.id.etAddress).nextFocusRightId = findViewById<TextView>(R.id.tvWinList).id
                findViewById<TextView>(R.id.tvWinList).nextFocusLeftId = findViewById<TextView>(R.id.tvWinList).id
                findViewById<TextView>(R.id.tvWinList).nextFocusRightId = findViewById<TextView>(R.id.tvWinList).id
                findViewById<TextView>(R.id.tvWinList).nextFocusUpId = findViewById<EditText>(R.id.etAddress).id
                findViewById<EditText>(R.id.etUserName).setOnKeyListener { v, keyCode, event -> handleChildKeyEvent(v, keyCode, event) }
                findViewById<EditText>(R.id.etPhone).setOnKeyListener { v, keyCode, event -> handleChildKeyEvent(v, keyCode, event) }
                findViewById<EditText>(R.id.etAddress).setOnKeyListener { v, keyCode, event -> handleChildKeyEvent(v, keyCode, event) }
                findViewById<TextView>(R.id.tvWinList).setOnKeyListener { v, keyCode, event -> handleChildKeyEvent(v, keyCode, event) }
            }
            // `btnSubmit` lives outside `editLayout`, so these links are set through the fragment
            // root, closing the focus loop between the form and the button.
            editLayout?.findViewById<EditText>(R.id.etAddress)?.nextFocusDownId = requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id
            editLayout?.findViewById<TextView>(R.id.tvWinList)?.nextFocusDownId = requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusUpId(editLayout?.findViewById<EditText>(R.id.etAddress)?.id
                    ?: 0)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusDownId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusLeftId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusRightId(editLayout?.findViewById<TextView>(R.id.tvWinList)?.id
                    ?: 0)
            // Hiding the list leaves only the form visible, and the button icon switches to
            // submit.
            listLayout?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivSubmit).setImageResource(R.drawable.bjy_ic_text_submit)
        } else if (status == STATE_LIST) {
            // The list is shown over the form and focus moves to the button. All four of its
            // neighbours point to itself, so the D-pad cannot leave it on this page.
            listLayout?.visibility = View.VISIBLE
            listLayout?.bringToFront()
            editLayout?.visibility = View.GONE
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).requestFocus()
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusUpId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusDownId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusLeftId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusRightId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<ImageView>(R.id.ivSubmit).setImageResource(R.drawable.bjy_ic_text_edit_info)
            requireView().findViewById<ImageView>(R.id.ivLotteryHeader).setImageResource(R.drawable.bjy_ic_lottery_result)
        } else if (status == STATE_DONE) {
            // Number of winners, or 0 when there is no result model; this picks between the winner
            // list and the no-result text.
            val size = lpLotteryResultModel?.hitList?.size ?: 0
            // Clears everything, including `editLayout` and `listLayout`, so the finished page is
            // built from scratch and the form is gone.
            requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).removeAllViews()
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusUpId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusDownId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusLeftId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusRightId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            if (size > 0) {
                // A fresh list is inflated here and `listLayout` is not reused, because the clear
                // above removed it. A viewer who reaches DONE from the no-win page sees this list
                // too.
                val view = LayoutInflater.from(requireContext()).inflate(R.layout.bjy_layout_lottery_content, requireView().findViewById(R.id.lotteryContentLayout), false)
                requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(view, contentLayoutParams)

                if (lpLotteryResultModel != null) {
                    lpLotteryResultModel!!.hitList.forEach {
                        View.inflate(context, R.layout.bjy_item_lottery, null).apply {
                            findViewById<TextView>(R.id.tvUserName).text = it.name
                            findViewById<TextView>(R.id.tvGiftName).text = lpLotteryResultModel!!.lotteryName
                        }.let { view.findViewById<LinearLayout>(R.id.llContainer).addView(it) }
                    }
                }
                // The same list layout as on LIST, but with the finish tip text in place of the
                // edit tip.
                view.findViewById<TextView>(R.id.tvLotteryTip).text = getString(R.string.live_lottery_bless_edit_finish_tip)
            } else {
                // No winners: two plain text views are added in code, the no-result message and a
                // tip below it.
                val warnTextView = TextView(requireContext())
                warnTextView.textSize = 12f
                warnTextView.text = getString(R.string.live_lottery_no_result)
                warnTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.live_lottery_text_color))

                val warnTextViewLayoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                // Constrained to the parent on all four sides, so the no-result text is centered.
                warnTextViewLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                warnTextViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                warnTextViewLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                warnTextViewLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

                requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(warnTextView, warnTextViewLayoutParams)
                // The tip is pinned only to the top and sides, so it sits 16 dp below the top,
                // centred across the width.
                val tipTextView = TextView(requireContext())
                tipTextView.textSize = 12f
                tipTextView.text = getString(R.string.live_lottery_bless_edit_finish_tip)
                tipTextView.gravity = Gravity.CENTER
                tipTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.live_lottery_text_color))
                val tipTextViewLayoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                tipTextViewLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                tipTextViewLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                tipTextViewLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                tipTextViewLayoutParams.topMargin = getDp(16)
                requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(tipTextView, tipTextViewLayoutParams)
            }
            // On DONE the button icon reads finish, and a click dismisses the panel.
            requireView().findViewById<ImageView>(R.id.ivSubmit).setImageResource(R.drawable.bjy_ic_text_finish)
            requireView().findViewById<ImageView>(R.id.ivLotteryHeader).setImageResource(R.drawable.bjy_ic_lottery_result)
        } else if (status == STATE_EMPTY) {
            // All four focus links point back to the button, so the D-pad stays on it on this
            // page.
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusUpId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusDownId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusLeftId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setNextFocusRightId(requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).id)
            requireView().findViewById<ImageView>(R.id.ivLotteryHeader).setImageResource(R.drawable.bjy_ic_so_sorry)
            requireView().findViewById<ImageView>(R.id.ivSubmit).setImageResource(R.drawable.bjy_ic_text_result)
            // The no-win page shrinks the container to 235 dp. The header bottom margin becomes
            // 235 − 38 = 197 dp and the close icon's becomes 235 − 16 = 219 dp.
            val tipViewHeight = getDp(235)
            val dialogContainer = requireView().findViewById<ConstraintLayout>(R.id.layoutContainer)
            dialogContainer.layoutParams.height = tipViewHeight
            val lotteryHeaderLayoutParams = (requireView().findViewById<ImageView>(R.id.ivLotteryHeader).layoutParams as ConstraintLayout.LayoutParams)
            lotteryHeaderLayoutParams.bottomMargin = tipViewHeight - getDp(38)

            val closeIconLayoutParams = (requireView().findViewById<ImageView>(R.id.ivClose).layoutParams as ConstraintLayout.LayoutParams)
            closeIconLayoutParams.bottomMargin = tipViewHeight - getDp(16)

            // The empty layout is inflated before the clear, then replaces whatever content was
            // there.
            val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.bjy_layout_lottery_empty, requireView().findViewById(R.id.lotteryContentLayout), false)
            requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).removeAllViews()
            requireView().findViewById<ConstraintLayout>(R.id.lotteryContentLayout).addView(emptyView, contentLayoutParams)
        }
        // Re-attached on every page switch, so BACK on the button always goes through
        // `handleBackKey`.
        requireView().findViewById<FocusConstraintLayout>(R.id.btnSubmit).setOnKeyListener { v, keyCode, event -> handleChildKeyEvent(v, keyCode, event) }
    }

    /**
     * Must run before the view is created to affect the first page. `switchStatePage` and `submit`
     * read it later as well.
     */
    fun setResultModel(lpLotteryResultModel: LPLotteryResultModel) {
        this.lpLotteryResultModel = lpLotteryResultModel
    }

    /**
     * Sends the model's `beginTime` with the name, phone and address texts. A failure only prints
     * the stack trace and leaves the form ready to send again.
     */
    private fun submit() {
        val name = requireView().findViewById<EditText>(R.id.etUserName)
        val phone = requireView().findViewById<EditText>(R.id.etPhone)
        lpLotteryResultModel?.let {
            // Held until the view goes, so a late answer does not reach a closed page.
            compositeDisposable.add(routerViewModel.liveRoom.toolBoxVM
                    .sendLotteryResult(it.beginTime, name.text.toString(), phone.text.toString(), requireView().findViewById<EditText>(R.id.etAddress).text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Only a successful emission moves the page to DONE; a failure keeps the
                        // form open to be sent again.
                        status = STATE_DONE
                        switchStatePage()
                    }, { error -> error.printStackTrace() }))
        }

    }

    /**
     * Checks both fields on every call, so both warnings can appear at once. Empty phone and
     * malformed phone give different messages, and the address is not checked. The result comes
     * from the warning texts: an empty name with a valid phone sets only the name warning and
     * returns false.
     */
    private fun checkEditContent(): Boolean {
        val userNameEt = requireView().findViewById<EditText>(R.id.etUserName)
        val phoneEt = requireView().findViewById<EditText>(R.id.etPhone)
        val userNameTv = requireView().findViewById<TextView>(R.id.tvUserNameWarn)
        val phoneTv = requireView().findViewById<TextView>(R.id.tvPhoneWarn)
        if (userNameEt.text.toString().isEmpty()) {
            userNameTv.text = getString(R.string.live_name_edit_tip)
        }
        if (phoneEt.text.toString().isEmpty()) {
            phoneTv.text = getString(R.string.live_phone_edit_tip)
        } else if (!phoneEt.text.toString().isMobileNumber()) {
            phoneTv.text = getString(R.string.live_edit_error_tip)
        }
        return phoneTv.text.isEmpty() && userNameTv.text.isEmpty()
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_fragment_lottery
    }

    override fun isFocusable(): Boolean {
        return true
    }

    /**
     * Detaches the two watchers from the fields they were added to in `onViewCreated`.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.view?.findViewById<EditText>(R.id.etPhone)?.removeTextChangedListener(phoneWatcher)
        this.view?.findViewById<EditText>(R.id.etUserName)?.removeTextChangedListener(nameWatcher)
    }
}
