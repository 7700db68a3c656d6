/*
 * Lists RoomOutlineBean points handed in through newInstance and supplies the base list with each
 * row's text and a time in whole seconds, both taken from offsetTimeStampMs.
 */
package com.baijiayun.videoplayer.ui.component.roomoutline

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean

/**
 * The PPT outline page: each page's time and title.
 */
class PPTPointsFragment : OutlineListFragment<RoomOutlineBean>() {
    companion object {
        fun newInstance(points: List<RoomOutlineBean>) = PPTPointsFragment().apply { items = points }
    }

    /**
     * Minutes are not capped at 59. For example, 62500 ms gives 62500 / 60000 = 1 and 62500 / 1000
     * % 60 = 2, so the row reads "01:02", two spaces, then the title.
     */
    override fun label(item: RoomOutlineBean) =
        "%02d:%02d  %s".format(item.offsetTimeStampMs / 60000, item.offsetTimeStampMs / 1000 % 60, item.title)

    override fun seconds(item: RoomOutlineBean) = item.offsetTimeStampMs / 1000
}
