/*
 * Shows the live show chat as a scrolling list of sender-coloured bubbles, and builds that list
 * only after the router view model reports navigation to the main screen with true. The adapter
 * holds no messages of its own: it asks the activity-scoped ChatViewModel for the count and for
 * each message by position, then builds a bubble background, a name prefix and content spans for
 * emoji, rewards, quotes or pictures. The fragment's currentPosition and isInit, together with the
 * view model's receivedNewMsgNum and receiveMsgType, decide whether a data change scrolls to the
 * bottom or shows a new-message label. Text rows cache the GIF emoji they load and release them
 * when recycled, and a long press on any row opens a copy or report menu.
 */
package com.baijiayun.liveshow.ui.chat

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.copy
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.bjyutils.kt.getEncodePhoneNumber
import com.baijiayun.bjyutils.text.HyperLinkHelper
import com.baijiayun.glide.Glide
import com.baijiayun.glide.load.engine.DiskCacheStrategy
import com.baijiayun.glide.load.resource.gif.GifDrawable
import com.baijiayun.glide.request.RequestOptions
import com.baijiayun.glide.request.target.SimpleTarget
import com.baijiayun.glide.request.transition.Transition
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPConstants.MessageType
import com.baijiayun.livebase.utils.AliCloudImageUtil
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livebase.utils.URLImageParser
import com.baijiayun.livebase.widgets.dialog.preview.ChatPictureViewFragment
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.databinding.BjyShowItemChatImageContentBinding
import com.baijiayun.liveshow.ui.databinding.BjyShowItemChatTextContentBinding
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.utils.reportProductLinkEvent
import com.baijiayun.liveuibase.widgets.chat.BitmapCropTarget
import com.baijiayun.liveuibase.widgets.chat.CenterImageSpan
import java.util.regex.Pattern

class LiveShowChatFragment : BasePadFragment() {

    /**
     * Matches a bracketed token of ASCII letters, digits or CJK ideographs, such as "[smile]" in
     * "hi[smile]"; getMixText looks each match up in the expression map.
     */
    private val pattern = Pattern.compile("\\[[a-zA-Z\\d\u4e00-\u9fa5]+]")

    companion object {
        fun newInstance(): LiveShowChatFragment {
            return LiveShowChatFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_fragment_chat
    }

    /**
     * Scoped to the activity, so other fragments of that activity reach the same ChatViewModel;
     * the first access throws if the fragment is not attached, because activity!! fails on null.
     */
    private val chatViewModel by lazy {
        activity!!.let {
            ViewModelProvider(it, BaseViewModelFactory { ChatViewModel(routerViewModel) }).get(ChatViewModel::class.java)
        }
    }

    /**
     * Held in a field so the exact instance given to observeForever can be removed in
     * onDestroyView; only a true value builds the list, and initSuccess runs on every true value
     * delivered.
     */
    private val navigateToMainObserver: Observer<Boolean> by lazy {
        Observer<Boolean> { if (it == true) initSuccess() }
    }

    private val messageAdapter by lazy { MessageAdapter() }

    override fun observeActions() {
        // observeForever ignores the view lifecycle, so the observer stays active until
        // onDestroyView removes it.
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    /**
     * Sets up the list in order: reminder label background, a bottom-stacked layout, the adapter
     * and the decoration, then the two chat observers, and only after they are registered
     * subscribe on the view model.
     */
    private fun initSuccess() {
        requireView().findViewById<TextView>(R.id.live_show_new_message_reminder).background = DrawableBuilder()
                .cornerRadius(12.dp)
                .solidColor(resources.getColor(R.color.bjy_show_reminder_message_bg_color))
                .build()
        val linearLayoutWrapManager = LinearLayoutWrapManager(context)
        // stackFromEnd fills the list from the bottom, so a short chat sits at the bottom of the
        // list rather than the top.
        linearLayoutWrapManager.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutWrapManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = messageAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ChatItemDecoration(30f.dp, requireView().findViewById(R.id.recyclerView)))
        // Scroll to the end when the change came from the current user, or when the last bound row
        // is one of the two newest and new messages arrived. With count 20, a currentPosition of
        // 18 and one new message scrolls; a currentPosition of 10 shows the reminder instead.
        chatViewModel.notifyDataSetChange.observe(this, Observer {
            val isSend = ((chatViewModel.receiveMsgType == ChatViewModel.MsgType.Me ||
                    (currentPosition >= chatViewModel.count - 2 && chatViewModel.receivedNewMsgNum > 0)))
            // Cleared before the next notification so a later change from someone else is not
            // taken as the user's own.
            chatViewModel.receiveMsgType = ChatViewModel.MsgType.None
            messageAdapter.notifyDataSetChanged()
            if (!isSend) showMessageReminder(true)

            // The first notification with any items scrolls to the end once, and isInit stays
            // false from then on.
            if ((isInit || isSend) && messageAdapter.itemCount > 0) {
                isInit = false
                requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        .smoothScrollToPosition(messageAdapter.itemCount - 1)
            }
        })
        // Single inserts are applied at the posted index; a null index is ignored.
        chatViewModel.notifyItemInsert.observe(this, Observer { if (it != null) messageAdapter.notifyItemInserted(it) })
        chatViewModel.subscribe()
    }

    /**
     * With needShow and a positive count it shows the counter and lets a tap jump to the newest
     * message and zero the counter; the label itself is hidden later, when binding the last row
     * calls this with false. Otherwise it hides the label and zeroes the counter.
     */
    private fun showMessageReminder(needShow: Boolean) {
        val tvNewMessageReminder = requireView().findViewById<TextView>(R.id.live_show_new_message_reminder)
        if (needShow && chatViewModel.receivedNewMsgNum > 0) {
            tvNewMessageReminder.visibility = View.VISIBLE
            tvNewMessageReminder.text = getString(R.string.live_room_new_chat_message, chatViewModel.receivedNewMsgNum)
            tvNewMessageReminder.setOnClickListener {
                if (messageAdapter.itemCount > 0) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            .smoothScrollToPosition(chatViewModel.count - 1)
                }
                chatViewModel.receivedNewMsgNum = 0
            }
        } else {
            tvNewMessageReminder.visibility = View.GONE
            chatViewModel.receivedNewMsgNum = 0
        }
    }

    /**
     * Position of the row most recently bound; it stands in for how far down the user is, so
     * binding older rows while scrolling up moves it back.
     */
    private var currentPosition = 0

    /**
     * True until the first non-empty notification has scrolled the list to the end.
     */
    private var isInit = true

    /**
     * View type ids returned by getItemViewType and read by onCreateViewHolder to choose the
     * layout.
     */
    private var MESSAGE_TYPE_TEXT = 0
    private val MESSAGE_TYPE_IMAGE = 1

    /**
     * Puts an image span sized to the text view's text size over each bracket token that is a key
     * of the expression map, leaving unknown tokens as plain text. The text itself is not changed,
     * so match offsets taken from the string copy stay valid for setSpan. GIF drawables and their
     * parsers are collected only when a holder is given.
     */
    private fun getMixText(srcContent: String, textView: TextView, textViewHolder: TextViewHolder? = null): SpannableStringBuilder {
        val builder = SpannableStringBuilder.valueOf(srcContent)
        val matcher = pattern.matcher(builder.toString())
        var gifDrawables: ArrayList<URLImageParser.GlideGifDrawable>? = null
        var imageParserList: ArrayList<URLImageParser>? = null
        // For "hi[smile]" with "[smile]" in the map, the span covers offsets 2 to 9, so the seven
        // bracket characters show as one picture.
        while (matcher.find()) {
            matcher.group().let {
                if (chatViewModel.expressions.containsKey(it)) {
                    val parser = URLImageParser(textView, textView.textSize)
                    val drawable = parser.getDrawable(chatViewModel.expressions[it])
                    builder.setSpan(CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    builder.removeSpan(it)
                    if (textViewHolder != null && drawable is URLImageParser.GlideGifDrawable) {
                        if (gifDrawables == null) gifDrawables = ArrayList()
                        gifDrawables?.add(drawable)
                        if (imageParserList == null) imageParserList = ArrayList()
                        imageParserList?.add(parser)
                    }
                }
            }
        }
        // The GIF cache is added to only when at least one GIF expression was found, so a message
        // with no GIFs leaves whatever cache the holder already had.
        if (gifDrawables != null && imageParserList != null && textViewHolder != null) {
            textViewHolder.setGifCache(gifDrawables!!, imageParserList!!)
        }
        return builder
    }

    /**
     * Builds a reward line into a new builder, which is returned empty when the fragment has no
     * context. An empty gift name means a cash reward; otherwise the gift name is bolded and
     * followed by the gift's picture.
     */
    private fun getRewardText(message: IMessageModel, textView: TextView): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        context?.let {
            val expPrefix = it.resources.getString(R.string.live_show_reward_gift_prefix)
            if (TextUtils.isEmpty(message.data.giftName)) {
                // The cash branch uses its own prefix and suffix. With a 4-character prefix and
                // price "9.9", the text is prefix, space, "￥9.9", space, suffix, and the bold span
                // runs from 5 to 9, covering exactly "￥9.9".
                val expPrefix = it.resources.getString(R.string.live_show_reward_cash_prefix)
                val expSuffix = it.resources.getString(R.string.live_show_reward_cash_suffix)
                builder.apply {
                    append(expPrefix)
                    append(" ")
                    append("￥")
                    append(message.data.price)
                    append(" ")
                    append(expSuffix)
                    setSpan(StyleSpan(Typeface.BOLD), expPrefix.length + 1, expPrefix.length + message.data.price.length + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            } else {
                builder.apply {
                    append(expPrefix)
                    append(message.data.giftName)
                    setSpan(StyleSpan(Typeface.BOLD), expPrefix.length, expPrefix.length + message.data.giftName.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    // This space is the character the gift picture covers: with a 4-character
                    // prefix and gift name "Rose", the name is bold over 4 to 8 and the picture
                    // span lies over 8 to 9.
                    append(" ")
                    val parser = URLImageParser(textView, textView.textSize)
                    val drawable = parser.getDrawable(message.data.giftImg)
                    setSpan(CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                            expPrefix.length + message.data.giftName.length, expPrefix.length + message.data.giftName.length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            }
        }
        return builder
    }

    /**
     * Opens a single-picture preview; a save request is passed on as the picture URL through
     * showSavePicDialog rather than handled here.
     */
    private fun showBigChatPic(url: String) {
        val dialogFragment = ChatPictureViewFragment.newInstance(arrayListOf(url))
        dialogFragment.setCallback(object : ChatPictureViewFragment.SimpleChatPicCallback() {
            override fun save(imgUrl: String) {
                routerViewModel.showSavePicDialog.value = imgUrl
            }
        })
        showDialogFragment(dialogFragment)
    }

    /**
     * View tag key under which loadGif stores the row position its request was made for.
     */
    private val tagKey = R.id.bjy_show_item_tag_key

    /**
     * Loads an animated GIF into a plain target rather than the view, so the result is applied by
     * hand after comparing the position tag; getTag returns a boxed Int and == compares its value.
     * Placeholder and error both show the half-transparent colour, and the decoded resource is
     * kept in the disk cache.
     */
    private fun loadGif(imageView: ImageView, url: String, position: Int) {
        imageView.setTag(tagKey, position)
        val defaultColor = ColorDrawable(ContextCompat.getColor(requireContext(), R.color.live_half_transparent))
        val options = RequestOptions().placeholder(defaultColor).error(defaultColor)
        Glide.with(requireContext())
                .asGif()
                .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .load(url)
                .into(object : SimpleTarget<GifDrawable>() {
                    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                        // the view may have been rebound to another message while loading
                        if (imageView.getTag(tagKey) == position) {
                            imageView.setImageDrawable(resource)
                            // A plain target does not start the animation, so it is started here
                            // once the drawable is shown.
                            resource.start()
                        }
                    }
                })
    }

    /**
     * Requests the picture through AliCloudImageUtil.getScaledUrl with a 300 by 300 bound and
     * hands the bitmap to BitmapCropTarget for the view.
     */
    private fun loadBitmap(imageView: ImageView, url: String) {
        // A GIF still loading for the row this view showed before must not replace this picture.
        imageView.setTag(tagKey, null)
        val defaultColor = ColorDrawable(ContextCompat.getColor(requireContext(), R.color.live_half_transparent))
        val options = RequestOptions().placeholder(defaultColor).error(defaultColor)
        Glide.with(requireContext())
                .asBitmap()
                .load(AliCloudImageUtil.getScaledUrl(url, "m_mfit", 300, 300))
                .apply(options)
                .into(BitmapCropTarget(imageView, 100, 50))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with observeForever in observeActions; without it the observer would keep running
        // after the view is gone.
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
    }

    /**
     * Inner class so binding can read chatViewModel and routerViewModel and write the fragment's
     * currentPosition. It keeps no copy of the messages: count, type and content are read from
     * chatViewModel by position when needed, so the view model's notifications must follow every
     * change to its list.
     */
    inner class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The line limit of the quoted reference last toggled; each row toggles from its own.
         */
        private var referenceTvMaxLines = 3

        /** The messages whose quoted reference is unfolded, so a refresh keeps them so. */
        private val unfoldedReferences = HashSet<IMessageModel>()

        /**
         * Both layouts are inflated without a parent and wrapped in their holder, whose binding
         * finds the child views.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == MESSAGE_TYPE_IMAGE) {
                val rootView = LayoutInflater.from(context)
                        .inflate(R.layout.bjy_show_item_chat_image_content, null).rootView
                ImageViewHolder(rootView)
            } else {
                val rootView = LayoutInflater.from(context)
                        .inflate(R.layout.bjy_show_item_chat_text_content, null).rootView
                TextViewHolder(rootView)
            }
        }

        /**
         * Only Image messages get the picture layout; text, reward and any other type use the text
         * layout.
         */
        override fun getItemViewType(position: Int): Int {
            return if (chatViewModel.getMessage(position).messageType == MessageType.Image) {
                MESSAGE_TYPE_IMAGE
            } else {
                MESSAGE_TYPE_TEXT
            }
        }

        override fun getItemCount(): Int {
            return chatViewModel.count
        }

        /**
         * Each bind rebuilds the whole row: bubble, name, content and listeners. Binding the
         * newest row counts as having seen every message, so it hides the reminder and zeroes the
         * counter.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            currentPosition = position
            if (position == chatViewModel.count - 1) {
                showMessageReminder(false)
            }
            val message = chatViewModel.getMessage(position)
            val builder = DrawableBuilder().cornerRadius(12.dp)
            // Assistants get a vertical gradient, teachers and everyone else a solid colour; a
            // reward message then gets the gift gradient settings in the same builder, after the
            // sender's.
            when (message.from.type) {
                LPConstants.LPUserType.Assistant -> {
                    builder.gradientColors(resources.getColor(R.color.bjy_show_assistant_chat_bubble_start_color), resources.getColor(R.color.bjy_show_assistant_chat_bubble_end_color))
                            .gradient(true).linearGradient().angle(180)
                }
                LPConstants.LPUserType.Teacher -> builder.solidColor(resources.getColor(R.color.bjy_show_teacher_chat_bubble_color))
                else -> builder.solidColor(resources.getColor(R.color.bjy_show_student_chat_bubble_color))
            }
            if (message.messageType == MessageType.Reward) {
                builder.gradientColors(resources.getColor(R.color.bjy_show_gift_chat_bubble_start_color), resources.getColor(R.color.bjy_show_gift_chat_bubble_end_color))
                        .gradient(true).linearGradient().angle(180)
            }
            viewHolder.itemView.background = builder.build()

            // Own messages are labelled "我"; other names go through getEncodePhoneNumber. Any name
            // longer than 16 characters keeps its first 16 and gains "...", so a 20-character name
            // shows as 19.
            var fromName = message.from.name.getEncodePhoneNumber()
            if (message.from.number == routerViewModel.liveRoom.currentUser.number) fromName = "我"
            if (fromName.length > 16) {
                fromName = fromName.substring(0, 16) + "..."
            }

            val nameBuilder = SpannableStringBuilder(fromName)
            // The colour span covers only the name; EXCLUSIVE_EXCLUSIVE keeps text appended after
            // it from taking the colour.
            nameBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(viewHolder.itemView.context, R.color.bjy_show_message_name_text_color_student)), 0, fromName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            nameBuilder.append(" ")
            when (message.messageType) {
                // Picture rows show only the name as text. A URL ending exactly in ".gif" is
                // loaded animated, any other as a cropped bitmap, and nothing is loaded when the
                // fragment has no context.
                MessageType.Image -> {
                    viewHolder as ImageViewHolder
                    viewHolder.imageContentBinding.tvChatContent.text = nameBuilder
                    context?.let {
                        if (message.url.endsWith(".gif")) {
                            loadGif(viewHolder.imageContentBinding.ivChatContent, message.url, position)
                        } else {
                            loadBitmap(viewHolder.imageContentBinding.ivChatContent, message.url)
                        }
                    }
                    viewHolder.imageContentBinding.ivChatContent.setOnClickListener {
                        showBigChatPic(message.url)
                    }
                }
                // The reward line follows the name in the text view; reward rows get no quote or
                // link handling.
                MessageType.Reward -> {
                    viewHolder as TextViewHolder
                    nameBuilder.append(getRewardText(message, viewHolder.textContentBinding.tvChatContent))
                    viewHolder.textContentBinding.tvChatContent.text = nameBuilder
                }
                else -> {
                    viewHolder as TextViewHolder
                    // Passing the holder lets GIF emoji in the message, and in its quote below, be
                    // added to the holder's cache for release on recycle.
                    nameBuilder.append(getMixText(message.content, viewHolder.textContentBinding.tvChatContent, viewHolder))
                    viewHolder.textContentBinding.tvChatContent.text = nameBuilder
                    // The quote is rendered like a message of its own: reward quotes as reward
                    // text, everything else with emoji. Its colour depends on whether the quoting
                    // message, not the quoted one, is the current user's.
                    if (message.reference != null) {
                        val content = message.reference.content
                        val referenceText = SpannableStringBuilder()
                        if (message.reference.messageType == MessageType.Reward) {
                            referenceText.append(getRewardText(message.reference, viewHolder.textContentBinding.referenceTv))
                        } else {
                            referenceText.append(getMixText(content, viewHolder.textContentBinding.referenceTv, viewHolder))
                        }
                        if (message.from.number == routerViewModel.liveRoom.currentUser.number) {
                            viewHolder.textContentBinding.referenceTv.setTextColor(ContextCompat.getColor(viewHolder.textContentBinding.referenceTv.context, R.color.bjy_base_assistant_reference_text_color_self))
                        } else {
                            viewHolder.textContentBinding.referenceTv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color))
                        }
                        // A reused row shows its own message's fold, whatever the row it showed before.
                        viewHolder.textContentBinding.referenceTv.maxLines = if (message in unfoldedReferences) Int.MAX_VALUE else 3
                        // A tap toggles from the view's current limit, between 3 lines and
                        // unlimited, and records the message in unfoldedReferences so a later
                        // rebind restores the same state.
                        viewHolder.textContentBinding.referenceTv.setOnClickListener {
                            if (viewHolder.textContentBinding.referenceTv.maxLines == 3) {
                                referenceTvMaxLines = Int.MAX_VALUE
                            } else {
                                referenceTvMaxLines = 3
                            }
                            if (referenceTvMaxLines == 3) unfoldedReferences.remove(message) else unfoldedReferences.add(message)
                            viewHolder.textContentBinding.referenceTv.maxLines = referenceTvMaxLines
                        }
                        viewHolder.textContentBinding.referenceTv.visibility = View.VISIBLE
                        viewHolder.textContentBinding.referenceTv.text = referenceText
                    } else {
                        viewHolder.textContentBinding.referenceTv.visibility = View.GONE
                    }
                    // URL spans and product-link reporting are applied only to teacher and
                    // assistant messages; for any other sender the auto-link mask is cleared
                    // instead.
                    if (message.from.type == LPConstants.LPUserType.Teacher
                            || message.from.type == LPConstants.LPUserType.Assistant) {
                        HyperLinkHelper.applyUrlSpan(viewHolder.textContentBinding.tvChatContent)
                        routerViewModel.liveRoom.reportProductLinkEvent(viewHolder.textContentBinding.tvChatContent)
                    } else {
                        viewHolder.textContentBinding.tvChatContent.autoLinkMask = 0
                    }
                }
            }

            // A new detector is made on every bind; a long press opens the menu at the press's
            // screen coordinates.
            val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    showMenu(e.rawX.toInt(), e.rawY.toInt(), viewHolder.itemView, message)
                }
            }
            val gestureDetector = GestureDetectorCompat(getContextReference(), gestureListener)
            // Returning true consumes every touch on the row, so the detector sees each full
            // gesture.
            viewHolder.itemView.setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
                true
            }
            if (viewHolder is TextViewHolder) {
                // Returns the detector's result, so touches it does not consume still reach the
                // text view's own touch handling.
                viewHolder.textContentBinding.tvChatContent.setOnTouchListener { v, event ->
                    return@setOnTouchListener gestureDetector.onTouchEvent(event)
                }
            }
        }

        /**
         * Builds a new focusable popup each time, 80dp wide. Copy is always offered, and report
         * only when the sender's number differs from the current user's. A chosen item is matched
         * back by its label text, and the popup closes after either action.
         */
        fun showMenu(x: Int, y: Int, parentView: View, iMessageModel: IMessageModel) {
            val window = PopupWindow(context)
            window.isFocusable = true
            window.width = 80.dp
            window.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val menus = ArrayList<String>()
            menus.add(getString(com.baijiayun.liveuibase.R.string.live_chat_copy))
            if (iMessageModel.from?.number != routerViewModel.liveRoom.currentUser?.number) {
                menus.add(getString(R.string.bjy_base_chat_report))
            }
            val listView = ListView(context).also {
                val drawable = GradientDrawable()
                drawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(it.context, R.attr.base_theme_window_bg_color))
                drawable.setStroke(1, ContextCompat.getColor(it.context, R.color.base_bg_stroke))
                drawable.cornerRadius = it.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius).toFloat()
                it.background = drawable
                it.adapter = ArrayAdapter<String>(it.context, R.layout.bjy_menu_chat_message, menus.toTypedArray())
                it.dividerHeight = 0
                it.setPadding(0, 2.dp, 0, 2.dp)
                it.setOnItemClickListener { _, _, position, _ ->
                    val item = menus[position]
                    if (item == it.resources.getString(com.baijiayun.liveuibase.R.string.live_chat_copy)) {
                        // Picture messages copy their URL wrapped as "[img:URL]"; every other type
                        // copies its content.
                        if (iMessageModel.messageType == MessageType.Image) {
                            it.context.copy("[img:${iMessageModel.url}]")
                        } else {
                            it.context.copy(iMessageModel.content)
                        }
                    } else if (item == getString(R.string.bjy_base_chat_report)) {
                        // Reporting is handed to routerViewModel through action2Report; postValue
                        // delivers it on the main thread later.
                        routerViewModel.action2Report.postValue(iMessageModel)
                    }
                    window.dismiss()
                }
            }
            window.contentView = listView
            // x is shifted left by half the popup width so the popup is centred on the press
            // horizontally.
            window.showAtLocation(parentView, Gravity.NO_GRAVITY, x - window.width / 2, y - window.height)
        }

        /**
         * Picture rows drop their Glide request, stop any running GIF and go back to the
         * placeholder colour, so a reused view does not show the old picture; text rows release
         * their cached emoji.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            if (holder is ImageViewHolder) {
                Glide.with(requireContext()).clear(holder.imageContentBinding.ivChatContent)
                holder.imageContentBinding.ivChatContent.drawable?.run {
                    if (this is GifDrawable) {
                        setLoopCount(0)
                        stop()
                    }
                }

                ColorDrawable(ContextCompat.getColor(requireContext(), R.color.live_half_transparent)).also {
                    holder.imageContentBinding.ivChatContent.setImageDrawable(it)
                }
            } else if (holder is TextViewHolder) {
                holder.clearGifCache()
            }
            super.onViewRecycled(holder)
        }
    }

    /**
     * For text only.
     */
    class TextViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        val textContentBinding = BjyShowItemChatTextContentBinding.bind(contentView)
        /** 记录消息中的 GifDrawable, url = 消息中表情icon的url */
        private var gifDrawables: List<URLImageParser.GlideGifDrawable>? = null
        /** 记录消息中的 URLImageParser, url = 消息中表情icon的url */
        private var imageParserList: List<URLImageParser>? = null

        /** Adds to the cache, as a message and the message it quotes are both cached on one bind. */
        fun setGifCache(drawables: List<URLImageParser.GlideGifDrawable>, imageParserList: List<URLImageParser>) {
            // Concatenation makes new lists and treats a null cache as empty: a cache holding one
            // GIF plus a message with two holds three.
            this.gifDrawables = this.gifDrawables.orEmpty() + drawables
            this.imageParserList = this.imageParserList.orEmpty() + imageParserList
        }

        /**
         * The lists are set back to null, so the next bind starts an empty cache.
         */
        fun clearGifCache() {
            // onDestroy is called on every cached drawable and parser before the references are
            // dropped.
            gifDrawables?.forEach {
                it.onDestroy()
            }
            imageParserList?.forEach {
                it.onDestroy()
            }
            gifDrawables = null
            imageParserList = null
        }
    }

    /**
     * Holds the picture layout's binding; its text view shows only the sender's name, and its
     * image view is filled by loadGif or loadBitmap and reset in onViewRecycled.
     */
    class ImageViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        val imageContentBinding = BjyShowItemChatImageContentBinding.bind(contentView)
    }

}
