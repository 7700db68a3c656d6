package com.baijiayun.liveuibase.base

import com.baijiayun.livebase.utils.ThemeDataUtil

/** Keeps the room theme (the room's custom colour) for the views that the room inflates. */
class SkinInflateFactory {
    var themeConfig: ThemeDataUtil.ThemeConfig? = null
        private set

    /**
     * Null clears the theme.
     */
    fun updateTheme(config: ThemeDataUtil.ThemeConfig?) {
        themeConfig = config
    }
}
