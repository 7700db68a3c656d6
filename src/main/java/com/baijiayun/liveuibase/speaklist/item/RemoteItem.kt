/*
 * Plays one remote stream into its tile. refreshPlayable reads the media model's video and audio
 * flags, drops the video when the user closed it, and asks the room's player for video into the
 * view, audio only, or a close. videoOn and audioOn record what was last requested, so isStreaming
 * and its variants report the request, not what actually arrives. setMediaModel swaps the model
 * without replaying, so a refreshPlayable call is needed before the new flags or media id reach
 * the player. The full-screen observer registered in init lives until onRemove or onDestroy
 * removes it.
 */
package com.baijiayun.liveuibase.speaklist.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.speaklist.BaseSwitchItem
import com.baijiayun.liveuibase.speaklist.Playable
import com.baijiayun.liveuibase.speaklist.SpeakItemType
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * A remote speaker's video item: plays the stream of its media model through the room's player,
 * the video into its view while the video is on and not closed by the user, else the audio only.
 * The stream of an external camera, screen share or media file has the identity "<user id>_1".
 */
class RemoteItem(rootView: ViewGroup, private var mediaModel: IMediaModel, routerViewModel: RouterViewModel) :
    BaseSwitchItem(routerViewModel), Playable, LifecycleObserver {

    private val context = rootView.context

    private val liveRoom = routerViewModel.liveRoom

    private val container = LayoutInflater.from(context).inflate(R.layout.bjy_base_layout_item_video, rootView, false) as ViewGroup

    private val nameView: TextView = container.findViewById(R.id.bjy_base_item_video_name_tv)

    private val awardView: TextView = container.findViewById(R.id.bjy_base_item_video_award_tv)

    /**
     * Null while video is off; created on demand in refreshPlayable and dropped by
     * removeVideoView.
     */
    var videoView: LPVideoView? = null
        private set

    /** Whether the video draws over other media views (true while it is a small window). */
    var isMediaOverlay = true
        private set

    /**
     * Set from the option dialog or setVideoCloseByUser; refreshPlayable() then ignores the
     * model's video, and onRemove keeps the audio playing.
     */
    private var videoClosedByUser = false
    /**
     * videoOn and audioOn hold what refreshPlayable last asked the player for; stopStreaming
     * resets both to false.
     */
    private var videoOn = false
    private var audioOn = false

    /**
     * The trailing () yields the Observer once, so the instance registered here is the one later
     * removed.
     */
    private val fullScreenObserver = RemoteItemSwitch2FullScreenObserver(routerViewModel, this)()

    init {
        nameView.text = mediaModel.user.name
        registerClickEvent(container)
        // observeForever is bound to no lifecycle, so the observer stays until onRemove or
        // onDestroy removes it.
        routerViewModel.switch2FullScreen.observeForever(fullScreenObserver)
    }

    val mediaSourceType: LPConstants.MediaSourceType get() = mediaModel.mediaSourceType

    val isVideoClosedByUser: Boolean get() = videoClosedByUser

    fun setVideoCloseByUser(closed: Boolean) {
        videoClosedByUser = closed
    }

    /**
     * Nothing replays here; identity, user and the has-flags read the new model from now on, and
     * the player follows only at the next refresh.
     */
    fun setMediaModel(mediaModel: IMediaModel) {
        this.mediaModel = mediaModel
    }

    fun refreshUserName(name: String, type: LPConstants.LPUserType?) {
        nameView.text = name
    }

    fun setZOrderMediaOverlay(overlay: Boolean) {
        isMediaOverlay = overlay
        videoView?.setZOrderMediaOverlay(overlay)
    }

    override fun getView(): ViewGroup = container

    /**
     * Example: user 42's external camera gives "42_1" while their own camera gives "42", so both
     * streams can be items at the same time.
     */
    override fun getIdentity(): String = when (mediaModel.mediaSourceType) {
        LPConstants.MediaSourceType.ExtCamera, LPConstants.MediaSourceType.ExtScreenShare,
        LPConstants.MediaSourceType.ExtMedia -> mediaModel.user.userId + "_1"
        else -> mediaModel.user.userId
    }

    override fun getUser(): IUserModel = mediaModel.user

    /**
     * Compared against the suffixed identity, so a "_1" stream is Presenter only when the
     * presenter value is that same string.
     */
    override fun getItemType(): SpeakItemType =
        if (liveRoom.speakQueueVM.presenter == identity) SpeakItemType.Presenter else SpeakItemType.Speaker

    override fun getSwitchableType(): SwitchableType =
        if (itemType == SpeakItemType.Presenter) SwitchableType.MainItem else SwitchableType.SpeakItem

    override fun isKeepAlive(): Boolean = mediaModel.isKeepAlive

    /**
     * Read straight from the model, so these can change before refreshPlayable has put them into
     * effect.
     */
    override fun hasVideo(): Boolean = mediaModel.isVideoOn

    override fun hasAudio(): Boolean = mediaModel.isAudioOn

    override fun isStreaming(): Boolean = videoOn || audioOn

    override fun isVideoStreaming(): Boolean = videoOn

    override fun isAudioStreaming(): Boolean = audioOn

    override fun refreshPlayable() {
        // Example: model video on but closed by the user, audio on, gives refreshPlayable(false,
        // true), which drops the view and plays audio only.
        refreshPlayable(mediaModel.isVideoOn && !videoClosedByUser, mediaModel.isAudioOn)
    }

    override fun refreshPlayable(videoOn: Boolean, audioOn: Boolean) {
        this.videoOn = videoOn
        this.audioOn = audioOn
        val player = liveRoom.player
        if (videoOn) {
            if (videoView == null) {
                videoView = LPVideoView(context).also {
                    it.setZOrderMediaOverlay(isMediaOverlay)
                    container.addView(it, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }
            // playVideo is called on every video-on refresh, even when the view already exists and
            // is reused.
            player.playVideo(mediaModel.mediaId, videoView)
        } else {
            removeVideoView()
            // With both off, the player is told to close the stream rather than being left as it
            // was.
            if (audioOn) player.playAudio(mediaModel.mediaId) else player.playAVClose(mediaModel.mediaId)
        }
    }

    private fun removeVideoView() {
        // Only detaches the view; each caller then tells the player what to play or close.
        videoView?.let { container.removeView(it) }
        videoView = null
    }

    override fun stopStreaming() {
        removeVideoView()
        videoOn = false
        audioOn = false
        liveRoom.player.playAVClose(mediaModel.mediaId)
    }

    /** The item leaves the screen; a video closed by the user keeps its audio unless all is cleared. */
    fun onRemove(isClear: Boolean) {
        // Example: a user-closed video leaving with isClear false keeps the model's audio playing;
        // with isClear true, everything stops.
        if (videoClosedByUser && !isClear) {
            refreshPlayable(false, mediaModel.isAudioOn)
        } else {
            stopStreaming()
        }
        routerViewModel.switch2FullScreen.removeObserver(fullScreenObserver)
    }

    override fun notifyAwardChange(count: Int) {
        awardView.text = count.toString()
        // Zero or a negative count hides the badge.
        awardView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Removing an observer that onRemove already removed has no effect, so both paths may run.
        routerViewModel.switch2FullScreen.removeObserver(fullScreenObserver)
    }

    override fun showOptionDialog() {
        // The label is matched as a string in showItemOptions; the flag is set before posting, so
        // observers of notifyCloseRemoteVideo already see isVideoClosedByUser true.
        showItemOptions(context.getString(R.string.bjy_base_close_video) to {
            videoClosedByUser = true
            routerViewModel.notifyCloseRemoteVideo.value = this
        })
    }
}
