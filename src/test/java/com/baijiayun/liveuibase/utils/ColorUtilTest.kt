/*
 * Checks ColorUtil.getColor's float triples for a long numeric id, a one-digit id, a non-numeric
 * string and null, the last two giving all zeros.
 */
package com.baijiayun.liveuibase.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class ColorUtilTest {
    @Test
    fun nicknameColourComesFromTheLastTwoDigits() {
        assertArrayEquals(floatArrayOf(19f, 0.57f, 1f), ColorUtil.getColor("12310"), 0.001f)
        assertArrayEquals(floatArrayOf(15f, 0.89f, 0.98f), ColorUtil.getColor("7"), 0.001f)
        assertArrayEquals(floatArrayOf(0f, 0f, 0f), ColorUtil.getColor("ab"), 0f)
        assertArrayEquals(floatArrayOf(0f, 0f, 0f), ColorUtil.getColor(null), 0f)
    }
}
