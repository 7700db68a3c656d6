/*
 * Room state lives in two activity-scoped view models: RouterViewModel, which the room's parts
 * post actions to and read the live room from, and LiveRoomViewModel, which follows cloud
 * recording. enterRoom registers the action observers before asking LiveSDK to enter. On success
 * it stores the room and the PPT view before navigateToMain and observeSuccess run, and only then
 * turns actionNavigateToMain true. Windows and containers sit in nullable fields built on first
 * need, several of them set back to null when closed. The SDK's Rx streams share one
 * CompositeDisposable, which release clears on a failed entry and on destroy.
 */
package com.baijiayun.liveuibase.base

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ppt.PadPPTView
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow
import com.baijiayun.liveuibase.toolbox.livetimer.TimerPresenter
import com.baijiayun.liveuibase.toolbox.livetimer.TimerWindow
import com.baijiayun.liveuibase.toolbox.lottery.LotteryFragment
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketPublishWindow
import com.baijiayun.liveuibase.toolbox.responder.ResponderRobButton
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow
import com.baijiayun.liveuibase.toolbox.rollcall.AdminRollCallWindow
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus
import com.baijiayun.liveuibase.toolbox.zxyb.WritingBoardWrapper
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.widgets.WindowLayout
import com.baijiayun.liveuibase.widgets.setting.SettingWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.Serializable

/**
 * The base of a live room's activity: enters the room of the enter model in its extras through
 * LiveSDK (a refused entry shows the error and finishes), puts it in the RouterViewModel, and
 * calls the hooks that the room overrides: initView and observeActions first, then on entry
 * navigateToMain and observeSuccess. It opens what the room's parts ask of the RouterViewModel and
 * the room does not handle itself, and holds the layers and windows that the room lays them in.
 */
open class LiveRoomActivity : LiveRoomBaseActivity(), RouterListener {
    /**
     * Must be set by the subclass before use: observeSuccess, showLottery, saveScreenshot and the
     * lottery dismissal read it without a check, and reading an unset lateinit throws.
     */
    lateinit var rootContainer: ViewGroup
    var marqueeContainer: ViewGroup? = null
    var toolboxLayer: WindowLayout? = null
    /**
     * showTimerShowy adds to it without a check, while closeTimer first asks isInitialized, so
     * closing works even if the subclass never set it.
     */
    lateinit var timerShowyFragmentAssignParentView: ViewGroup
    var responderButtonContainer: ViewGroup? = null
    var responderRobButton: ResponderRobButton? = null
    /**
     * The student's answer window; observeSuccess makes one only while this is null, so a further
     * active answer event while it is set opens nothing.
     */
    var answererWindow: BaseWindow? = null
    var adminAnswererWindow: AdminAnswererWindow? = null
    var responderWindow: ResponderWindow? = null
    var redPacketPublishWindow: RedPacketPublishWindow? = null
    var timerWindow: TimerWindow? = null
    var timerShowyFragment: Fragment? = null
    var showyTimerPresenter: TimerPresenter? = null
    /**
     * Created on first read and scoped to this activity, so every read returns the instance that
     * onLaunchSuccess fills.
     */
    val liveRoomViewModel by lazy { ViewModelProvider(this).get(LiveRoomViewModel::class.java) }
    val skinInflateFactory = SkinInflateFactory()
    var pipHelper: PipHelper? = null
    /**
     * Holds the subscriptions made in observeSuccess; release clears them.
     */
    private val disposables = CompositeDisposable()
    /**
     * The teacher's roll call window, reused by showRollCall while set and dropped by
     * dismissRollCall.
     */
    private var rollCallWindow: AdminRollCallWindow? = null
    /**
     * Built by the first showLottery and reused by later ones until the lottery is dismissed.
     */
    private var lotteryContainer: FrameLayout? = null
    /**
     * Set only in observeSuccess, and only when the partner config enables the handwriting board;
     * null otherwise.
     */
    var writingBoard: WritingBoardWrapper? = null
        private set

    companion object {
        /**
         * enterRoom and reEnterRoom read the model under this key; only LPJoinCodeEnterRoomModel
         * and LPSignEnterRoomModel are acted on.
         */
        const val EXTRA_ENTER_MODEL = "enterModel"

        /** The room activity of cls, entered with the model. */
        @JvmStatic
        fun intent(context: android.content.Context, cls: Class<*>, model: Serializable): Intent =
            Intent(context, cls).putExtra(EXTRA_ENTER_MODEL, model)
    }

    /** Enters the room of the enter model in the extras. */
    fun enterRoom() {
        val listener = object : LPLaunchListener {
            override fun onLaunchError(error: LPError) {
                // A failed entry shows the SDK's message, drops the subscriptions and the timer
                // through release, and closes the activity.
                Toast.makeText(this@LiveRoomActivity, error.message, Toast.LENGTH_LONG).show()
                release(error)
                finish()
            }

            override fun onLaunchSuccess(liveRoom: LiveRoom) {
                // Filled before any hook runs, so navigateToMain, observeSuccess and getLiveRoom
                // find the room.
                routerViewModel.liveRoom = liveRoom
                routerViewModel.isSupportLiveShow = liveRoom.roomInfo.isSupportLiveShow
                // The PPT view is created here, bound to the room and shared through the
                // RouterViewModel.
                routerViewModel.ppt = PadPPTView(this@LiveRoomActivity).apply { attachLiveRoom(liveRoom) }
                liveRoomViewModel.liveRoom = liveRoom
                liveRoomViewModel.subscribe()
                navigateToMain()
                observeSuccess()
                // Set last, so its observers run with the room, the PPT view and the subscriptions
                // already in place.
                routerViewModel.actionNavigateToMain.value = true
            }
        }
        // The action observers are set up before the SDK call and stay even if entry fails.
        observeActions()
        // Any other extra, or none, matches no branch: no entry is made and neither callback runs.
        when (val model = intent.getSerializableExtra(EXTRA_ENTER_MODEL)) {
            is LPJoinCodeEnterRoomModel -> LiveSDK.enterRoom(this, model, listener)
            is LPSignEnterRoomModel -> LiveSDK.enterRoom(this, model, listener)
        }
    }

    /**
     * Returns what onLaunchSuccess stored, so it is meaningful only after entry.
     */
    override fun getLiveRoom(): LiveRoom = routerViewModel.liveRoom

    /** Enters the room again, that of roomId if given (a branch hall), as the same user. */
    fun reEnterRoom(roomId: String?) {
        // A null roomId keeps the current room. The sign model needs a numeric id: "1024" becomes
        // 1024L, and a non-numeric string throws NumberFormatException. Any other model returns
        // without leaving.
        val model: Serializable = when (val model = intent.getSerializableExtra(EXTRA_ENTER_MODEL)) {
            is LPJoinCodeEnterRoomModel -> LPJoinCodeEnterRoomModel(roomId ?: model.roomId, model.code)
            is LPSignEnterRoomModel -> LPSignEnterRoomModel(roomId?.toLong() ?: model.roomId, model.user, model.sign)
            else -> return
        }
        // The intent targets this concrete class through javaClass, so a subclass restarts as
        // itself; the new instance enters on its own while this one finishes.
        startActivity(intent(this, javaClass, model))
        finish()
    }

    open fun initView() {}

    open fun navigateToMain() {}

    /** The actions of the room's parts that this base opens. */
    open fun observeActions() {
        routerViewModel.action2Share.observe(this) { navigateToShare() }
        routerViewModel.actionExit.observe(this) {
            // Only the positive button finishes; cancel leaves the room open.
            AlertDialog.Builder(this).setMessage(R.string.bjy_base_exit_room_tip)
                .setPositiveButton(R.string.bjy_base_window_loading_exit) { _, _ -> finish() }
                .setNegativeButton(R.string.base_cancel, null).show()
        }
        // The reported message is the action's value, sent through the chat view model only after
        // the user confirms.
        routerViewModel.action2Report.observe(this) { message ->
            AlertDialog.Builder(this).setMessage(R.string.bjy_base_chat_report)
                .setPositiveButton(R.string.bjy_base_chat_report) { _, _ ->
                    routerViewModel.liveRoom.chatVM.reportMessage(message)
                    Toast.makeText(this, R.string.bjy_base_report_sent, Toast.LENGTH_SHORT).show()
                }.setNegativeButton(R.string.base_cancel, null).show()
        }
        // The posted draft prefills the input; an empty input sends nothing when the positive
        // button is pressed.
        routerViewModel.actionShowSendMessageFragment.observe(this) { draft ->
            val input = EditText(this).apply { setText(draft) }
            AlertDialog.Builder(this).setView(input)
                .setPositiveButton(R.string.bjy_base_send) { _, _ ->
                    if (input.text.isNotEmpty()) routerViewModel.liveRoom.chatVM.sendMessage(input.text.toString())
                }.show()
        }
        routerViewModel.actionScreenShot.observe(this) { saveScreenshot() }
        // The pair's first value is passed on as the roll call duration in seconds; the second is
        // not read here.
        routerViewModel.showRollCall.observe(this) { showRollCall(it.first) }
        routerViewModel.dismissRollCall.observe(this) {
            // destroyWindow does nothing unless a subclass overrides it; the field is cleared
            // either way, so the next roll call builds a new window.
            rollCallWindow?.let { window -> destroyWindow(window) }
            rollCallWindow = null
        }
        routerViewModel.action2Lottery.observe(this) { showLottery(it) }
        routerViewModel.actionDismissLottery.observe(this) {
            lotteryContainer?.let { container ->
                supportFragmentManager.findFragmentById(container.id)?.let { removeFragment(it) }
                rootContainer.removeView(container)
            }
            lotteryContainer = null
        }
        routerViewModel.action2Award.observe(this) {
            // The award's first value fills the tip's placeholder.
            Toast.makeText(this, getString(R.string.bjy_base_award_tip, it.first), Toast.LENGTH_SHORT).show()
        }
    }

    /** After entry: the writing board's icon where the room allows one, and the room's events that open the student's windows. */
    open fun observeSuccess() {
        if (routerViewModel.liveRoom.partnerConfig.liveEnableUseHandWritingBoard) {
            val icon = ImageView(this)
            // A bare icon is added to the root for the board wrapper; the config hands it six
            // drawables, connect, disconnect and sleep for Bluetooth and for USB.
            rootContainer.addView(icon, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            writingBoard = WritingBoardWrapper(this, routerViewModel.liveRoom, icon).apply {
                config = WritingBoardWrapper.Config().apply {
                    bleConnectResId = R.drawable.bjy_base_ic_zxyb_ble_connect
                    bleDisconnectResId = R.drawable.bjy_base_ic_zxyb_ble_disconnect
                    bleSleepResId = R.drawable.bjy_base_ic_zxyb_ble_sleep
                    usbConnectResId = R.drawable.bjy_base_ic_zxyb_usb_connect
                    usbDisconnectResId = R.drawable.bjy_base_ic_zxyb_usb_disconnect
                    usbSleepResId = R.drawable.bjy_base_ic_zxyb_usb_sleep
                }
            }
        }
        // Each stream below is moved to the main thread, because its handler sets LiveData values
        // or changes views.
        val toolBoxVM = routerViewModel.liveRoom.toolBoxVM
        // One lottery event feeds both notifyLotteryEnd and action2Lottery; the latter is observed
        // in observeActions and opens the lottery fragment.
        disposables.add(toolBoxVM.observableOfLottery.observeOn(AndroidSchedulers.mainThread()).subscribe {
            routerViewModel.notifyLotteryEnd.value = it
            routerViewModel.action2Lottery.value = it
        })
        disposables.add(toolBoxVM.observableOfCommandLotteryStart.observeOn(AndroidSchedulers.mainThread()).subscribe {
            routerViewModel.actionCommandLotteryStart.value = it
        })
        disposables.add(routerViewModel.liveRoom.observableOfAward.observeOn(AndroidSchedulers.mainThread()).subscribe {
            routerViewModel.notifyAward.value = it
        })
        disposables.add(toolBoxVM.observableOfRollCallStart.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Only non-admins get the roll call prompt; the pair's null second half is not read by
            // the observer.
            if (!isAdmin(routerViewModel.liveRoom)) routerViewModel.showRollCall.value = it to null
        })
        disposables.add(toolBoxVM.observableOfAnswer.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Example: an active answer for a student with no window shown opens one at full
            // width; an inactive answer, an admin, or a window already set opens nothing.
            if (!isAdmin(routerViewModel.liveRoom) && it.isActive && answererWindow == null) {
                answererWindow = AnswererWindow(this, it).also { window -> showWindow(window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false) }
            }
        })
        disposables.add(toolBoxVM.observableOfTimer.observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (!isAdmin(routerViewModel.liveRoom)) {
                // A startTime of 0 closes the timer; any other value shows it, and showTimerShowy
                // ignores the call while a timer is already shown.
                if (it.startTime == 0L) closeTimer() else showTimerShowy(it)
            }
        })
        disposables.add(toolBoxVM.observableOfResponder.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The event is dropped when there is no container or the user is an admin.
            val container = responderButtonContainer ?: return@subscribe
            if (isAdmin(routerViewModel.liveRoom)) return@subscribe
            // The old button is removed on every event; a new one goes to a random spot in the
            // container only while the responder is active.
            responderRobButton?.let { button -> container.removeView(button) }
            responderRobButton = if (it.isActive) ResponderRobButton(this).also { button ->
                button.setOnClickListener { toolBoxVM.requestResponderBuzz() }
                container.addView(button)
                button.changePositionRandom(container)
            } else null
        })
    }

    /** The teacher's roll call window, or for a student the answer to a roll call of duration seconds. */
    private fun showRollCall(duration: Int) {
        if (isAdmin(routerViewModel.liveRoom)) {
            // A teacher's window is reused while set; a new one gets this activity as router
            // listener and runs init before it is shown centered.
            rollCallWindow = rollCallWindow ?: AdminRollCallWindow(this).also {
                it.setRouterListener(this)
                it.init()
                showWindow(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            }
        } else {
            // A student answers by confirming the dialog, which sends the current user's number.
            AlertDialog.Builder(this).setMessage(getString(R.string.bjy_base_roll_call_answer_tip, duration))
                .setPositiveButton(R.string.bjy_base_roll_call_answer) { _, _ ->
                    routerViewModel.liveRoom.toolBoxVM.answerRollCall(routerViewModel.liveRoom.currentUser.number)
                }.show()
        }
    }

    private fun showLottery(result: com.baijiayun.livecore.models.LPLotteryResultModel) {
        // The container gets a generated id so replaceFragment can target it; later lotteries
        // replace the fragment in the same container.
        val container = lotteryContainer ?: FrameLayout(this).also {
            it.id = View.generateViewId()
            rootContainer.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            lotteryContainer = it
        }
        replaceFragment(container.id, LotteryFragment().apply { setResultModel(result) })
    }

    /** Saves what the room shows as a picture in the app's files, and says where. */
    private fun saveScreenshot() {
        // createBitmap rejects a zero size, so when the root still measures 0 by 0 a 1 by 1 bitmap
        // is drawn instead.
        val bitmap = Bitmap.createBitmap(maxOf(1, rootContainer.width), maxOf(1, rootContainer.height), Bitmap.Config.ARGB_8888)
        rootContainer.draw(Canvas(bitmap))
        // getExternalFilesDir returns null when external storage is not available, and internal
        // filesDir is used then; the timestamp gives each shot its own file.
        val file = File(getExternalFilesDir(null) ?: filesDir, "screenshot_${System.currentTimeMillis()}.png")
        // use closes the stream even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Toast.makeText(this, getString(R.string.bjy_base_screenshot_saved, file.path), Toast.LENGTH_SHORT).show()
    }

    open fun getMsgWallTextView(): TextView? = null

    open fun navigateToQAInteractive() {}

    open fun navigateToShare() {}

    open fun showResponderWindow() {}

    open fun showRedPacketPublish() {}

    open fun showTimer(timerModel: LPBJTimerModel?) {}

    /**
     * An empty default: windows passed here appear only if a subclass overrides it.
     */
    open fun showWindow(window: BaseWindow?, windowWidth: Int, windowHeight: Int, center: Boolean = false) {}

    /** The running timer that everyone sees, over the room. */
    fun showTimerShowy(model: LPBJTimerModel) {
        // Only one showy timer exists; a model arriving while one is shown is ignored.
        if (showyTimerPresenter == null) {
            val window = TimerWindow(this)
            // The presenter gets the model, the router and non-setting mode, and window and
            // presenter are linked both ways, all before the window's view is added.
            showyTimerPresenter = TimerPresenter().also {
                it.setTimerModel(model)
                it.setRouter(routerViewModel)
                it.setIsSetting(false)
                it.setView(window)
                window.setPresenter(it)
            }
            timerShowyFragmentAssignParentView.addView(window.view)
        }
    }

    fun closeTimer() {
        // Nulling the presenter lets the next showTimerShowy build a fresh one; the isInitialized
        // check covers calls made before the subclass set the parent view.
        showyTimerPresenter?.unSubscribe()
        showyTimerPresenter = null
        if (::timerShowyFragmentAssignParentView.isInitialized) {
            timerShowyFragmentAssignParentView.removeAllViews()
        }
    }

    /** Joins a window with its presenter. */
    fun <V : BaseView<P>, P : BasePresenter> bindVP(view: V, presenter: P) {
        // The presenter receives the shared router before the view takes it.
        presenter.setRouter(routerViewModel)
        view.setPresenter(presenter)
    }

    fun showDialogFragment(dialogFragment: DialogFragment?) {
        // The fragment's simple class name is its tag; a null fragment is ignored.
        dialogFragment?.show(supportFragmentManager, dialogFragment.javaClass.simpleName)
    }

    fun replaceFragment(containerId: Int, fragment: Fragment) {
        // commitAllowingStateLoss commits even after the activity's state is saved, where commit
        // would throw; such a change can be lost when the activity is restored. The helpers below
        // commit the same way.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
    }

    fun hideFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
    }

    fun removeFragment(fragment: Fragment?) {
        fragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
    }

    /**
     * Empty handlers: closing settings or roll call does nothing here unless a subclass overrides
     * them.
     */
    override fun onDismissSetting() {}

    override fun onDismissRollCall(isAdmin: Boolean) {}

    open fun removeObservers() {}

    /**
     * Runs on a failed entry and again in onDestroy; clearing the disposables and closing the
     * timer both tolerate a second call.
     */
    open fun release(error: LPError?) {
        disposables.clear()
        closeTimer()
    }

    override fun onDestroy() {
        // Subclass observers go first, then the subscriptions and the timer, before the platform
        // teardown.
        removeObservers()
        release(null)
        super.onDestroy()
    }
}
