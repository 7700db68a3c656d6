package com.baijiayun.videoplayer.ui.component.roomoutline

import com.baijiayun.playback.bean.models.LPKeyFrameModel
import com.baijiayun.videoplayer.util.VideoPlayerUtils

/**
 * The marks page: each mark's time and note. It shows the list it was given, in that list's order.
 */
class MarkFragment : OutlineListFragment<LPKeyFrameModel>() {
    companion object {
        /**
         * items keeps the given list itself, so the page shows the marks in that list's order.
         */
        fun newInstance(marks: List<LPKeyFrameModel>) = MarkFragment().apply { items = marks }
    }

    override fun label(item: LPKeyFrameModel) = "${item.timeOffset}  ${item.content}"

    override fun seconds(item: LPKeyFrameModel) = VideoPlayerUtils.formatDuration(item.timeOffset).toInt()
}
