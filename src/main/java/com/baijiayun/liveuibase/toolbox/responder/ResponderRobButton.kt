package com.baijiayun.liveuibase.toolbox.responder

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.liveuibase.R

import kotlin.random.Random

/** The student's buzzer of a running responder: a button at a random place over the room. */
class ResponderRobButton(context: Context) : AppCompatTextView(context) {
    init {
        setText(R.string.bjy_base_responder_rob)
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#E04F4F"))
        gravity = Gravity.CENTER
        // The size is in dp, and the same size is used to keep the random position inside the
        // container.
        layoutParams = FrameLayout.LayoutParams(SIZE.dp, SIZE.dp)
    }

    /** Moves the button to a random place inside the container, whole. */
    fun changePositionRandom(container: ViewGroup?) {
        container ?: return
        val params = layoutParams as FrameLayout.LayoutParams
        // The bound keeps the whole button inside the container; maxOf(1, …) keeps nextInt's bound
        // positive, so a container not laid out yet, or smaller than the button, gives a margin of
        // 0.
        params.leftMargin = Random.nextInt(maxOf(1, container.width - SIZE.dp))
        params.topMargin = Random.nextInt(maxOf(1, container.height - SIZE.dp))
        // Set again so the new margins take effect.
        layoutParams = params
    }

    companion object {
        private const val SIZE = 64
    }
}
