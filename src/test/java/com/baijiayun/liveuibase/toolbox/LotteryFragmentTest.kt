/*
 * Tests `LotteryFragment` as Ann ("sa") sees it. `open` builds the fragment, with a result model
 * only when winners are given: `beginTime` is 99 and the hit list holds each number with its name
 * from the room. It then shows the fragment and returns its view. Each test presses `btnSubmit` to
 * move between pages and checks the header and button drawables, the warnings and the winners
 * list. It also checks the form stored in `toolBoxVM.lotteryForms` under key 99. `RxJavaPlugins`
 * is reset after each test because one test installs an error handler.
 */
package com.baijiayun.liveuibase.toolbox

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.liveuibase.*
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.toolbox.lottery.LotteryFragment
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LotteryFragmentTest {
    /**
     * JUnit makes a new test instance per test, so each test enters a fresh room.
     */
    private val roomActivity = enter("sa")

    private fun open(vararg winners: String) = LotteryFragment().apply {
        if (winners.isNotEmpty()) setResultModel(LPLotteryResultModel().also { model ->
            model.beginTime = 99
            winners.forEach { model.hitList.add(LPLotteryResultModel.LPLotteryUserModel(it, roomActivity.room.person(it).name)) }
        })
        roomActivity.show(this)
    }.requireView()

    @After
    fun resetRx() = RxJavaPlugins.reset()

    /**
     * Returns the resource id that the `ImageView`'s drawable was created from, as recorded by
     * Robolectric.
     */
    private fun View.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Reads the user-name text of every row in the winners container, in order.
     */
    private fun View.names() = findViewById<LinearLayout>(R.id.llContainer).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).text(R.id.tvUserName) }
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun noResultShowsTheEmptyPageThenTheNoWinnerPageThenCloses() {
        // With no result model the page shows the sorry header; the first submit shows the
        // no-winner page and the second sets `actionDismissLottery`.
        val view = open()
        assertEquals(R.drawable.bjy_ic_so_sorry, view.image(R.id.ivLotteryHeader))
        view.click(R.id.btnSubmit)
        assertEquals(R.drawable.bjy_ic_text_finish, view.image(R.id.ivSubmit))
        assertEquals("很遗憾，没有人中奖", (view.findViewById<ViewGroup>(R.id.lotteryContentLayout).getChildAt(0) as TextView).text)
        view.click(R.id.btnSubmit)
        assertNotNull(roomActivity.routerViewModel.actionDismissLottery.value)
    }

    @Test
    fun theWinnerFillsTheFormWhichIsCheckedThenSent() {
        // Ann (s1) is among the winners, so the page is the prize form.
        val view = open("s1", "s2")
        view.click(R.id.btnSubmit)
        // An empty submit warns on both the name and the phone fields.
        assertEquals("请填写姓名", view.text(R.id.tvUserNameWarn))
        assertEquals("请填写手机号", view.text(R.id.tvPhoneWarn))
        view.type(R.id.etUserName, "Ann Lee")
        view.type(R.id.etPhone, "12345678901")
        assertEquals("typing clears the warning", "", view.text(R.id.tvUserNameWarn))
        view.click(R.id.btnSubmit)
        // "12345678901" is rejected as a bad phone format, while "13912345678" is accepted later.
        assertEquals("手机号格式错误", view.text(R.id.tvPhoneWarn))

        // The winners list shows both names, and the next submit returns to the form.
        view.click(R.id.tvWinList)
        assertEquals(listOf("Ann", "Bob"), view.names())
        view.click(R.id.btnSubmit)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.etPhone).visibility)
        view.type(R.id.etPhone, "13912345678")
        view.type(R.id.etAddress, "Road 1")
        view.click(R.id.btnSubmit)
        // The sent form is stored under the lottery's `beginTime`, 99, as name, phone and address.
        assertArrayEquals(arrayOf("Ann Lee", "13912345678", "Road 1"), roomActivity.room.toolBoxVM.lotteryForms[99L])
        assertEquals("恭喜以下用户中奖", view.text(R.id.tvLotteryTip))
    }

    @Test
    fun oneWhoDidNotWinSeesTheWinnersAfterTheEmptyPage() {
        // Ann is not a winner, so the button shows the result image and one submit shows the
        // winners.
        val view = open("s2")
        assertEquals(R.drawable.bjy_ic_text_result, view.image(R.id.ivSubmit))
        view.click(R.id.btnSubmit)
        assertEquals(listOf("Bob"), view.names())
    }

    @Test
    fun aRefusedFormStaysOpenAndAClosedPageIgnoresALateAnswer() {
        // Collects errors that RxJava routes to its global handler; the test ends by requiring
        // there to be none.
        val crashes = mutableListOf<Throwable>().also { crashes -> RxJavaPlugins.setErrorHandler { crashes += it } }
        val view = open("s1")
        view.type(R.id.etUserName, "Ann Lee")
        view.type(R.id.etPhone, "13912345678")
        val forms = roomActivity.room.toolBoxVM.lotteryForms
        // A form already stored for this lottery makes the submit be refused, and the form stays
        // open.
        forms[99L] = arrayOf("Ann", "13912345678", "")
        view.click(R.id.btnSubmit)
        assertEquals("the form was sent before", View.VISIBLE, view.findViewById<View>(R.id.etPhone).visibility)
        forms.clear()
        // The answer to this submit is still pending when the fragment is removed, and the idle
        // afterwards delivers it to the closed page.
        view.findViewById<View>(R.id.btnSubmit).performClick()
        roomActivity.supportFragmentManager.beginTransaction().remove(roomActivity.supportFragmentManager.fragments.last()).commitNow()
        idle()
        // The late answer still stores the typed name, and raises no error.
        assertEquals("Ann Lee", forms[99L]!![0])
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
