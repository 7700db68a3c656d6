// Stand-in for the vendor utilities' Kotlin text helper.
package com.baijiayun.bjyutils.kt

/** A mainland mobile number: 11 digits, 1 then 3 to 9 first. */
fun String.isMobileNumber(): Boolean = matches(Regex("1[3-9]\\d{9}"))
