package com.baijiayun.liveuibase.speaklist

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup

import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder

class PlaceholderItem(rootView: ViewGroup, routerViewModel: RouterViewModel) : BaseSwitchItem(routerViewModel), Playable {

    /**
     * Resolved on first access; the init block below reads it to inflate the layout, so it is
     * resolved during construction.
     */
    val context: Activity by lazy { PlaceholderItemContext(rootView).invoke() }

    val liveRoom: LiveRoom by lazy { PlaceholderItemLiveRoom(routerViewModel).invoke() }

    lateinit var container: ViewGroup

    init {
        // Inflated with attachToRoot false, so attaching the container is left to whoever displays
        // it through getView.
        container = LayoutInflater.from(context).inflate(R.layout.bjy_base_layout_item_video, rootView, false) as ViewGroup
        registerClickEvent(container)
        // Starts in the MainVideo status, while getSwitchableType always reports MainItem.
        status = SwitchableStatus.MainVideo
    }

    private var optionsDialog: Dialog? = null
    private var switchDialog: Dialog? = null

    /**
     * Dismisses whichever dialog is still showing; if neither was ever created, it does nothing.
     */
    fun onRemove() {
        optionsDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        switchDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun getString(resId: Int): String {
        return context.getString(resId)
    }

    override fun getSwitchableType(): SwitchableType {
        return SwitchableType.MainItem
    }

    override fun showOptionDialog() {
        // Example: outside full screen with PPT switching allowed, the list holds the full screen
        // and max screen labels; in full screen it holds only the exit label.
        val options = mutableListOf<String>()
        if (isInFullScreen()) {
            options.add(getString(R.string.live_full_screen_exit))
        } else if (getSwitchableType() != SwitchableType.SpeakItem) {
            options.add(getString(R.string.bjy_base_full_screen))
        }
        if (!isInFullScreen() && canSwitchPPTAndMainVideo()) {
            options.add(getString(R.string.live_max_screen))
        }
        // No dialog is shown while the activity is finishing or when there is no option to offer.
        if (!context.isFinishing && options.isNotEmpty()) {
            optionsDialog = ThemeMaterialDialogBuilder(context)
                    .items(options)
                    .itemsCallback { dialog, _, _, text ->
                        if (!context.isFinishing && !context.isDestroyed) {
                            // Items are matched by their displayed text, so these lookups must use
                            // the same resource ids as the labels added above.
                            if (getString(R.string.live_max_screen) == text.toString()) {
                                switchPPTVideoSync()
                            } else if (getString(R.string.bjy_base_full_screen) == text.toString()) {
                                switchToFullScreen(true)
                            } else if (getString(R.string.live_full_screen_exit) == text.toString()) {
                                switchToFullScreen(false)
                            }
                            dialog.dismiss()
                        }
                    }
                    .show()
        }
    }

    override fun switchPPTVideoSync() {
        // The sync choice is offered only when the room syncs PPT and video, the user is a teacher
        // or assistant (plain or group), and class has started; otherwise the switch stays local.
        if (liveRoom.isSyncPPTVideo && (liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant)
                && liveRoom.isClassStarted
        ) {
            showSwitchDialog()
        } else {
            switch2MaxScreenLocal()
        }
    }

    private fun showSwitchDialog() {
        // If the context is not a LiveRoomBaseActivity, neither a dialog nor any switch happens.
        if (context !is LiveRoomBaseActivity) {
            return
        }
        if (!context.isFinishing && !context.isDestroyed) {
            switchDialog = ThemeMaterialDialogBuilder(context)
                    .title(getString(R.string.live_exit_hint_title))
                    .content(getString(R.string.live_pad_sync_video_ppt))
                    .positiveText(R.string.live_pad_switch_sync)
                    .negativeText(R.string.live_pad_switch_local)
                    .negativeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color))
                    .onPositive { _, _ ->
                        switch2MaxScreenSync()
                    }
                    .onNegative { _, _ ->
                        switch2MaxScreenLocal()
                    }
                    .show()
        }
    }

    private fun switch2MaxScreenLocal() {
        // Calls the base implementation directly, skipping this class's override so the sync check
        // is not repeated.
        super.switchPPTVideoSync()
    }

    private fun switch2MaxScreenSync() {
        // Requests the synced switch through the router, then performs the same switch locally.
        routerViewModel.requestPPTVideoSwitch(true)
        switch2MaxScreenLocal()
    }

    override fun getItemType(): SpeakItemType {
        return SpeakItemType.Presenter
    }

    /**
     * As a placeholder it reports no stream, audio or video, an empty user and identity, and its
     * refresh, stop and award calls do nothing.
     */
    override fun isStreaming(): Boolean = false

    override fun hasAudio(): Boolean = false

    override fun isAudioStreaming(): Boolean = false

    override fun hasVideo(): Boolean = false

    override fun isVideoStreaming(): Boolean = false

    override fun getView(): ViewGroup {
        return container
    }

    override fun getUser(): LPUserModel = LPUserModel()

    override fun getIdentity(): String = ""

    override fun refreshPlayable(videoOn: Boolean, audioOn: Boolean) {
    }

    override fun stopStreaming() {
    }

    override fun isPlaceholderItem(): Boolean = true

    override fun refreshPlayable() {

    }

    override fun notifyAwardChange(count: Int) {

    }
}
