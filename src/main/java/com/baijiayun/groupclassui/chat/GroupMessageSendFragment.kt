/*
 * A bottom-anchored dialog for writing a chat message. It has an edit box capped at 400
 * characters, a send button, an emoji button and a row of quick-reply chips. The send button sends
 * the text, or asks for a picture when the box is empty and image sending is on. The host must
 * call setMessageCallBack, and may also call setMessage, setShowImageSend and setQuickReplyList,
 * before the dialog shows. init loads stored tap counts from shared preferences and merges them
 * with the reply list. Chips are ordered by count, each tap raises a count, and onDestroy writes
 * the counts back, while messageText carries the draft through pause, resume and detach.
 */
package com.baijiayun.groupclassui.chat

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.bjyutils.keyboard.KeyboardUtils
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.bjyutils.widgets.SimpleTextWatcher
import com.baijiayun.groupclassui.R
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.liveuibase.chat.LengthFilter

class GroupMessageSendFragment : BaseDialogFragment() {

    /**
     * Shared preferences file that stores one int per quick-reply text, counting how often it was
     * tapped.
     */
    private val QUICK_REPLY_FILE_NAME = "group_class_quick_reply"
    /**
     * Used both in the hint text and in the LengthFilter on the edit box.
     */
    private val MAX_MESSAGE_LENGTH = 400
    /**
     * Draft text: set by setMessage, put into the box at init and onResume, and read back from the
     * box at pause, at send and at detach.
     */
    private var messageText = ""
    /**
     * When true and the box is empty, the send button shows the image selector, and tapping it
     * asks the host for a picture instead of doing nothing.
     */
    private var enableImageSend: Boolean = false
    private var haveTextToSend = false
    /**
     * Maps reply text to tap count; after combineListAndMap its keys are exactly the entries of
     * chatQuickReplyList.
     */
    private var chatQuickReplyMap: MutableMap<String, Int>? = null
    private var chatQuickReplyList: List<String>? = null

    /**
     * lateinit, so it must be set before the dialog is shown; otherwise a send, an emoji tap or
     * onDetach throws.
     */
    private lateinit var callBack: MessageSendCallBack

    override fun getLayoutId(): Int = R.layout.bjy_group_layout_message_send_fragment

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).hint = context?.getString(R.string.chat_enter_editText_hint, MAX_MESSAGE_LENGTH)
        // Asks for the soft keyboard after 100 ms, and skips the request if the fragment has no
        // activity by then.
        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).postDelayed({
            activity?.let { activity ->
                val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(contentView.findViewById<EditText>(R.id.bjy_group_chat_editText), InputMethodManager.SHOW_IMPLICIT)
            }
        }, 100)

        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).setOnClickListener {
            val imm = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // A tap on the box opens the keyboard only when the input method manager reports it is
            // not active.
            if (!imm.isActive) {
                imm.showSoftInput(contentView.findViewById<EditText>(R.id.bjy_group_chat_editText), InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // The keyboard's send action sends non-empty text, clears the box and hides the keyboard,
        // but unlike the send button it does not dismiss the dialog; returning false leaves the
        // editor's default handling in place.
        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                messageText = contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).text.toString()
                if (!TextUtils.isEmpty(messageText)) {
                    callBack.onSendMessage(messageText)
                    contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).text.clear()
                    KeyboardUtils.hideSoftInput(contentView.findViewById<EditText>(R.id.bjy_group_chat_editText))
                }
            }
            false
        }
        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).addTextChangedListener(object : SimpleTextWatcher() {
            // An empty box shows the image selector (if images are enabled, else the send icon)
            // with 2 dp padding; any text shows the send icon with no padding.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    haveTextToSend = if (s.isNotEmpty()) {
                        contentView.findViewById<AppCompatImageView>(R.id.bjy_group_text_send_iv).setImageResource(R.drawable.ic_chat_send)
                        contentView.findViewById<AppCompatImageView>(R.id.bjy_group_text_send_iv).setPadding(0, 0, 0, 0)
                        true
                    } else {
                        contentView.findViewById<AppCompatImageView>(R.id.bjy_group_text_send_iv).setImageResource(if (enableImageSend) R.drawable.bg_chat_send_img_selector else R.drawable.ic_chat_send)
                        contentView.findViewById<AppCompatImageView>(R.id.bjy_group_text_send_iv).setPadding(2.dp, 2.dp, 2.dp, 2.dp)
                        false
                    }
                }
            }
        })
        // Assigning the array replaces any filters from the layout, so the length cap is the only
        // filter.
        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).filters = arrayOf<InputFilter>(LengthFilter(context, MAX_MESSAGE_LENGTH))
        // Clearing and then setting the draft fires the text watcher, so the send icon already
        // matches the draft when the dialog opens.
        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).editableText.clear()
        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).setText(contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).editableText.append(messageText))
        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).requestFocus()
        contentView.findViewById<AppCompatImageView>(R.id.bjy_group_dialog_message_emoji).setOnClickListener {
            callBack.onSendEmoji()
            KeyboardUtils.hideSoftInput(contentView.findViewById<EditText>(R.id.bjy_group_chat_editText))
            dismissAllowingStateLoss()
        }
        // Empty box with images disabled: returns early and the dialog stays open. Empty box with
        // images enabled: asks for a picture. Otherwise the text is sent. Both sending paths then
        // dismiss.
        contentView.findViewById<AppCompatImageView>(R.id.bjy_group_text_send_iv).setOnClickListener {
            messageText = contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).text.toString()
            if (TextUtils.isEmpty(messageText)) {
                //发送图片
                if (!enableImageSend) {
                    return@setOnClickListener
                }
                callBack.onSendPicture()
            } else {
                //发送消息
                callBack.onSendMessage(messageText)
                contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).text.clear()
                KeyboardUtils.hideSoftInput(contentView.findViewById<EditText>(R.id.bjy_group_chat_editText))
            }
            dismissAllowingStateLoss()
        }
        // The unchecked cast relies on this file holding only the int values that onDestroy
        // writes.
        @Suppress("UNCHECKED_CAST")
        context?.getSharedPreferences(QUICK_REPLY_FILE_NAME, Context.MODE_PRIVATE)?.let {
            chatQuickReplyMap = it.all as MutableMap<String, Int>
        }
        // Example: list [a, b] with stored {a:3, c:1} gives {a:3, b:0}, so the count for a
        // survives, b starts at zero and c is dropped.
        combineListAndMap()
        // The chip row is hidden when the merge leaves no replies.
        if (chatQuickReplyMap.isNullOrEmpty()) {
            contentView.findViewById<HorizontalScrollView>(R.id.bjy_group_dialog_quick_reply_sclv).visibility = View.GONE
        } else {
            contentView.findViewById<HorizontalScrollView>(R.id.bjy_group_dialog_quick_reply_sclv).visibility = View.VISIBLE
            updateChatQuickReplyArea()
        }
    }

    /**
     * A full-width window that wraps its content height, pinned to the bottom edge, with its own
     * enter and exit animation.
     */
    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM or Gravity.END
        windowParams.windowAnimations = R.style.BJYGroupLiveBaseSendMsgDialogAnim
    }

    fun setShowImageSend(enableImageSend: Boolean) {
        this.enableImageSend = enableImageSend
    }

    /**
     * Takes effect the next time init or onResume loads messageText into the box.
     */
    fun setMessage(message: String) {
        messageText = message
    }

    fun setMessageCallBack(messageSendCallBack: MessageSendCallBack) {
        this.callBack = messageSendCallBack
    }

    /**
     * Can be called before or after init; the map is merged again each time, but the chips are
     * only rebuilt in init or onResume.
     */
    fun setQuickReplyList(list: List<String>?) {
        this.chatQuickReplyList = list
        combineListAndMap()
    }

    /**
     * Creates the map and list if they are null, adds each listed reply missing from the map with
     * a count of 0, and then removes map keys that are not in the list. A null list therefore
     * empties the map.
     */
    private fun combineListAndMap() {
        if (chatQuickReplyMap == null) {
            chatQuickReplyMap = linkedMapOf()
        }
        if (chatQuickReplyList == null) {
            chatQuickReplyList = arrayListOf()
        }
        chatQuickReplyList?.let { list ->
            list.forEach {
                if (!chatQuickReplyMap!!.containsKey(it)) {
                    chatQuickReplyMap!!.put(it, 0)
                }
            }
            // Keys are collected first and removed afterwards, because removing from the map while
            // iterating its key set would throw ConcurrentModificationException.
            val removeList = arrayListOf<String>()
            chatQuickReplyMap?.keys?.forEach {
                if (!chatQuickReplyList!!.contains(it)) {
                    removeList.add(it)
                }
            }
            removeList.forEach {
                chatQuickReplyMap!!.remove(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).editableText.clear()
        // The text kept at pause (at first the draft) is restored on resume, with the cursor at
        // the end, and the chips are rebuilt with the latest counts.
        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).setText(contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).editableText.append(messageText))
        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).setSelection(messageText.length)
        updateChatQuickReplyArea()
    }

    /**
     * Keeps the box text so onResume can put it back.
     */
    override fun onPause() {
        super.onPause()
        messageText = contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).text.toString()
    }

    /**
     * Reports the current text as the edited draft only when the activity is not finishing or
     * destroyed, so the host can pass it back through setMessage next time.
     */
    override fun onDetach() {
        super.onDetach()
        activity?.let {
            if (!it.isFinishing && !it.isDestroyed) {
                messageText = contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).text.toString()
                callBack.onMessageEdited(messageText)
            }
        }
    }

    /**
     * clear() runs first, so replies dropped by the merge also leave the file; an empty map
     * returns early and leaves the stored counts untouched. apply writes in the background.
     */
    override fun onDestroy() {
        super.onDestroy()
        context?.getSharedPreferences(QUICK_REPLY_FILE_NAME, Context.MODE_PRIVATE)?.run {
            if (chatQuickReplyMap.isNullOrEmpty()) {
                return
            }
            edit().run {
                clear()
                chatQuickReplyMap?.forEach {
                    putInt(it.key, it.value)
                }
                apply()
            }
        }
    }

    /**
     * Rebuilds the whole chip row from the map; an empty or null map leaves the existing chips in
     * place.
     */
    private fun updateChatQuickReplyArea() {
        if (chatQuickReplyMap.isNullOrEmpty()) {
            return
        }

        // Entries are copied into a list and sorted by count, highest first; the sort is stable,
        // so equal counts keep the map's iteration order.
        val orderList = ArrayList<MutableMap.MutableEntry<String, Int>>().apply {
            chatQuickReplyMap!!.entries.forEach {
                add(it)
            }
            // most used replies first
            sortWith(Comparator { o1, o2 ->
                o2.value.compareTo(o1.value)
            })
        }

        contentView.findViewById<LinearLayout>(R.id.bjy_group_dialog_quick_reply_container).removeAllViews()
        orderList.forEach { entry ->
            TextView(context).apply {
                maxLines = 1
                maxEms = 20
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.parseColor("#FF999999"))
                text = entry.key
                background = ContextCompat.getDrawable(context, R.drawable.bjy_group_bg_chat_quick_reply)
                // Padding and margins are raw pixels, not dp.
                setPadding(11, 4, 11, 4)
                // A tap posts the chip text into the box with the cursor at the end and raises the
                // count at once. The chip order only changes on the next rebuild, and the count is
                // saved in onDestroy.
                setOnClickListener {
                    contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).post {
                        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).setText(text)
                        contentView.findViewById<EditText>(R.id.bjy_group_chat_editText).setSelection(text.length)
                    }
                    // Example: a stored count of 2 becomes 3.
                    chatQuickReplyMap!!.put(text.toString(), chatQuickReplyMap!![text.toString()]!! + 1)
                }
            }.let {
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(20, 0, 20, 0)
                    contentView.findViewById<LinearLayout>(R.id.bjy_group_dialog_quick_reply_container).addView(it, this)
                }
            }
        }
    }

    /**
     * Implemented by the host. onSendPicture comes from the empty-box send, onSendMessage from the
     * send button or the keyboard's send action, onMessageEdited from onDetach and onSendEmoji
     * from the emoji button.
     */
    interface MessageSendCallBack {
        fun onSendPicture()
        fun onSendMessage(message: String)
        fun onMessageEdited(message: String)
        fun onSendEmoji()
    }

}
