package com.baijiayun.liveuibase.speaklist

import android.view.View
import android.view.ViewGroup

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder

/**
 * The moves of a speak item between the main video slot, max screen, the strip and full screen: each
 * takes the view out of its parent, keeps the new place in status and posts the item on the
 * RouterViewModel action whose observer shows it there. A tap on the view opens the options.
 */
abstract class BaseSwitchItem(protected val routerViewModel: RouterViewModel) : Switchable {

    /**
     * Where the item is shown; it starts in the strip. Full screen is kept apart in fullScreen,
     * not here.
     */
    var status = SwitchableStatus.SpeakList

    private var fullScreen = false

    protected fun registerClickEvent(view: View) {
        view.setOnClickListener { showOptionDialog() }
    }

    abstract fun showOptionDialog()

    protected fun canSwitchPPTAndMainVideo(): Boolean = !routerViewModel.isLiveWall

    override fun getSwitchableStatus(): SwitchableStatus = status

    override fun setSwitchableStatus(status: SwitchableStatus) {
        this.status = status
    }

    override fun isInFullScreen(): Boolean = fullScreen

    override fun getPositionInParent(): Int {
        // Gives -1 when the view has no parent or the parent is not a ViewGroup.
        val parent = view.parent as? ViewGroup ?: return -1
        return parent.indexOfChild(view)
    }

    override fun isPlaceholderItem(): Boolean = false

    override fun switchToFullScreen(isFullScreen: Boolean) {
        fullScreen = isFullScreen
        // The view leaves its parent first, since a view can have only one parent and the observer
        // adds it to its new one.
        removeSwitchableFromParent(this)
        // Status is left unchanged, so it still records the item's place outside full screen.
        routerViewModel.switch2FullScreen.value = isFullScreen to this
    }

    override fun switchToMaxScreen() {
        removeSwitchableFromParent(this)
        status = SwitchableStatus.MaxScreen
        routerViewModel.switch2MaxScreen.value = this
    }

    override fun switchToMainScreen() {
        removeSwitchableFromParent(this)
        status = SwitchableStatus.MainVideo
        // Set before the post so observers of switch2MainVideo read the new main item.
        routerViewModel.mainVideoItem = this
        routerViewModel.switch2MainVideo.value = this
    }

    override fun switchToSpeakList() {
        removeSwitchableFromParent(this)
        status = SwitchableStatus.SpeakList
        // Clears the slot only if this item holds it, so another main item stays.
        if (routerViewModel.mainVideoItem === this) {
            routerViewModel.mainVideoItem = null
        }
        routerViewModel.switch2SpeakList.value = this
    }

    /**
     * Takes the main video slot. The item that held it goes where this one was, unless it is the
     * placeholder, which only leaves.
     */
    override fun replaceVideoSync(switchable: Switchable?) {
        // Read before switchToMainScreen changes status. The former holder of the main slot moves
        // to this place.
        val lastStatus = status
        switchToMainScreen()
        if (switchable == null || switchable === this) {
            return
        }
        if (switchable.isPlaceholderItem) {
            removeSwitchableFromParent(switchable)
        } else if (switchable.switchableStatus == SwitchableStatus.MainVideo) {
            moveTo(switchable, lastStatus)
        }
    }

    override fun syncPPTExtCamera(closeItem: Switchable) {
        // Takes the closed item's place, including its full screen.
        moveTo(this, closeItem.switchableStatus)
        if (closeItem.isInFullScreen) {
            switchToFullScreen(true)
        }
    }

    /** Takes max screen here only; the item there goes where this one was. */
    override fun switchPPTVideoSync() {
        switchPPTVideoWithoutSync()
    }

    override fun switchPPTVideoWithoutSync() {
        val lastStatus = status
        // Read before switchToMaxScreen overwrites the action's value with this item.
        val maxItem = routerViewModel.switch2MaxScreen.value
        switchToMaxScreen()
        // There is nothing to swap when max screen was empty or already shows this item.
        if (maxItem != null && maxItem !== this) {
            moveTo(maxItem, lastStatus)
        }
    }

    private fun moveTo(switchable: Switchable, status: SwitchableStatus) {
        when (status) {
            SwitchableStatus.MainVideo -> switchable.switchToMainScreen()
            SwitchableStatus.MaxScreen -> switchable.switchToMaxScreen()
            SwitchableStatus.SpeakList -> switchable.switchToSpeakList()
        }
    }

    /** The options of a video item: full screen (or its exit), max screen, and the given one. */
    protected fun showItemOptions(extra: Pair<String, () -> Unit>?) {
        val context = view.context
        val options = ArrayList<String>()
        if (isInFullScreen) {
            options.add(context.getString(R.string.live_full_screen_exit))
        } else {
            options.add(context.getString(R.string.bjy_base_full_screen))
            // No max screen option while the item is already there or the room is a live wall.
            if (status != SwitchableStatus.MaxScreen && canSwitchPPTAndMainVideo()) {
                options.add(context.getString(R.string.live_max_screen))
            }
        }
        extra?.let { options.add(it.first) }
        ThemeMaterialDialogBuilder(context)
            .items(options)
            .itemsCallback { dialog, _, _, text ->
                when (text.toString()) {
                    context.getString(R.string.live_full_screen_exit) -> switchToFullScreen(false)
                    context.getString(R.string.bjy_base_full_screen) -> switchToFullScreen(true)
                    context.getString(R.string.live_max_screen) -> switchPPTVideoSync()
                    // A null extra makes extra?.first null, which never equals the text, so extra
                    // is non-null here.
                    extra?.first -> extra.second()
                }
                dialog.dismiss()
            }
            .show()
    }
}
