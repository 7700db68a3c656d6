/*
 * Robolectric tests of the reward sheet in the live-sell room. Each test enters REWARD_ROOM as the
 * student, opens the sheet with openRewards, and clicks tiles found by tile. It then reads toasts,
 * dialogs and the live-show view model's account. Cash sends pass through phone binding, then a
 * balance check, then recharge. Gift tests cover free and paid sends, the send throttle, and how a
 * recycled tile keeps its selection and its pictures. Amounts in the account are hundredths of a
 * yuan: a ¥10.00 recharge or gift moves the balance by 1000.
 */
package com.baijiayun.liveshow.ui

import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.livecore.models.livereward.LPLiveRewardUpdateModel
import com.baijiayun.livecore.models.livereward.LPRewardDataModel
import com.baijiayun.liveshow.ui.toolbox.reward.dialog.PhoneBindDialog
import com.baijiayun.liveshow.ui.toolbox.reward.dialog.RewardNavigationDialogFragment
import com.baijiayun.liveshow.ui.toolbox.reward.fragment.GiftFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The live-sell room offering cash (1 or 5 yuan, 2 at least) and two gifts: a free rose and a car with effects. */
val REWARD_ROOM = SHOW_ROOM.replace("\"title\"", """"reward":{"cash":{"isOpen":true,"configs":["1","5"],"minMoney":2},
 "gift":{"isOpen":true,"configs":[{"name":"Rose","imgUrl":"rose.png","isShow":true},
 {"name":"Car","imgUrl":"car.png","isShow":true,"price":10,"specialEffects":1},{"name":"Old","isShow":false}]}},"title"""")

/**
 * Clicks the room's reward button and runs the posted work. It then lets layout happen so the
 * sheet's lists have view holders before tile reads them. The cast throws if no dialog tagged
 * "reward" is shown.
 */
fun LiveShowActivity.openRewards(): RewardNavigationDialogFragment {
    button("打赏").performClick()
    idle()
    frame()
    return dialog("reward") as RewardNavigationDialogFragment
}

/** The tile of the tab's list (cash_recyclerView or recyclerView) at the position. */
fun RewardNavigationDialogFragment.tile(list: Int, position: Int): View =
    requireView().findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView

/** A 1x1 picture. */
const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg=="

/**
 * Robolectric keeps only the latest toast, so each check reads it right after the action that
 * should raise it.
 */
fun toast(): String = ShadowToast.getTextOfLatestToast()

/**
 * Every test enters the room with the student code "sc" and drives the main looper by hand,
 * running idle() after clicks whose effects are posted.
 */
@RunWith(RobolectricTestRunner::class)
class LiveShowRewardTest {

    @Test
    fun cashNeedsABoundPhoneThenBalanceAndTheRechargeStaysUnpaid() {
        val room = enterShow(REWARD_ROOM, "sc")
        val vm = room.routerViewModel.liveRoom.liveShowVM
        var rewards = room.openRewards()
        // The cash list shows each configured amount with a ¥ sign and then a custom tile, so "5"
        // sits at position 1 and the custom tile at position 2.
        assertEquals(listOf("¥1", "¥5", "自定义"), rewards.requireView().findViewById<RecyclerView>(R.id.cash_recyclerView).texts())
        // The balance line stays hidden while no phone is bound to the rewards.
        assertEquals(View.GONE, rewards.requireView().findViewById<View>(R.id.tv_balance).visibility)
        val five = rewards.tile(R.id.cash_recyclerView, 1)
        five.performClick()
        // Picking the tile reveals its own send button. Sending without a bound phone is what
        // closes the sheet and opens the bind dialog.
        five.findViewById<View>(R.id.tvCashSend).performClick()
        idle()
        // no phone bound: the rewards close for the phone bind dialog, which refuses a wrong number and code
        assertNull(room.dialog("reward"))
        val bind = ShadowDialog.getLatestDialog() as PhoneBindDialog
        val phone = bind.findViewById<EditText>(R.id.et_phone)
        val getCode = bind.findViewById<TextView>(R.id.tv_get_verify_code)
        val confirm = bind.findViewById<View>(R.id.tv_confirm)
        phone.setText("123")
        getCode.performClick()
        // "123" fails the phone-number check before any code is requested, and the refusal comes
        // as a toast.
        assertEquals("请输入正确的手机号", toast())
        phone.setText("13800000000")
        getCode.performClick()
        assertEquals("获取验证码", getCode.text.toString())
        assertFalse(confirm.isEnabled)
        // The view model accepts a code only after setVerificationCode has set it for that phone.
        // So this first confirm is refused and the dialog stays open, while the second one binds.
        bind.findViewById<EditText>(R.id.et_verify_code).setText("1234")
        confirm.performClick()
        assertEquals("verification code is wrong", toast())
        assertTrue(bind.isShowing)
        vm.setVerificationCode("13800000000", "1234")
        confirm.performClick()
        assertFalse(bind.isShowing)
        // The bound token is built from the phone number, so binding 13800000000 yields
        // "token-13800000000".
        assertEquals("token-13800000000", room.routerViewModel.rewardToken)

        // back with the amount picked before; a zero balance leads to the recharge
        rewards = room.openRewards()
        // Once bound, the sheet shows the account balance, ¥0.00 for a new token.
        assertEquals("余额：¥0.00", rewards.requireView().findViewById<TextView>(R.id.tv_balance).text.toString())
        // The router holds no saved cash index here (-1), yet the tile picked before binding comes
        // back selected.
        assertEquals(-1, room.routerViewModel.lastCashSelected)
        assertTrue(rewards.tile(R.id.cash_recyclerView, 1).isSelected)
        rewards.tile(R.id.cash_recyclerView, 1).findViewById<View>(R.id.tvCashSend).performClick()
        // The zero balance makes the send ask first; confirming "确定" closes the sheet and opens
        // the dialog tagged "recharge".
        ShadowDialog.getLatestDialog().click("确定")
        idle()
        frame()
        assertNull(room.dialog("reward"))
        val recharge = room.dialog("recharge")!!.requireView()
        val pay = recharge.findViewById<TextView>(R.id.tv_pay_confirm)
        assertEquals("余额：¥0.00", recharge.findViewById<TextView>(R.id.tv_all_balance).text.toString())
        // The pay button asks for a payment method until one is chosen.
        assertEquals("请选择一种支付方式", pay.text.toString())
        recharge.findViewById<View>(R.id.rb_wepay).performClick()
        idle()
        // The second recharge amount is ¥10.00, and once WeChat Pay is picked the button reads
        // "微信支付 ¥10.00".
        recharge.findViewById<ViewGroup>(R.id.rl_recharge_amount).getChildAt(1).performClick()
        idle()
        assertEquals("微信支付 ¥10.00", pay.text.toString())
        pay.performClick()
        idle()
        // The order is still unpaid, so the check after paying raises "订单未支付" and the balance
        // stays 0.
        assertEquals("订单未支付", toast())
        assertEquals(0, vm.getAccountBalance("token-13800000000").blockingFirst())
        vm.setRechargePaid(true)
        // Writing callUpWePay's current value back to it lets the payment check run again, now
        // against a paid order. The recharge of ¥10.00 then lands as 1000.
        room.routerViewModel.callUpWePay.value = room.routerViewModel.callUpWePay.value
        idle()
        assertEquals("充值成功", toast())
        assertEquals(1000, vm.getAccountBalance("token-13800000000").blockingFirst())
    }

    @Test
    fun customAmountKeepsTwoDecimalsAndMustReachTheMinimum() {
        val room = enterShow(REWARD_ROOM, "sc")
        // Position 2 is the custom tile; clicking it opens the amount input dialog.
        room.openRewards().tile(R.id.cash_recyclerView, 2).performClick()
        val custom = ShadowDialog.getLatestDialog()
        val input = custom.findViewById<EditText>(R.id.input_cash_iv)
        // The input filter sees each character in turn. "1", "." and two "5"s are kept, giving
        // "1.55". The third "5" would be a third decimal, the second "." a second point, and "a"
        // is not a digit, so those are refused.
        for (typed in listOf("1", ".", "5", "5", "5", ".", "a")) input.text.append(typed)
        assertEquals("1.55", input.text.toString())
        custom.click("确定")
        // 1.55 is below minMoney 2, so confirm refuses with the minimum printed as a float
        // ("¥2.0"). The dialog closes all the same.
        assertEquals("自定义金额低于最低额度¥2.0", toast())
        assertFalse(custom.isShowing)
        // Replaces the whole input and returns what the filter left, so a refused text comes back
        // empty rather than partly kept.
        fun typed(text: String) = input.text.apply { clear(); append(text) }.toString()
        // A lone "." and "12.3" pass. "1..2" has two points and "-1" a sign, so both are dropped
        // whole.
        assertEquals(listOf(".", "12.3", "", ""), listOf(".", "12.3", "1..2", "-1").map { typed(it) })
    }

    @Test
    fun giftsGoFreeOrFromTheBalanceNotTooOftenAndShowTheirEffects() {
        val room = enterShow(REWARD_ROOM, "sc")
        val vm = room.routerViewModel.liveRoom.liveShowVM
        var rewards = room.openRewards()
        val gifts = rewards.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Each gift row reads name|price. A gift with no price shows 免费 and price 10 shows ¥10.00.
        // "Old" has isShow false and gets no row.
        assertEquals(listOf("Rose|免费", "Car|¥10.00"), gifts.texts())
        val rose = rewards.tile(R.id.recyclerView, 0)
        rose.performClick()
        // A free gift needs no bound phone: the rose is sent at once, recorded in vm.rewards, and
        // the sheet closes.
        rose.findViewById<View>(R.id.tv_gift_send).performClick()
        idle()
        assertEquals(listOf("Rose"), vm.rewards.map { it.name })
        assertNull(room.dialog("reward"))

        // saveRewardConfig binds token "t" and the phone without the dialog. 500 is ¥5.00, short
        // of the car's ¥10.00.
        room.routerViewModel.saveRewardConfig("t", "13800000000")
        vm.setAccountBalance("t", 500)
        rewards = room.openRewards()
        val car = rewards.tile(R.id.recyclerView, 1)
        car.performClick()
        car.findViewById<View>(R.id.tv_gift_send).performClick()
        // The short balance makes the send ask first. Cancelling keeps the car recorded as the
        // last picked gift (position 1).
        ShadowDialog.getLatestDialog().click("取消")
        assertEquals(1, room.routerViewModel.lastGiftSelected)
        rewards.dismiss()

        vm.setAccountBalance("t", 2000)
        // The car comes back selected, so its send button can be clicked without picking the tile
        // again.
        rewards = room.openRewards()
        val send = rewards.tile(R.id.recyclerView, 1).findViewById<View>(R.id.tv_gift_send)
        send.performClick()
        // This send follows the last one too closely and is refused with "请勿频繁打赏".
        assertEquals("请勿频繁打赏", toast())
        // Moving the last click back by the whole timeout makes the next send count as far enough
        // apart.
        room.routerViewModel.lastClickTimeMillis -= LiveSDK.LIVE_SHOW_GIFT_SEND_TIME_OUT
        send.performClick()
        idle()
        // 2000 minus the car's 1000 leaves 1000. Because the car has specialEffects, the effect
        // overlay shows its name.
        assertEquals(1000, vm.getAccountBalance("t").blockingFirst())
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.bjy_show_gift_effect).visibility)
        assertEquals("Car", room.findViewById<TextView>(R.id.bjy_show_gift_effect_tv).text.toString())
        assertNull(room.dialog("reward"))
    }

    @Test
    fun theSelectedGiftStaysSelectedAndATileBoundToAnotherGiftKeepsIt() {
        val rewards = enterShow(REWARD_ROOM, "sc").openRewards()
        val rose = rewards.tile(R.id.recyclerView, 0)
        // A second click on the picked gift keeps it selected instead of toggling it off.
        repeat(2) { rose.performClick() }
        assertTrue(rose.isSelected)
        assertEquals(View.VISIBLE, rose.findViewById<View>(R.id.tv_gift_send).visibility)
        // paging binds the rose's tile to the car, then the other car tile is picked
        val list = rewards.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Binds the rose's on-screen holder to position 1, as scrolling would reuse it for the
        // car.
        list.adapter!!.onBindViewHolder(list.findViewHolderForAdapterPosition(0) as GiftFragment.GiftViewHolder, 1)
        // After the real car tile is picked, the reused tile still shows exactly the car's name
        // and price and no other visible text.
        rewards.tile(R.id.recyclerView, 1).performClick()
        assertEquals("Car|¥10.00", textsOf(rose))
    }

    @Test
    fun aLateGiftPictureLandsOnlyOnItsOwnTileAndInTheListItWasFor() {
        // Writes the 1x1 picture to a cache file and returns its path, so gift pictures load from
        // local files.
        fun png(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(Base64.decode(PNG, Base64.DEFAULT)) }.path
        val room = enterShow(REWARD_ROOM.replace("rose.png", png("r.png")).replace("car.png", png("c.png")), "sc")
        val rewards = room.openRewards()
        // The gift tab's fragment; its drawableList caches the loaded picture of each gift by
        // position.
        val gifts = rewards.childFragmentManager.fragments.filterIsInstance<GiftFragment>().single()
        val list = rewards.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Polls up to 200 times, 50 ms apart and draining the main looper each time, so about ten
        // seconds at most. It does not fail by itself; the assertions after it do.
        fun waitFor(done: () -> Boolean) = repeat(200) { if (!done()) { Thread.sleep(50); idle() } }
        waitFor { gifts.drawableList.all { it != null } }
        // the rose's tile is bound to the car (cached) while the rose's new picture loads
        val tile = list.findViewHolderForAdapterPosition(0) as GiftFragment.GiftViewHolder
        val models = room.routerViewModel.giftModels
        // Gives the rose a new picture and empties its cache slot, so binding position 0 has to
        // start a load.
        models[0].imgUrl = png("r2.png").also { gifts.drawableList[0] = null }
        // Binding to the rose starts the slow load. Binding straight after to the car uses the
        // cached picture, so the rose's late result must not replace it.
        list.adapter!!.onBindViewHolder(tile, 0)
        list.adapter!!.onBindViewHolder(tile, 1)
        waitFor { gifts.drawableList[0] != null }
        // The tile keeps the car's cached drawable after the rose's load has finished.
        assertSame(gifts.drawableList[1], tile.ivGift.drawable)
        // the car's new picture loads while the list loses the car
        models[1].imgUrl = png("c2.png").also { gifts.drawableList[1] = null }
        list.adapter!!.onBindViewHolder(tile, 1)
        // Keeps the list that the pending load will fill, since the config update below may hand
        // the fragment a new one.
        val loading = gifts.drawableList
        // The update leaves only the rose among the gifts.
        room.routerViewModel.liveRoom.liveShowVM.rewardConfigUpdate(LPLiveRewardUpdateModel().apply {
            giftRewardModel = LPRewardDataModel<LPLiveRewardConfigModel>().apply { isOpen = true; configs = listOf(models[0]) } })
        // Waits until the car's late load has landed in the list it was started for.
        waitFor { loading[1] != null }
        // The finished load does not bring the car back: the list shows the rose alone.
        assertEquals(listOf("Rose|免费"), list.texts())
    }
}
