/*
 * Creates an observer that reacts when another item changes full screen in a LiveEE room while
 * this LocalItem itself is not in full screen.
 */
package com.baijiayun.liveuibase.speaklist.item

import androidx.lifecycle.Observer

import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

class LocalItemSwitch2FullScreenObserver(private val model: RouterViewModel, private val item: LocalItem) : () -> Observer<Pair<Boolean, Switchable>> {
    override fun invoke(): Observer<Pair<Boolean, Switchable>> {
        return Observer {
            it?.let {
                if (model.isLiveEE() && !item.isInFullScreen() && it.second != item) {
                    // A true flag takes the camera view out of media-overlay order; false
                    // reapplies the item's own isMediaOverlay value.
                    if (it.first) {
                        item.cameraView?.setZOrderMediaOverlay(false)
                    } else {
                        item.setZOrderMediaOverlay(item.isMediaOverlay)
                    }
                }
            }
        }
    }
}
