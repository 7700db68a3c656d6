/*
 * Runs the live-sell room. onCreate enters the room with the enter model from the intent, and only
 * a successful launch runs initRoom, which hands the room to the RouterViewModel, builds the video
 * container and the chat, adds the buttons and starts every observer. The room's parts ask for
 * dialogs, toasts and view changes by setting LiveData on routerViewModel; observeActions and
 * observeSettingAndRewardActions turn each into UI here, bound to this activity's lifecycle. Rx
 * subscriptions and pending gift timers are kept in disposables and handler and cleared in
 * onDestroy. videoContainer and roomViewModel are lateinit, so anything that touches them must run
 * after initRoom.
 */
package com.baijiayun.liveshow.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.glide.Glide
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livebase.utils.LiveBaseUtils
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.livecore.models.httpresponse.LPLiveCardModel
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.liveshow.ui.card.LiveShowCardPicturePreviewDialog
import com.baijiayun.liveshow.ui.card.LiveShowCardWebViewPreviewDialog
import com.baijiayun.liveshow.ui.chat.LiveShowChatFragment
import com.baijiayun.liveshow.ui.mainvideopanel.VideoContainer
import com.baijiayun.liveshow.ui.toolbox.more.setting.LiveShowSettingDialogFragment
import com.baijiayun.liveshow.ui.toolbox.reward.dialog.PhoneBindDialog
import com.baijiayun.liveshow.ui.toolbox.reward.dialog.RechargeDialogFragment
import com.baijiayun.liveshow.ui.toolbox.reward.dialog.RewardNavigationDialogFragment
import com.baijiayun.liveshow.ui.user.LiveShowUserFragment
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.listeners.CallbackManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The live-sell room: enters with the enter model of its extras, then shows the video and the chat,
 * and opens what the room's parts ask for through the RouterViewModel. Its buttons sit in
 * bjy_show_buttons, where more can be added (addButton): the users, the settings sheet, and for
 * students the rewards while the room offers any.
 */
class LiveShowActivity : LiveRoomBaseActivity() {
    /**
     * Set in initRoom; its giftAnimationEnd must hear of the end of every sent gift.
     */
    private lateinit var roomViewModel: LiveShowRoomViewModel
    /**
     * Created in initRoom and filled by playVideo or by the local camera.
     */
    private lateinit var videoContainer: VideoContainer
    /**
     * Subscriptions to room streams and to one-off requests such as saves and payments.
     */
    private val disposables = CompositeDisposable()
    /**
     * Runs the gift hide timers on the main thread; onDestroy drops any still pending.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The last card received, needed when the web view preview of it is asked for.
     */
    private var liveCard: LPLiveCardModel? = null
    /**
     * Made on the first reward config notice and reused by every later one.
     */
    private var rewardButton: TextView? = null

    companion object {
        const val EXTRA_ENTER_MODEL = "enterModel"
        /** How long a gift shows over the room. */
        const val GIFT_SHOW_MILLIS = 2000L
        /** How long the red packet rain that the settings sheet starts lasts. */
        const val RED_PACKET_SECONDS = 30
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bjy_show_activity_live_room)
        val listener = object : LPLaunchListener {
            override fun onLaunchError(error: LPError) {
                Toast.makeText(this@LiveShowActivity, error.message, Toast.LENGTH_LONG).show()
                finish()
            }

            override fun onLaunchSuccess(liveRoom: LiveRoom) {
                initRoom(liveRoom)
            }
        }
        // A missing extra or one of any other type matches neither branch, so no room is entered.
        when (val model = intent.getSerializableExtra(EXTRA_ENTER_MODEL)) {
            is LPJoinCodeEnterRoomModel -> LiveSDK.enterRoom(this, model, listener)
            is LPSignEnterRoomModel -> LiveSDK.enterRoom(this, model, listener)
        }
    }

    private fun initRoom(liveRoom: LiveRoom) {
        // Must come first, because the view model, VideoContainer and playVideo all read the room
        // from routerViewModel.
        routerViewModel.liveRoom = liveRoom
        // Seeds the class state; for non-teachers, observing it later fires playVideo at once with
        // this value.
        routerViewModel.isClassStarted().value = liveRoom.isClassStarted
        // The factory lets the provider build the view model with routerViewModel, and later get
        // calls for this activity return the same instance.
        roomViewModel = ViewModelProvider(this, BaseViewModelFactory { LiveShowRoomViewModel(routerViewModel) })
            .get(LiveShowRoomViewModel::class.java)
        roomViewModel.subscribe()

        videoContainer = VideoContainer(this, routerViewModel)
        findViewById<FrameLayout>(R.id.bjy_show_video_container).addView(videoContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The teacher starts their camera here; the others get their video from the class state
        // observer in observeActions.
        if (liveRoom.currentUser.type == LPConstants.LPUserType.Teacher) {
            playVideo()
        }
        // commitNow attaches the chat fragment before the observers below start delivering.
        supportFragmentManager.beginTransaction()
            .replace(R.id.bjy_show_chat_container, LiveShowChatFragment.newInstance())
            .commitNow()
        addButton(getString(R.string.bjy_show_users)) {
            LiveShowUserFragment.newInstance().show(supportFragmentManager, "users")
        }
        addButton(getString(R.string.bjy_show_setting)) {
            LiveShowSettingDialogFragment(routerViewModel).show(supportFragmentManager, "setting")
        }
        observeActions()
        observeSettingAndRewardActions()
        // Set after the buttons and every observer of this activity are in place.
        routerViewModel.actionNavigateToMain.value = true
    }

    /** A button of the room, after those there are. */
    fun addButton(text: String, onClick: (View) -> Unit): TextView =
        (layoutInflater.inflate(R.layout.bjy_show_item_room_button, findViewById(R.id.bjy_show_buttons), false) as TextView).also {
            // Inflated against the buttons row for its layout params but attached only by the
            // addView below, so each new button goes after the existing ones.
            it.text = text
            it.setOnClickListener(onClick)
            findViewById<LinearLayout>(R.id.bjy_show_buttons).addView(it)
        }

    /**
     * The teacher shows their own camera; the others the room's mixed stream (the warm-up video
     * before class when there is one), else the presenter's media.
     */
    private fun playVideo() {
        val liveRoom = routerViewModel.liveRoom
        if (liveRoom.currentUser.type == LPConstants.LPUserType.Teacher) {
            // Turns on both video and audio.
            videoContainer.startLocalAVideo(true, true)
        } else {
            val speakQueueVM = liveRoom.speakQueueVM
            // Mix mode or an enabled warm-up video picks the mixed stream; otherwise the first
            // active user who is the presenter. With neither, media is null and nothing new plays.
            val media = if (speakQueueVM.isMixModeOn || speakQueueVM.enableWarmingUpVideo()) speakQueueVM.mixedStream
            else speakQueueVM.activeUserList.firstOrNull { speakQueueVM.isPresenterUser(it.user) }
            media?.let { videoContainer.setMediaModelAndPlay(it) }
        }
        videoContainer.showUserName(true)
    }

    private fun observeActions() {
        val liveRoom = routerViewModel.liveRoom
        // Only non-teachers follow the presenter's media, since the teacher shows their own
        // camera.
        if (liveRoom.currentUser.type != LPConstants.LPUserType.Teacher) {
            // Outside mix mode, each new publish by the presenter replaces the playing media; in
            // mix mode the mixed stream keeps playing.
            disposables.add(liveRoom.speakQueueVM.observableOfMediaPublish.observeOn(AndroidSchedulers.mainThread())
                .filter { !liveRoom.speakQueueVM.isMixModeOn && liveRoom.speakQueueVM.isPresenterUser(it.user) }
                .subscribe { videoContainer.setMediaModelAndPlay(it) })
            // the class state, now and as it changes, picks the warm-up video or the presenter
            routerViewModel.isClassStarted().observe(this) { playVideo() }
        }
        // Each card is kept for the web view preview and shown at once as a picture preview.
        disposables.add(liveRoom.liveShowVM.observableOfLiveCard.observeOn(AndroidSchedulers.mainThread()).subscribe {
            liveCard = it
            LiveShowCardPicturePreviewDialog.newInstance(it).show(supportFragmentManager, "card")
        })
        // The flag is reset to false before opening, so a later delivery of the stored value does
        // not open the preview again; with no card yet nothing opens.
        routerViewModel.showCardWebViewPreviewDialog.observe(this) { show ->
            val card = liveCard
            if (show == true && card != null) {
                routerViewModel.showCardWebViewPreviewDialog.value = false
                LiveShowCardWebViewPreviewDialog.newInstance(card).show(supportFragmentManager, "cardWeb")
            }
        }
        // The toast reports whether the picture reached the gallery.
        routerViewModel.showSavePicDialog.observe(this) { url ->
            disposables.add(LiveBaseUtils.savePictureToGallery(this, url).subscribe { saved ->
                toast(getString(if (saved) R.string.bjy_show_save_picture_done else R.string.bjy_show_save_picture_failed))
            })
        }
        // The report is sent and confirmed at once, without waiting for an answer.
        routerViewModel.action2Report.observe(this) {
            liveRoom.chatVM.reportMessage(it)
            toast(getString(R.string.bjy_show_report_done))
        }
        // A menu with one item, which closes the speaking of that media's user.
        routerViewModel.showStudentVideoMenu.observe(this) { media ->
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.bjy_show_student_video_menu, media.user.name))
                .setItems(arrayOf(getString(R.string.bjy_show_close_speak))) { _, _ -> liveRoom.speakQueueVM.closeOtherSpeak(media.user.userId) }
                .show()
        }
        // Full screen hides the bottom bar; leaving it shows the bar again.
        routerViewModel.switchFullScreen.observe(this) { full ->
            findViewById<View>(R.id.bjy_show_bottom).visibility = if (full == true) View.GONE else View.VISIBLE
        }
        // toast skips null or empty text.
        routerViewModel.actionShowToast.observe(this) { toast(it) }
        // Here the value is a string resource id.
        routerViewModel.showToastMessage.observe(this) { toast(getString(it)) }
        // Shows the reason, then leaves the room.
        routerViewModel.actionKickOut.observe(this) {
            toast(it)
            finish()
        }
        // A message gift floats with the sender's name; nothing follows its end.
        routerViewModel.actionMessageGift.observe(this, Observer {
            showGift(it, R.id.bjy_show_gift_float, R.id.bjy_show_gift_float_iv, R.id.bjy_show_gift_float_tv, it.userName) {}
        })
        // Both branches end with giftAnimationEnd, at once or after the animation, so the view
        // model hears of every gift's end.
        routerViewModel.actionLiveGiftSend.observe(this, Observer {
            // with special effects off in the settings, the gift ends at once
            if (!routerViewModel.showSpecialEffects) {
                roomViewModel.giftAnimationEnd()
                return@Observer
            }
            // The effect shows the gift's name and reports the end once it is hidden.
            showGift(it, R.id.bjy_show_gift_effect, R.id.bjy_show_gift_effect_iv, R.id.bjy_show_gift_effect_tv, it.name) {
                roomViewModel.giftAnimationEnd()
            }
        })
    }

    /** Tabs of the rewards that the room offers now: "cash", "gift". */
    private fun rewardTabs() = listOfNotNull(if (routerViewModel.cashModels.isNotEmpty()) "cash" else null,
        if (routerViewModel.giftModels.isNotEmpty()) "gift" else null)

    /** What the settings sheet and the reward dialogs ask the room for. */
    private fun observeSettingAndRewardActions() {
        val liveRoom = routerViewModel.liveRoom
        routerViewModel.notifyRewardConfigChange.observe(this) {
            // The first notice creates the button, and each later one reuses it; the tabs are read
            // again on each click, so the dialog opens with the rewards offered at that moment.
            val button = rewardButton ?: addButton(getString(R.string.bjy_show_reward)) {
                RewardNavigationDialogFragment(rewardTabs(), routerViewModel).show(supportFragmentManager, "reward")
            }.also { rewardButton = it }
            // Hidden while the room offers neither cash nor gifts; for example, cash only shows
            // the button with one tab.
            button.visibility = if (rewardTabs().isEmpty()) View.GONE else View.VISIBLE
        }
        routerViewModel.showRechargeFragment.observe(this) {
            // Only a true value opens the recharge sheet.
            if (it == true) {
                RechargeDialogFragment(routerViewModel).show(supportFragmentManager, "recharge")
            }
        }
        routerViewModel.showPhoneBindDialog.observe(this) {
            // A successful bind stores the token and phone in the reward config; a failure shows
            // the given message.
            PhoneBindDialog(this, object : PhoneBindDialog.BindPhoneCallback {
                override fun bindSucceed(phone: String, token: String) {
                    routerViewModel.saveRewardConfig(token, phone)
                    toast(getString(R.string.bjy_show_phone_bind_done))
                }

                override fun bindFailed(errMessage: String) {
                    toast(errMessage)
                }
            }).apply { setViewModel(liveRoom.liveShowVM) }.show()
        }
        // The toast tells whether the room reports the order as paid.
        routerViewModel.callUpWePay.observe(this) { order ->
            // the pay app is a stand-in: it answers whether the order got paid
            disposables.add(liveRoom.liveShowVM.requestRechargeResult(order).observeOn(AndroidSchedulers.mainThread()).subscribe { paid ->
                toast(getString(if (paid) R.string.bjy_show_pay_done else R.string.bjy_show_pay_unpaid))
            })
        }
        // Asks for confirmation first; confirming starts a red packet rain of RED_PACKET_SECONDS
        // (30 s).
        routerViewModel.showRedPacketWindow.observe(this) {
            AlertDialog.Builder(this)
                .setTitle(R.string.bjy_show_setting_red_packet)
                .setPositiveButton(R.string.bjy_show_confirm) { _, _ ->
                    liveRoom.requestRedPacket(RED_PACKET_SECONDS)
                    toast(getString(R.string.bjy_show_red_packet_started))
                }
                .setNegativeButton(R.string.bjy_show_cancel, null)
                .show()
        }
        routerViewModel.showShareFragment.observe(this) {
            // Without a share listener, or without platforms from it, nothing is shown.
            val listener = CallbackManager.getInstance().shareListener ?: return@observe
            val platforms = listener.sharePlatforms ?: return@observe
            // The list index picks the platform, so item order matches the platforms list.
            AlertDialog.Builder(this)
                .setTitle(R.string.bjy_show_share_title)
                .setItems(platforms.map { it.shareIconText }.toTypedArray()) { _, which ->
                    listener.onShareClicked(this, platforms[which].shareType)
                }
                .show()
        }
        // a cleared screen shows the video only, until a tap on it
        routerViewModel.clearScreen.observe(this) { clear ->
            findViewById<View>(R.id.bjy_show_bottom).visibility = if (clear == true) View.GONE else View.VISIBLE
            // While cleared, a tap on the video restores the screen; when not cleared, the click
            // listener is removed.
            findViewById<View>(R.id.bjy_show_video_container).setOnClickListener(
                if (clear == true) View.OnClickListener { routerViewModel.clearScreen.value = false } else null)
        }
        // the current user's own camera and mic, as the settings sheet turns them on or off
        routerViewModel.notifyLocalVideoChanged.observe(this) { on ->
            if (on == true) {
                // Starts with the video and audio flags the settings sheet holds now.
                videoContainer.startLocalAVideo(routerViewModel.isVideoOn, routerViewModel.isAudioOn)
            } else {
                // Stops the local camera and mic; the teacher is left without video until it is
                // turned on again.
                videoContainer.stopLocalAVideo()
                // the others go back to the room's video
                if (liveRoom.currentUser.type != LPConstants.LPUserType.Teacher) playVideo()
            }
        }
    }

    /** Shows the gift's picture and text in the given layer for a moment, then hides it and calls end. */
    private fun showGift(gift: LPLiveRewardConfigModel, layerId: Int, imageId: Int, textId: Int, text: String?, end: () -> Unit) {
        // Each call posts its own timer, which hides the layer and calls end after
        // GIFT_SHOW_MILLIS (2000 ms).
        val layer = findViewById<View>(layerId)
        layer.visibility = View.VISIBLE
        // Glide loads the picture in the background and sets it on the image view when ready.
        Glide.with(this).load(gift.imgUrl).into(findViewById<ImageView>(imageId))
        findViewById<TextView>(textId).text = text
        handler.postDelayed({
            layer.visibility = View.GONE
            end()
        }, GIFT_SHOW_MILLIS)
    }

    private fun toast(text: String?) {
        // Null or empty text shows no toast.
        if (!text.isNullOrEmpty()) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending gift timers, so their end callbacks never run after destroy.
        handler.removeCallbacksAndMessages(null)
        // Stops every Rx subscription of this activity; later requests through routerViewModel go
        // unanswered here.
        disposables.dispose()
    }
}
