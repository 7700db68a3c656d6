package com.baijiayu.liveuiee.setting

/**
 * The settings window's pages, opened from its navigation page.
 */
interface Navigation2OtherFragmentListener {
    /**
     * Each method switches the settings window to the page it names.
     */
    fun toNavigation()

    fun toCamera()

    fun toMic()

    fun toRoomControl()

    fun toCoursewareRelated()

    fun toRoomBeauty()

    fun toOther()
}
