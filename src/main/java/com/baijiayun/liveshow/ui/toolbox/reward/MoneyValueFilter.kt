package com.baijiayun.liveshow.ui.toolbox.reward

import android.text.InputFilter
import android.text.Spanned

/** Keeps a money input to digits with one point and at most two decimals; other input is dropped. */
class MoneyValueFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The check runs on the text as it would read after the edit, not only on the new
        // characters.
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        // null keeps the edit and "" drops it. "12.345" is refused.
        return if (result.matches(MONEY)) null else ""
    }

    companion object {
        /**
         * "", "12", "12." and ".5" all match.
         */
        private val MONEY = Regex("\\d*(\\.\\d{0,2})?")
    }
}
