/*
 * Builds a two-line bubble in code: a countdown label above a command label, stacked vertically
 * and centred. Callers set each label's text separately and can hide the command line on its own.
 */
package com.baijiayun.liveuiee.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.liveuiee.R

/**
 * The command lottery's bubble: the seconds left, and below them the command to send; a tap on the
 * command hands its text to the bubble click listener.
 */
class LotteryCommandBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val countdownTv = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundResource(R.drawable.bjy_ee_bg_lottery_countdown)
    }
    private val commandTv = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundResource(R.drawable.bjy_ee_bg_lottery_bubble)
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The countdown is added first, so it sits above the command.
        addView(countdownTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(commandTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setBubbleClickListener(listener: (String) -> Unit) {
        // The text is read when tapped, so the listener gets whatever setCommandText set last. A
        // later call replaces the listener.
        commandTv.setOnClickListener { listener(commandTv.text.toString()) }
    }

    fun setBubbleContainerVisible(visible: Boolean) {
        // Only the command line is hidden; the countdown stays on screen.
        commandTv.visibility = if (visible) VISIBLE else GONE
    }

    fun setCommandText(text: String) {
        commandTv.text = text
    }

    fun setCountdownText(text: String) {
        countdownTv.text = text
    }
}
