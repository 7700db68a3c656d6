// Stand-in for the vendor utilities' Kotlin text helpers: clipboard copy, time format, masked
// phone numbers.
package com.baijiayun.bjyutils.kt

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun Context.copy(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))
}

/** Seconds as mm:ss, or h:mm:ss from an hour on. */
fun getFormatterTime(seconds: Int): String {
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
}

/** An 11-digit phone number with its middle four digits masked; other text as it is. */
fun String.getEncodePhoneNumber(): String =
    if (matches(Regex("1\\d{10}"))) substring(0, 3) + "****" + substring(7) else this

/** A mainland mobile number: 11 digits, 1 then 3 to 9 first. */
fun isMobileNumber(phone: String): Boolean = phone.matches(Regex("1[3-9]\\d{9}"))
