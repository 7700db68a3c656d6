package com.baijiayun.liveuibase.toolbox

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.click
import com.baijiayun.liveuibase.enter
import com.baijiayun.liveuibase.text
import com.baijiayun.liveuibase.toolbox.lottery.LotteryFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LotteryFragmentTest {
    private val activity = enter("sa")

    private fun open(vararg winners: String): View {
        val fragment = LotteryFragment()
        if (winners.isNotEmpty()) {
            fragment.setResultModel(LPLotteryResultModel().apply {
                beginTime = 99
                lotteryName = "Pen"
                winners.forEach { hitList.add(LPLotteryResultModel.LPLotteryUserModel(it, activity.routerViewModel.liveRoom.person(it).name)) }
            })
        }
        activity.show(fragment)
        return fragment.requireView()
    }

    private fun View.image(id: Int) = shadowOf(findViewById<android.widget.ImageView>(id).drawable).createdFromResId

    private fun View.names() = findViewById<LinearLayout>(R.id.llContainer).let { list ->
        (0 until list.childCount).map { (list.getChildAt(it).findViewById<TextView>(R.id.tvUserName)).text.toString() }
    }

    @Test
    fun noResultShowsTheEmptyPageThenTheNoWinnerPageThenCloses() {
        val view = open()
        assertEquals(R.drawable.bjy_ic_so_sorry, view.image(R.id.ivLotteryHeader))
        view.click(R.id.btnSubmit)
        assertEquals(R.drawable.bjy_ic_text_finish, view.image(R.id.ivSubmit))
        val content = view.findViewById<android.view.ViewGroup>(R.id.lotteryContentLayout)
        assertEquals("很遗憾，没有人中奖", (content.getChildAt(0) as TextView).text)
        view.click(R.id.btnSubmit)
        assertNotNull(activity.routerViewModel.actionDismissLottery.value)
    }

    @Test
    fun theWinnerFillsTheFormWhichIsCheckedThenSent() {
        val view = open("s1", "s2")
        assertEquals(R.drawable.bjy_ic_text_submit, view.image(R.id.ivSubmit))
        view.click(R.id.btnSubmit)
        assertEquals("请填写姓名", view.text(R.id.tvUserNameWarn))
        assertEquals("请填写手机号", view.text(R.id.tvPhoneWarn))
        view.findViewById<EditText>(R.id.etUserName).setText("Ann Lee")
        view.findViewById<EditText>(R.id.etPhone).setText("12345678901")
        assertEquals("typing clears the warning", "", view.text(R.id.tvUserNameWarn))
        view.click(R.id.btnSubmit)
        assertEquals("手机号格式错误", view.text(R.id.tvPhoneWarn))

        view.click(R.id.tvWinList)
        assertEquals(listOf("Ann", "Bob"), view.names())
        assertEquals("请填写领奖信息", view.text(R.id.tvLotteryTip))
        view.click(R.id.btnSubmit)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.etPhone).visibility)

        view.findViewById<EditText>(R.id.etPhone).setText("13912345678")
        view.findViewById<EditText>(R.id.etAddress).setText("Road 1")
        view.click(R.id.btnSubmit)
        assertArrayEquals(arrayOf("Ann Lee", "13912345678", "Road 1"), activity.routerViewModel.liveRoom.toolBoxVM.lotteryForms[99L])
        assertEquals("恭喜以下用户中奖", view.text(R.id.tvLotteryTip))
        assertEquals(listOf("Ann", "Bob"), view.names())
    }

    @Test
    fun oneWhoDidNotWinSeesTheWinnersAfterTheEmptyPage() {
        val view = open("s2")
        assertEquals(R.drawable.bjy_ic_text_result, view.image(R.id.ivSubmit))
        view.click(R.id.btnSubmit)
        assertEquals(listOf("Bob"), view.names())
    }
}
