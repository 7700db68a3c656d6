package com.baijiayun.liveuibase.speaklist

import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/** The room that the placeholder belongs to. */
class PlaceholderItemLiveRoom(private val routerViewModel: RouterViewModel) : () -> LiveRoom {
    /**
     * Read on each call, so it follows routerViewModel's current room.
     */
    override fun invoke(): LiveRoom = routerViewModel.liveRoom
}
