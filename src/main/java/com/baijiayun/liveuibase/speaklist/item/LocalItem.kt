/*
 * Drives the current user's tile from the room's recorder. refreshPlayable() clears the mic
 * override and reads the recorder's attached camera and mic, while refreshPlayable(videoOn,
 * audioOn) takes both states from the caller. Both paths end in show, which adds or drops the
 * camera view, sets the recorder's preview, and then publishes or stops. The fields audioOn,
 * videoShown and shouldStreamVideo feed hasAudio, isVideoStreaming and hasVideo, so those answers
 * depend on the last refresh and setter calls. The full-screen observer is registered in init and
 * stays until onRemove or onDestroy removes it.
 */
package com.baijiayun.liveuibase.speaklist.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.speaklist.BaseSwitchItem
import com.baijiayun.liveuibase.speaklist.Playable
import com.baijiayun.liveuibase.speaklist.SpeakItemType
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The current user's video item: shows the recorder's camera while the video is on and publishes
 * while the camera or the mic is on. It is the main item while the user presents.
 */
class LocalItem(rootView: ViewGroup, routerViewModel: RouterViewModel) : BaseSwitchItem(routerViewModel), Playable, LifecycleObserver {

    private val context = rootView.context

    private val liveRoom = routerViewModel.liveRoom

    /**
     * Inflated with rootView only for layout params (attachToRoot false); whoever places the item
     * adds this container to a parent.
     */
    private val container = LayoutInflater.from(context).inflate(R.layout.bjy_base_layout_item_video, rootView, false) as ViewGroup

    private val awardView: TextView = container.findViewById(R.id.bjy_base_item_video_award_tv)

    /**
     * Created by show when video turns on and dropped by removeCameraView, so it is null whenever
     * the video is off.
     */
    var cameraView: LPCameraView? = null
        private set

    /** Whether the camera draws over other media views (true while it is a small window). */
    var isMediaOverlay = true
        private set

    /**
     * When false, hasVideo is false even with the recorder's video attached, so refreshPlayable()
     * shows no camera but may still publish the mic.
     */
    private var shouldStreamVideo = true
    /**
     * Returned by isKeepAlive, so ItemPositionHelper keeps the item in the strip with camera and
     * mic both off.
     */
    private var forceKeepAlive = false
    /**
     * What show last put on screen; it can differ from hasVideo when refreshPlayable(videoOn,
     * audioOn) was given other states.
     */
    private var videoShown = false

    /** The mic as last set through refreshPlayable(videoOn, audioOn); null follows the recorder. */
    private var audioOn: Boolean? = null

    /**
     * The trailing () yields the Observer once, so init registers the same instance that onRemove
     * and onDestroy later remove.
     */
    private val fullScreenObserver = LocalItemSwitch2FullScreenObserver(routerViewModel, this)()

    init {
        container.findViewById<TextView>(R.id.bjy_base_item_video_name_tv).text = liveRoom.currentUser.name
        registerClickEvent(container)
        // observeForever is bound to no lifecycle, so this observer lives until one of the
        // removeObserver calls below runs.
        routerViewModel.switch2FullScreen.observeForever(fullScreenObserver)
    }

    /** A phone joins as the camera (scanned from the room's code): this device's camera stops. */
    fun startScannerCamera() {
        liveRoom.speakQueueVM.requestPhoneCamera(true)
        // hasVideo turns false after this, so the next refreshPlayable() drops the camera view and
        // preview.
        liveRoom.recorder.detachVideo()
    }

    fun endScannerCamera() {
        // Only tells the room; the recorder's video is not reattached here, so hasVideo stays
        // false until it is.
        liveRoom.speakQueueVM.requestPhoneCamera(false)
    }

    fun setShouldStreamVideo(shouldStreamVideo: Boolean) {
        this.shouldStreamVideo = shouldStreamVideo
    }

    fun setForceKeepAlive(forceKeepAlive: Boolean) {
        this.forceKeepAlive = forceKeepAlive
    }

    fun setZOrderMediaOverlay(overlay: Boolean) {
        // Stored so a camera view made later in show gets the same setting; an existing view is
        // updated at once.
        isMediaOverlay = overlay
        cameraView?.setZOrderMediaOverlay(overlay)
    }

    override fun getView(): ViewGroup = container

    override fun getIdentity(): String = liveRoom.currentUser.userId

    override fun getUser(): IUserModel = liveRoom.currentUser

    /**
     * Read on each call, so the item becomes Presenter as soon as speakQueueVM names this user's
     * id, with no refresh needed.
     */
    override fun getItemType(): SpeakItemType =
        if (liveRoom.speakQueueVM.presenter == identity) SpeakItemType.Presenter else SpeakItemType.Speaker

    override fun getSwitchableType(): SwitchableType =
        if (itemType == SpeakItemType.Presenter) SwitchableType.MainItem else SwitchableType.SpeakItem

    override fun isKeepAlive(): Boolean = forceKeepAlive

    override fun hasVideo(): Boolean = shouldStreamVideo && liveRoom.recorder.isVideoAttached

    /**
     * Example: after refreshPlayable(true, false) this is false even with the mic attached, until
     * refreshPlayable() resets audioOn to null.
     */
    override fun hasAudio(): Boolean = audioOn ?: liveRoom.recorder.isAudioAttached

    override fun isStreaming(): Boolean = liveRoom.recorder.isPublishing

    override fun isVideoStreaming(): Boolean = isStreaming && videoShown

    override fun isAudioStreaming(): Boolean = isStreaming && hasAudio()

    override fun refreshPlayable() {
        // Cleared before show so hasAudio reads the recorder again instead of a caller's earlier
        // value.
        audioOn = null
        show(hasVideo(), hasAudio())
    }

    override fun refreshPlayable(videoOn: Boolean, audioOn: Boolean) {
        this.audioOn = audioOn
        show(videoOn, audioOn)
    }

    private fun show(videoOn: Boolean, audioOn: Boolean) {
        videoShown = videoOn
        if (videoOn) {
            if (cameraView == null) {
                cameraView = LPCameraView(context).also {
                    it.setZOrderMediaOverlay(isMediaOverlay)
                    // Index 0 makes the camera the first child, drawn behind the name and award
                    // views the layout already holds.
                    container.addView(it, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }
            liveRoom.recorder.setPreview(cameraView)
        } else {
            removeCameraView()
        }
        // Video off with audio on still publishes; only both off stops publishing.
        if (videoOn || audioOn) liveRoom.recorder.publish() else liveRoom.recorder.stopPublishing()
    }

    private fun removeCameraView() {
        cameraView?.let {
            container.removeView(it)
            // The preview is cleared only when a view existed; with none, the recorder's preview
            // is left untouched.
            liveRoom.recorder.setPreview(null)
        }
        cameraView = null
    }

    override fun stopStreaming() {
        // Leaves the audioOn override as it was, so hasAudio can still report true after streaming
        // stops.
        videoShown = false
        removeCameraView()
        liveRoom.recorder.stopPublishing()
    }

    /** The item leaves the screen: it stops publishing and listening. */
    fun onRemove() {
        stopStreaming()
        routerViewModel.switch2FullScreen.removeObserver(fullScreenObserver)
    }

    /** The screen share that ran in the background ended: the camera comes back. */
    fun resetOnStopState() {
        // Goes through refreshPlayable(), so any mic override is dropped and the recorder's
        // current state decides.
        refreshPlayable()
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
        // No extra option, so the dialog offers only the full-screen and max-screen entries.
        showItemOptions(null)
    }
}
