/*
 * Runs the group class room. onCreate enters the room with the serializable enter model from the
 * intent, and only a successful launch runs initRoom, which wires the title, the buttons and the
 * subscriptions; anything that reads room must come after that point. The room's parts reach the
 * activity through IRouter: getSubjectByKey and getPublishSubjectByKey hand out one shared
 * PublishSubject per key, created on first request, and the activity itself listens on
 * DisplayUserList and ActiveUserAdd to open windows or the replace dialog. One
 * InteractiveBaseWindow at a time sits in the window container, since showWindow closes the
 * previous one first. Chat input goes through GroupMessageSendFragment, and picked pictures come
 * back through onActivityResult.
 */
package com.baijiayun.groupclassui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.baijiayun.groupclassui.chat.GroupMessageSendFragment
import com.baijiayun.groupclassui.dialog.ActiveUserFullAndReplaceDialog
import com.baijiayun.groupclassui.global.EventCode
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus
import com.baijiayun.groupclassui.user.StudentOnlineUserWindow
import com.baijiayun.groupclassui.user.UserStatus
import com.baijiayun.groupclassui.window.InteractiveBaseWindow
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The group class room: enters with the enter model of its extras, then joins the room's parts
 * where they ask to be opened (chat input, online user window, small blackboard, replace dialog).
 */
class InteractiveClassActivity : AppCompatActivity(), IRouter {
    /**
     * Set only in onLaunchSuccess; getLiveRoom or any other read before a successful launch throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var room: LiveRoom
    /**
     * Holds subjects for both EventKey and EventCode keys; they are distinct enum types, so the
     * two never collide in the one map. Entries are never removed, so each subject lives as long
     * as the activity.
     */
    private val subjects = HashMap<Any, PublishSubject<Any>>()
    /**
     * The activity's own subscriptions to the room and to its subjects, all disposed together in
     * onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * The one window in the window container, or null when none is shown.
     */
    private var window: InteractiveBaseWindow? = null
    /**
     * Unsent chat text kept between openings of the send fragment; onMessageEdited updates it on
     * each edit.
     */
    private var draft = ""

    companion object {
        const val EXTRA_ENTER_MODEL = "enterModel"
        /**
         * Matched in onActivityResult to tell the picture pick apart from any other result.
         */
        private const val REQUEST_PICTURE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bjy_group_activity_interactive_class)
        // On error the message is toasted and the activity finishes; on success the room is stored
        // and set up.
        val listener = object : LPLaunchListener {
            override fun onLaunchError(error: LPError) {
                Toast.makeText(this@InteractiveClassActivity, error.message, Toast.LENGTH_LONG).show()
                finish()
            }

            override fun onLaunchSuccess(liveRoom: LiveRoom) {
                // Must be assigned before initRoom, which reads room throughout.
                room = liveRoom
                initRoom()
            }
        }
        // A missing extra or one of any other type matches neither branch, so no room is entered
        // and the activity keeps its bare layout.
        when (val model = intent.getSerializableExtra(EXTRA_ENTER_MODEL)) {
            is LPJoinCodeEnterRoomModel -> LiveSDK.enterRoom(this, model, listener)
            is LPSignEnterRoomModel -> LiveSDK.enterRoom(this, model, listener)
        }
    }

    private fun initRoom() {
        findViewById<TextView>(R.id.group_room_title_tv).text = room.roomInfo.title
        findViewById<TextView>(R.id.group_chat_btn).setOnClickListener { showMessageSend() }
        findViewById<TextView>(R.id.group_user_list_btn).setOnClickListener {
            // Goes through the same subject the online user window can post to, so the
            // subscription below handles the request whichever side sends it.
            getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.Open)
        }
        // The toolbox (the small blackboard's student picker) is the teacher's and assistants'.
        findViewById<TextView>(R.id.group_toolbox_btn).visibility =
            if (room.currentUser.type == LPConstants.LPUserType.Student) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.group_toolbox_btn).setOnClickListener {
            // The window gets closeWindow as its close action, which removes whatever window is
            // current.
            showWindow(SmallBlackboardWindow(this, this) { closeWindow() })
        }
        // Close removes the current window whatever it is; any other value opens a fresh
        // StudentOnlineUserWindow in place of the current one.
        disposables.add(getSubjectByKey(EventKey.DisplayUserList).subscribe {
            if (it == UserStatus.Close) closeWindow() else showWindow(StudentOnlineUserWindow(this, this))
        })
        // Values must be IUserModel or the cast throws ClassCastException. When the stage is full
        // the user is offered through the replace dialog, with both flags false (neither a raised
        // hand nor a responder's winner); otherwise the room is asked to add them.
        disposables.add(getSubjectByKey(EventKey.ActiveUserAdd).subscribe { user ->
            if (isStageFull()) showReplaceDialog(ReplaceUserWithStatus(user as IUserModel, false, false))
            else room.onlineUserVM.requestAddActiveUser(user as IUserModel)
        })
        // Only a non-student reacts to a speak application, and only while the stage is full, by
        // offering the applicant as hands-up in the replace dialog.
        disposables.add(room.speakQueueVM.observableOfSpeakApply.observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (room.currentUser.type != LPConstants.LPUserType.Student && isStageFull()) {
                showReplaceDialog(ReplaceUserWithStatus(it.user, true, false))
            }
        })
        // Each received message is appended as one line, for example "Ann: hello".
        disposables.add(room.chatVM.observableOfReceiveMessage.observeOn(AndroidSchedulers.mainThread()).subscribe {
            findViewById<TextView>(R.id.group_chat_tv).append("${it.from.name}: ${it.content}\n")
        })
    }

    /** The stage is full when it holds maxActiveUsers besides the teacher. */
    private fun isStageFull() = room.onlineUserVM.activeUserList.count { it.type != LPConstants.LPUserType.Teacher } >= room.maxActiveUsers

    private fun showReplaceDialog(user: ReplaceUserWithStatus) {
        ActiveUserFullAndReplaceDialog(this, user).show(supportFragmentManager, "replace")
    }

    /**
     * Builds a fresh send fragment on each tap, seeded with the saved draft and the room's quick
     * replies; its callbacks route every kind of send to the room's chatVM.
     */
    private fun showMessageSend() {
        GroupMessageSendFragment().apply {
            setShowImageSend(true)
            setMessage(draft)
            setQuickReplyList(room.chatVM.quickReplyList)
            setMessageCallBack(object : GroupMessageSendFragment.MessageSendCallBack {
                override fun onSendPicture() {
                    // Lets the user pick any image; the answer arrives in onActivityResult under
                    // REQUEST_PICTURE.
                    this@InteractiveClassActivity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE)
                }

                override fun onSendMessage(message: String) {
                    room.chatVM.sendMessage(message)
                }

                override fun onMessageEdited(message: String) {
                    draft = message
                }

                override fun onSendEmoji() {
                    // The array is built once so the index the dialog reports picks the same emoji
                    // that was shown.
                    val emoji = room.chatVM.emojiList.toTypedArray()
                    AlertDialog.Builder(this@InteractiveClassActivity)
                        .setItems(emoji) { _, which -> room.chatVM.sendEmojiMessage(emoji[which]) }
                        .show()
                }
            })
        }.show(supportFragmentManager, "send")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, another request code or a result with no data sends nothing; a picked
        // content URI is sent in its string form.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
            data?.data?.let { room.chatVM.sendImageMessage(it.toString()) }
        }
    }

    private fun showWindow(window: InteractiveBaseWindow) {
        // The previous window is removed and destroyed before the new one is stored and added.
        closeWindow()
        this.window = window
        findViewById<FrameLayout>(R.id.group_window_container).addView(window.view)
        // Activates the window; InteractiveBaseWindow reports a change only on the first true,
        // which is when subclasses set up their controls.
        window.onRoomStatusChange(true)
    }

    private fun closeWindow() {
        // With no window shown this does nothing but leave window null.
        window?.let {
            findViewById<FrameLayout>(R.id.group_window_container).removeView(it.view)
            it.onDestroy()
        }
        window = null
    }

    override fun getLiveRoom(): LiveRoom = room

    /**
     * getOrPut creates the subject on first request and returns the same one afterwards, so a
     * sender and its listeners meet on one subject.
     */
    override fun getSubjectByKey(key: EventKey): Subject<Any> = subjects.getOrPut(key) { PublishSubject.create() }

    /**
     * The cast is unchecked: each caller picks T, and a value of another type surfaces only where
     * a listener uses it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getPublishSubjectByKey(code: EventCode): PublishSubject<T> =
        subjects.getOrPut(code) { PublishSubject.create() } as PublishSubject<T>

    /**
     * Takes down the shown window and stops every subscription of this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeWindow()
        disposables.dispose()
    }
}
