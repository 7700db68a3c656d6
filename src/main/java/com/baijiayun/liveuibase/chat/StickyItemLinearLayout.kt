/*
 * Displays one pinned chat message as a row with the sender, its text or an image hint, a pin
 * count and a cancel button. The view inflates its own layout into contentView with no parent and
 * does not add it to itself. Call initListener before initValue, because initValue asks the
 * listener to build the text and leaves it null if no listener is set. updateLayoutForDetail then
 * toggles between a collapsed form and a detail form. In the collapsed form only index 0 shows,
 * cut to two lines after layout by onGlobalLayout. In the detail form every item shows and an
 * image is loaded once.
 */
package com.baijiayun.liveuibase.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiahulian.common.utils.StringUtils
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.text.HyperLinkHelper
import com.baijiayun.glide.Glide
import com.baijiayun.glide.request.RequestOptions
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.R
import kotlin.math.abs

@SuppressLint("ViewConstructor")
class StickyItemLinearLayout(context: Context, val index: Int) : LinearLayout(context), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Two full-width spaces put before the text when collapsed; onGlobalLayout indexes into prefix
     * plus content, so this string must match what the TextView laid out.
     */
    private val detailPrefix = "　　"
    /**
     * Used as both the Glide placeholder and the error image.
     */
    private val failedDrawable: ColorDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.live_half_transparent))

    /**
     * Kept so that returning to the collapsed form can apply the count again after the detail form
     * hid it.
     */
    private var count: Int = 0
    private val tvUserName: TextView
    private val tvCount: TextView
    private val tvContent: TextView
    private val ivImage: ImageView
    private val tvCancelSticky: TextView
    var contentView: View
    private var currentMessage: IMessageModel? = null
    /**
     * Set only when initValue gets isImg true; it is read only when isImage is true.
     */
    private lateinit var imgUrl: String
    /**
     * Every branch of initValue sets this, so initValue must run before updateLayoutForDetail or
     * onGlobalLayout reads it.
     */
    private lateinit var detailContent: String
    private var isImage: Boolean = false
    /**
     * Stays true until the first detail display starts the Glide load, so the image is requested
     * at most once per instance.
     */
    private var haveNotLoadImage: Boolean
    private val maxLine: Int = 2
    /**
     * Remembered so the detail form can show the cancel button again after the collapsed form hid
     * it.
     */
    private var canCancel: Boolean = false
    private var stickyItemListener: StickyItemListener? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.bjy_chat_stick_item_layout, null)
        tvUserName = contentView.findViewById(R.id.fragment_chat_sticky_user)
        tvCount = contentView.findViewById(R.id.fragment_chat_sticky_count)
        tvContent = contentView.findViewById(R.id.fragment_chat_sticky_content)
        tvContent.setOnClickListener {
            stickyItemListener?.onContentClick()
        }
        ivImage = contentView.findViewById(R.id.fragment_chat_sticky_image)
        ivImage.setOnClickListener {
            stickyItemListener?.onContentClick()
        }
        tvCancelSticky = contentView.findViewById(R.id.fragment_chat_cancel_sticky)
        tvCancelSticky.setOnClickListener {
            stickyItemListener?.onCancelSticky()
        }
        initCancelStickyColor()
        haveNotLoadImage = true
    }

    /**
     * Turns the cancel text red during a long press and back to the theme color on release, cancel
     * or a move beyond the slop.
     */
    private fun initCancelStickyColor() {
        val normalColor: Int = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color)
        val longClickColor: Int = ContextCompat.getColor(context, R.color.live_pad_red)
        var isLongClick = false
        var downX = 0f
        var downY = 0f
        // Compared against raw event coordinates in pixels, in each axis separately.
        val cancelStickyTouchSlop = 50
        tvCancelSticky.setOnLongClickListener {
            isLongClick = true
            tvCancelSticky.setTextColor(longClickColor)
            // Returning false leaves the long press unconsumed, so lifting the finger afterwards
            // still fires the click and onCancelSticky.
            false
        }
        // Restores the normal text color once a long press ends or the finger moves away
        tvCancelSticky.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isLongClick = false
                        downX = event.x
                        downY = event.y
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (isLongClick) {
                            val moveX: Float = event.x
                            val moveY: Float = event.y
                            if (abs(moveX - downX) > cancelStickyTouchSlop || abs(moveY - downY) > cancelStickyTouchSlop) {
                                isLongClick = false
                                tvCancelSticky.setTextColor(normalColor)
                            }
                        }
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (isLongClick) {
                            tvCancelSticky.setTextColor(normalColor)
                        }
                    }
                }
                // Always returns false so the view's own handling still detects long presses and
                // clicks.
                return false
            }
        })
    }

    /**
     * For Image messages the source is the message url, otherwise its content. Reward text comes
     * from onGetRewardText, other text from onGetMixText, and images show a localized hint while
     * the url is stored for later loading. Returns this for chaining.
     */
    fun initValue(userName: String, message: IMessageModel, isImg: Boolean): StickyItemLinearLayout {
        tvUserName.text = userName
        currentMessage = message
        val url = if (message.messageType == LPConstants.MessageType.Image) message.url else message.content
        if (message.messageType == LPConstants.MessageType.Reward) {
            tvContent.text = stickyItemListener?.onGetRewardText(message, tvContent)
            tvContent.visibility = View.VISIBLE
            detailContent = url
        } else {
            if (!isImg) {
                tvContent.text = stickyItemListener?.onGetMixText(url, tvContent)
                tvContent.visibility = View.VISIBLE
                detailContent = url
            } else {
                detailContent = context.getString(R.string.live_chat_sticky_click_watch_pic)
                tvContent.text = detailContent
                imgUrl = url
            }
        }
        isImage = isImg
        // Link spans are applied only to non-image content.
        updateContentLinkEnable(true)
        return this
    }

    fun initListener(stickyItemListener: StickyItemListener): StickyItemLinearLayout {
        this.stickyItemListener = stickyItemListener
        return this
    }

    fun setCancelStickyVisibility(visible: Boolean): StickyItemLinearLayout {
        canCancel = visible
        tvCancelSticky.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * The badge shows only above 1; for example 1 hides it and 3 shows "3".
     */
    fun setStickyCount(count: Int) {
        this.count = count
        tvCount.visibility = if (count > 1) View.VISIBLE else View.GONE
        tvCount.text = StringUtils.toString(count)
    }

    /**
     * Images are skipped; disabling only clears autoLinkMask.
     */
    private fun updateContentLinkEnable(enable: Boolean) {
        if (isImage) {
            return
        }
        if (enable) {
            HyperLinkHelper.applyUrlSpan(tvContent)
        } else {
            tvContent.autoLinkMask = 0
        }
    }

    fun updateLayoutForDetail(isDetail: Boolean) {
        // Items other than index 0 are hidden in the collapsed form.
        contentView.visibility = if (isDetail || index == 0) View.VISIBLE else View.GONE
        if (isImage) {
            tvContent.visibility = if (isDetail) View.GONE else View.VISIBLE
            ivImage.visibility = if (isDetail) View.VISIBLE else View.GONE
            if (isDetail && haveNotLoadImage) {
                // The Glide load is posted to the view's queue rather than run at once.
                ivImage.post {
                    Glide.with(context).asBitmap().load(imgUrl)
                            .apply(RequestOptions().placeholder(failedDrawable).error(failedDrawable))
                            .into(ivImage)
                }
                haveNotLoadImage = false
            }
        }
        // Everything below applies only to the first item.
        if (index != 0) {
            return
        }
        tvUserName.visibility = if (isDetail) View.VISIBLE else View.GONE
        tvCancelSticky.visibility = if (isDetail && canCancel) View.VISIBLE else View.GONE
        // The non-null assertion relies on initValue having set currentMessage.
        tvContent.text = if (currentMessage!!.messageType == LPConstants.MessageType.Reward) {
            stickyItemListener?.onGetRewardText(currentMessage!!, tvContent)
        } else {
            stickyItemListener?.onGetMixText(if (isDetail) detailContent else (detailPrefix + detailContent), tvContent)
        }
        tvContent.background = if (isDetail) {
            ContextCompat.getDrawable(context, R.drawable.item_pad_chat_text_gray_bg)
        } else {
            null
        }
        val padding = if (isDetail) 8.getDp() else 2.getDp()
        tvContent.setPadding(padding, padding, padding, padding)
        if (!isDetail) {
            // Truncation needs the measured line count, so it runs in onGlobalLayout after the
            // text is laid out.
            tvContent.viewTreeObserver.addOnGlobalLayoutListener(this)
            setStickyCount(count)
        } else {
            tvCount.visibility = View.GONE
        }
        // Links stay active only in the detail form.
        updateContentLinkEnable(isDetail)
    }

    override fun onDetachedFromWindow() {
        // Drops the listener in case the view detaches before the layout pass fires it.
        tvContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDetachedFromWindow()
    }

    override fun onGlobalLayout() {
        stickyItemListener?.let { listener ->
            if (currentMessage?.messageType != LPConstants.MessageType.Reward) {
                // The text is cut only when it is longer than maxLine lines.
                if (tvContent.lineCount > maxLine) {
                    val moreText = detailPrefix + detailContent
                    // Character offset just past the second line of the laid-out text.
                    val end = tvContent.layout.getLineEnd(maxLine - 1)
                    // If the second line ends at offset 40 and char 39 is a newline, the cut is at
                    // 39. Otherwise the cut is at 37, which makes room for the three dots.
                    val subEnd = end - if (moreText[end - 1] == '\n') 1 else 3
                    val subContent = moreText.subSequence(0, subEnd).toString() + "..."
                    tvContent.text = listener.onGetMixText(subContent, tvContent)
                } else {
                    tvContent.text = listener.onGetMixText(detailPrefix + detailContent, tvContent)
                }
            } else {
                // Reward text keeps the prefix but is never cut.
                val builder = SpannableStringBuilder(detailPrefix)
                builder.append(listener.onGetRewardText(currentMessage!!, tvContent))
                tvContent.text = builder
            }
        }
        // Removed after one pass so that setting the text above, which lays out again, does not
        // run this once more.
        tvContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * Callbacks for clicks and for building the styled text the TextView shows from a raw string
     * or a reward message.
     */
    interface StickyItemListener {
        fun onContentClick()

        fun onCancelSticky()

        fun onGetRewardText(message: IMessageModel, textView: TextView): SpannableStringBuilder

        fun onGetMixText(src: CharSequence, textView: TextView): SpannableStringBuilder
    }
}
