/*
 * Checks that convertTime pads hours, minutes and seconds to two digits and lets hours run past
 * 24, so 90061 seconds reads 25:01:01.
 */
package com.baijiayun.groupclassui.util

import org.junit.Assert.assertEquals
import org.junit.Test

class KUtilsTest {
    @Test
    fun secondsBecomeHoursMinutesSeconds() {
        assertEquals("01:01:01", convertTime(3661))
        assertEquals("25:01:01", convertTime(90061))
    }
}
