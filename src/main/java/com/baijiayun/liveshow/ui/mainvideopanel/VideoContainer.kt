/*
 * Shows one video tile in a live room: either the local camera preview published through the
 * recorder, or a remote stream played through the room player. A camera-off placeholder, a
 * spinning loading indicator and a name label are layered around a player container.
 * setMediaModelAndPlay and startLocalAVideo decide what goes into that container. A
 * LoadingListener, registered with the player on the first showLoading, routes player callbacks
 * back to the loading, progress, buffering and completion handlers. When the speak queue enables
 * warming-up video, a cover controller with a seek bar, play/pause, zoom and swipe gestures is
 * inflated once, and a 500 ms timer polls the playback position.
 */
package com.baijiayun.liveshow.ui.mainvideopanel

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.kt.getFormatterTime
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.wrapper.LPRecorder
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.getMediaUserCount
import com.baijiayun.liveshow.ui.isPPTMode
import com.baijiayun.liveshow.ui.playMixStreamWith3x3Mode
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutCoverPlayerControllerBinding
import com.baijiayun.liveuibase.utils.hasMediaOrScreenShareInMixStream
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Video Layout
 */
class VideoContainer(private val mContext: Context, private val routerViewModel: RouterViewModel) : RelativeLayout(mContext) {

    /**
     * Null means this tile shows the local user, which is what isLocalVideo checks.
     * setMediaModelAndPlay sets it, and the player callbacks and cover controls read its mediaId
     * to pick the stream they act on.
     */
    private var mediaModel: IMediaModel? = null
    private val tvUserName: TextView by lazy {
        TextView(mContext)
    }
    /**
     * weightSum 5 with the image given weight 3 means the image takes about three fifths of the
     * spare height, leaving the rest for the wrap-content text below it.
     */
    private val placeholderContainer by lazy {
        LinearLayout(mContext).apply {
            this.setBackgroundColor(ResourcesCompat.getColor(mContext.resources, R.color.live_pad_grey, null))
            this.gravity = Gravity.CENTER
            this.orientation = LinearLayout.VERTICAL
            this.weightSum = 5f
        }
    }
    private val placeholderImage by lazy {
        ImageView(mContext).apply {
            this.scaleType = ImageView.ScaleType.FIT_CENTER
            this.setImageResource(R.drawable.base_ic_video_camera_mute)
        }
    }
    private val placeholderText by lazy {
        TextView(mContext).apply {
            this.setTextColor(Color.parseColor("#FF979797"))
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.item_video_textsize).toFloat())
            this.text = mContext.getString(R.string.pad_camera_closed)
        }
    }
    private val loadingContainer by lazy {
        LinearLayout(mContext).apply {
            this.orientation = LinearLayout.VERTICAL
            this.gravity = Gravity.CENTER
            this.setPadding(0, 0, 0, 12.getDp())
        }
    }
    private val loadingImage: ImageView by lazy {
        ImageView(mContext).apply {
            this.scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.setImageResource(R.drawable.bjls_ic_live_loading)
        }
    }
    private val loadingText: TextView by lazy {
        TextView(mContext).apply {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.bjy_show_loading_text_size).toFloat())
            this.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.base_white, null))
            this.text = mContext.getString(R.string.bjy_show_speak_loading_text)
        }
    }
    private val playerView: LPVideoView by lazy {
        LPVideoView(mContext)
    }
    private val cameraView: LPCameraView by lazy {
        LPCameraView(mContext)
    }
    private val playerContainer by lazy {
        RelativeLayout(mContext)
    }
    private val player by lazy {
        routerViewModel.liveRoom.player
    }
    private val recorder: LPRecorder by lazy {
        routerViewModel.liveRoom.recorder
    }
    /**
     * One-shot flag for the stop-and-republish step in startLocalAVideo, so that restart happens
     * at most once per container.
     */
    private var isFirstRequestPermission = true
    /**
     * Subscription to the warming-up enable signal; it is disposed when the view detaches.
     */
    private var disposableOfWarmingUp: Disposable? = null

    /**
     * Stays null until warming-up video is enabled; every use goes through a null-safe call, so
     * the cover controls do nothing until then.
     */
    private var coverBinding: BjyBaseLayoutCoverPlayerControllerBinding? = null
    private var disposableOfTimer: Disposable? = null
    private var loadingListener: LoadingListener? = null
    private var loadingViewAnimation: Animation? = null
    /**
     * Set by a horizontal swipe and cleared on the next ACTION_UP, so the floating seek value
     * labels are hidden only after a swipe.
     */
    private var isGestureScroll = false
    /**
     * Guards initWarmingUpVideo so the cover view is inflated and wired at most once.
     */
    private var isWarmingUpInit = false

    init {
        this.placeholderContainer.run {
            addView(placeholderImage, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0).apply {
                weight = 3f
            })
            addView(placeholderText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            // Both the placeholder and the loading layer are inserted at index 0, so
            // loadingContainer ends up behind placeholderContainer. The player container and name
            // label added later sit above both of them.
            this@VideoContainer.addView(this, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        this.loadingContainer.run {
            addView(loadingImage, LinearLayout.LayoutParams(30.getDp(), 30.getDp()))
            addView(loadingText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = 4f.getDp().toInt()
            })
            this@VideoContainer.addView(this, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        // startLocalAVideo sets Fill again on each call; this only covers the preview before that
        // first call.
        cameraView.aspectRatio = LPConstants.LPAspectRatio.Fill
        addView(playerContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        tvUserName.run {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.bjy_show_video_name_text_size).toFloat())
            this.setPadding(6.getDp(), 0, 6.getDp(), 0)
            this.gravity = Gravity.CENTER_VERTICAL or Gravity.START
            this.maxLines = 1
            this.ellipsize = TextUtils.TruncateAt.END
            this.background = DrawableBuilder()
                    .solidColor(ContextCompat.getColor(tvUserName.context, R.color.bjy_live_show_item_bg_color))
                    .topRightRadius(12.getDp())
                    .build()
            this.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.base_white, null))
            this.minWidth = 40.getDp()
            // The label is 24 dp tall, pinned to the bottom-start corner, and ellipsized to one
            // line; only its top-right corner is rounded.
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, 24.getDp())
            lp.marginEnd = 20.getDp()
            lp.addRule(ALIGN_PARENT_BOTTOM)
            addView(this, lp)
        }
        // Only a teacher gets a click handler; clickStudentVideoMenu still re-checks the role and
        // the model.
        if (routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Teacher) {
            setOnClickListener { clickStudentVideoMenu() }
        }
        // Called once now in case warming-up is already enabled. The subscription below retries on
        // each emission, and isWarmingUpInit makes repeated emissions harmless.
        initWarmingUpVideo()
        this.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // loadingListener exists only after the first showLoading, so attaching before any
                // playback registers nothing. Re-attaching restores the listener removed on
                // detach.
                if (loadingListener != null) {
                    player.addPlayerListener(loadingListener)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                RxUtils.dispose(disposableOfTimer)
                RxUtils.dispose(disposableOfWarmingUp)
                if (loadingListener != null) {
                    player.removePlayerListener(loadingListener)
                }
            }
        })
        disposableOfWarmingUp = routerViewModel.liveRoom.speakQueueVM.observableOfEnableWarmingUpVideo
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initWarmingUpVideo()
                }
    }

    /**
     * Posts the model to showStudentVideoMenu only for a remote tile whose mediaId is not "-1".
     * The local tile, with a null model, never opens the menu.
     */
    private fun clickStudentVideoMenu() {
        if (routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Teacher && mediaModel != null && mediaModel!!.mediaId != "-1") {
            routerViewModel.showStudentVideoMenu.value = (mediaModel)
        }
    }

    private fun initWarmingUpVideo() {
        if (isWarmingUpInit) return
        if (routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) {
            isWarmingUpInit = true
            // The inflated cover is added last, so it sits above the player, placeholder and name
            // label and receives touches first.
            val coverView = View.inflate(context, R.layout.bjy_base_layout_cover_player_controller, null)
            coverBinding = BjyBaseLayoutCoverPlayerControllerBinding.bind(coverView)
            this.addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            coverBinding?.let {
                val root = it.root
                root?.let {
                    val listener = PlayerGestureListener(root.context)
                    val playerGestureDetector = GestureDetector(root.context, listener)
                    listener.setPlayerListener(object : PlayerGestureListener.PlayerListener {
                        // 横向滑动调整播放进度
                        override fun onScrollX(distance: Int) {
                            if (!routerViewModel.liveRoom.isClassStarted) {
                                coverBinding?.let {
                                    val controller = it.coverPlayerControllerSeekBar
                                    // The swipe distance is scaled to a tenth and then mapped onto
                                    // the bar's range. For example, with width 1000, max 600 and
                                    // distance 200, the step is 200*0.1/1000*600 = 12. The result
                                    // is then clamped to 0..max.
                                    val cur: Int = controller.progress + (distance * 0.1f / controller.width * controller.max).toInt()
                                    val max = controller.max
                                    val newCur = if (cur > max) max else cur
                                    val newWindowCur = if (newCur < 0) 0 else newCur
                                    // Seeks the stream and updates the bar and labels at once,
                                    // instead of waiting for the next timer tick.
                                    player?.seekRtmpStream(mediaModel?.mediaId, newWindowCur)
                                    onPlayingProgressChange(newWindowCur)
                                    it.coverPlayerControllerSeekValueTv.visibility = View.VISIBLE
                                    it.coverPlayerControllerSeekTotalTv.visibility = View.VISIBLE
                                    isGestureScroll = true
                                }
                            }
                        }

                        // 点击暂停屏幕
                        override fun onSingleTapConfirmed() {
                            if (!routerViewModel.liveRoom.isClassStarted) {
                                // The play-state icon's selected flag means paused. The tap
                                // gesture and the button click below both read and flip the same
                                // flag.
                                val isPaused = coverBinding?.coverPlayerControllerImageViewPlayState?.isSelected
                                if (isPaused == true) {
                                    //播放
                                    player?.resumeRtmpStream(mediaModel?.mediaId)
                                    coverBinding?.coverPlayerControllerPauseIv?.visibility = View.GONE
                                    coverBinding?.coverPlayerControllerImageViewPlayState?.isSelected = false
                                } else {
                                    //暂停
                                    player?.pauseRtmpStream(mediaModel?.mediaId)
                                    coverBinding?.coverPlayerControllerPauseIv?.visibility = View.VISIBLE
                                    coverBinding?.coverPlayerControllerImageViewPlayState?.isSelected = true
                                }
                            }
                        }
                    })
                    root.isClickable = true
                    // Returns the detector's result for every event. On ACTION_UP after a swipe,
                    // the seek labels are hidden before the detector sees the event.
                    root.setOnTouchListener { _, event: MotionEvent ->
                        if (isGestureScroll && event.action == MotionEvent.ACTION_UP) {
                            isGestureScroll = false
                            coverBinding?.coverPlayerControllerSeekValueTv?.visibility = View.GONE
                            coverBinding?.coverPlayerControllerSeekTotalTv?.visibility = View.GONE
                        }
                        playerGestureDetector.onTouchEvent(event)
                    }
                }
            }
        }

        // Runs only in the call that inflated the cover, because later calls return early at the
        // guard.
        coverBinding?.let {
            it.coverPlayerControllerImageViewPlayState.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.bjy_live_sel_play_state))
            it.coverPlayerControllerImageViewPlayZoom.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.bjy_live_sel_play_zoom))
            it.coverPlayerControllerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // The fromUser check keeps programmatic updates from the timer, via
                    // onPlayingProgressChange, from triggering seeks back into the stream.
                    if (fromUser) {
                        player?.seekRtmpStream(mediaModel?.mediaId, progress)
                        onPlayingProgressChange(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })
            // The action is chosen from the current selected state and the flag is flipped
            // afterwards. Selected (paused) resumes and hides the pause overlay; unselected pauses
            // and shows it.
            it.coverPlayerControllerImageViewPlayState.setOnClickListener { v: View ->
                if (v.isSelected) {
                    //播放
                    player?.resumeRtmpStream(mediaModel?.mediaId)
                    it.coverPlayerControllerPauseIv.visibility = View.GONE
                } else {
                    //暂停
                    player?.pauseRtmpStream(mediaModel?.mediaId)
                    it.coverPlayerControllerPauseIv.visibility = View.VISIBLE
                }
                v.isSelected = !v.isSelected
            }
            // Each click toggles full-screen. setMediaModelAndPlay forces it back to false when a
            // non-warming-up model is shown.
            it.coverPlayerControllerImageViewPlayZoom.setOnClickListener { v: View ->
                v.isSelected = !v.isSelected
                routerViewModel.switchFullScreen.value = (v.isSelected)
            }

        }
    }


    /**
     * Writes one position value into the seek bar and both time labels. It is shared by the timer,
     * the seek bar and the swipe gesture so they always agree.
     */
    private fun onPlayingProgressChange(currentTimeSeconds: Int) {
        coverBinding?.coverPlayerControllerSeekBar?.progress = (currentTimeSeconds)
        coverBinding?.coverPlayerControllerTextViewCurrTime?.text = (getFormatterTime(currentTimeSeconds))
        coverBinding?.coverPlayerControllerSeekValueTv?.text = (getFormatterTime(currentTimeSeconds))
    }

    /**
     * When a warming-up video finishes, the control is marked paused and the stream is seeked back
     * to 0. Nothing here resumes it, so the user has to press play.
     */
    private fun onPlayComplete(mediaId: String?) {
        mediaModel?.let {
            if (mediaModel!!.isWarmingUpVideo) {
                coverBinding?.coverPlayerControllerImageViewPlayState?.isSelected = (true)
                player?.seekRtmpStream(mediaId, 0)
            }
        }
    }

    private fun onBufferingUpdate(percent: Int) {
        mediaModel?.let {
            if (mediaModel!!.isWarmingUpVideo) {
                // Maps a 0..100 percentage onto the bar's range. For example, 50 percent with max
                // 600 gives a secondary progress of 300; with no binding, max falls back to 0.
                coverBinding?.coverPlayerControllerSeekBar?.secondaryProgress = ((percent * 1.0f * (coverBinding?.coverPlayerControllerSeekBar?.max
                        ?: 0) / 100).toInt())
            }
        }
    }

    /**
     * 主要更新 duration
     */
    private fun onReadyToPlay(mediaId: String) {
        // For warming-up media it starts the position timer, marks the control as playing and
        // loads duration and position into the bar and labels. For any other media it stops a
        // running timer.
        if (mediaModel?.isWarmingUpVideo == true) {
            startTimer(mediaId)
            coverBinding?.let {
                it.coverPlayerControllerImageViewPlayState.isSelected = false
                it.coverPlayerControllerSeekBar.max = player?.getDurationOfRtmpStream(mediaId) ?: 0
                it.coverPlayerControllerTextViewCurrTime.text = getFormatterTime(player?.getCurrentPositionOfRtmpStream(mediaId) ?: 0)
                it.coverPlayerControllerTextViewTotalTime.text = getFormatterTime(player?.getDurationOfRtmpStream(mediaId) ?: 0)
                it.coverPlayerControllerSeekTotalTv.text = ("/" + getFormatterTime(player?.getDurationOfRtmpStream(mediaId) ?: 0))
            }
        } else {
            RxUtils.dispose(disposableOfTimer)
        }
    }

    private fun onPlayVideoSuccess(mediaId: String) {

        // Keeps the watermark hidden once video starts; playVideo and hideLoading do the same at
        // their own steps.
        playerView.setWaterMarkVisibility(View.INVISIBLE)
    }

    /**
     * show seek layout margin
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Landscape puts the play button 2 dp from the bottom, any other orientation 36 dp. When
        // the cover is not inflated, both casts yield null and nothing changes.
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (coverBinding?.coverPlayerControllerImageViewPlayState?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.bottomMargin = 2.getDp()
            }
        } else {
            (coverBinding?.coverPlayerControllerImageViewPlayState?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.bottomMargin = 36.getDp()
            }
        }
    }


    private fun startTimer(mediaId: String) {
        // The previous timer is disposed first so only one poller runs. Each 500 ms tick reads the
        // position on the main thread and pushes it through onPlayingProgressChange.
        RxUtils.dispose(disposableOfTimer)
        disposableOfTimer = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onPlayingProgressChange(player?.getCurrentPositionOfRtmpStream(mediaId) ?: 0)
                }
    }

    /**
     * Switches the tile to the local user. It hides loading and the name label, shows the
     * placeholder only when video is off, and rebuilds the player container around the camera
     * preview.
     */
    fun startLocalAVideo(isVideoOn: Boolean, isAudioOn: Boolean) {
        loadingContainer.visibility = View.GONE
        placeholderContainer.visibility = if (isVideoOn) View.GONE else View.VISIBLE
        playerContainer.removeAllViews()
        tvUserName.visibility = View.GONE
        cameraView.aspectRatio = LPConstants.LPAspectRatio.Fill

        if (isFirstRequestPermission && isVideoOn && recorder.isAudioAttached && routerViewModel.liveRoom.roomInfo.webRTCType == 5) {
            // The flag is cleared before stopping, so only the first qualifying call restarts
            // publishing.
            isFirstRequestPermission = false
            //如果开启了视频开关，以音频开始。重新走一遍流程
            recorder.stopPublishing()
        }
        cameraView.setZOrderMediaOverlay(true)
        if (isVideoOn) {
            // The preview is bound to the recorder before the view is added and before publish, so
            // the camera has a target once attached.
            recorder.setPreview(cameraView)
            playerContainer.addView(cameraView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        // Publishes whenever either track is on, then attaches the matching tracks. With both off,
        // nothing is published or attached, and only the placeholder shows.
        if (isAudioOn || isVideoOn) {
            recorder.publish()
        }
        if (isVideoOn && isAudioOn) {
            recorder.attachAVideo()
        } else if (isAudioOn) {
            recorder.attachAudio()
        } else if (isVideoOn) {
            recorder.attachVideo()
        }
    }


    private fun getPlayerContainerHeight(): Int {
        // PPT mode with more than one media user uses wrap-content height; every other case fills
        // the parent.
        return if (routerViewModel.isPPTMode() && routerViewModel.liveRoom.getMediaUserCount() > 1) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Chooses between three outcomes. Video on goes through playVideo with a loading indicator.
     * Audio only shows the placeholder and plays audio. Neither shows the placeholder alone. The
     * cover controls are visible only for warming-up media.
     */
    fun setMediaModelAndPlay(mediaModel: IMediaModel) {
        this.mediaModel = mediaModel
        if (mediaModel.isWarmingUpVideo) {
            coverBinding?.root?.visibility = View.VISIBLE
        } else {
            coverBinding?.root?.visibility = View.GONE
            if (routerViewModel.switchFullScreen.value == true) {
                routerViewModel.switchFullScreen.value = (false)
            }
        }
        // Mixed streams get a transparent background; single streams get black behind the picture.
        playerView.setBackgroundColor(if (mediaModel.isMixedStream) Color.TRANSPARENT else Color.BLACK)
        if (mediaModel.isVideoOn) {
            playVideo(mediaModel)
        } else if (mediaModel.isAudioOn) {
            playerContainer.removeAllViews()
            placeholderContainer.visibility = View.VISIBLE
            player.playAVClose(mediaModel.mediaId)
            player.playAudio(mediaModel.mediaId)
            // The audio-only and closed paths never call showLoading, so loading is hidden
            // directly here instead of waiting for onReadyToPlay.
            hideLoading()
        } else {
            playerContainer.removeAllViews()
            placeholderContainer.visibility = View.VISIBLE
            player.playAVClose(mediaModel.mediaId)
            hideLoading()
        }
    }

    /**
     * Rebuilds the container with a fresh playerView and picks Fit or Fill before starting
     * playback. For example, a mixed stream with no presenter media or screen share, played in 3x3
     * mode in PPT mode, uses Fit with 3 media users and Fill with exactly 2.
     */
    private fun playVideo(mediaModel: IMediaModel) {
        playerView.removeAllViews()
        playerContainer.removeAllViews()
        playerContainer.addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, getPlayerContainerHeight()))
        placeholderContainer.visibility = View.GONE
        playerView.setZOrderMediaOverlay(true)
        if (mediaModel.isMixedStream) {
            if (mediaModel.isWarmingUpVideo) {
                //暖场视频
                playerView.aspectRatio = LPConstants.LPAspectRatio.Fit
            } else {
                //混流模式
                if (routerViewModel.liveRoom.hasMediaOrScreenShareInMixStream()) {
                    playerView.aspectRatio = LPConstants.LPAspectRatio.Fit //主讲和屏幕共享采用fit模式,其他采用fill
                } else if (routerViewModel.liveRoom.playMixStreamWith3x3Mode()) {
                    if (routerViewModel.liveRoom.getMediaUserCount() != 2 &&
                            routerViewModel.isPPTMode()) {
                        //小主讲模式下，画面个数不等于2个时，采用fit模式
                        playerView.aspectRatio = LPConstants.LPAspectRatio.Fit
                    } else {
                        playerView.aspectRatio = LPConstants.LPAspectRatio.Fill
                    }
                } else {
                    playerView.aspectRatio = LPConstants.LPAspectRatio.Fill
                }
            }
        } else if (mediaModel.mediaSourceType == LPConstants.MediaSourceType.ExtCamera || mediaModel.mediaSourceType == LPConstants.MediaSourceType.MainCamera) {
            //摄像头画面
            playerView.aspectRatio = LPConstants.LPAspectRatio.Fill
        } else {
            playerView.aspectRatio = LPConstants.LPAspectRatio.Fit
        }
        // showLoading runs before playVideo so the loading listener is registered before the
        // player can report onReadyToPlay, which is what hides the indicator.
        player.playAVClose(mediaModel.mediaId)
        showLoading()
        player.playVideo(mediaModel.mediaId, playerView)
        playerView.setWaterMarkVisibility(View.INVISIBLE)
        if (mediaModel.isWarmingUpVideo) {
            // On each size change of the picture holder, the play button's bottom margin is set to
            // half the height difference between the tile and the holder. For example, 800 and 450
            // give 175.
            playerView.holderView.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    coverBinding?.let { binding ->
                        (binding.coverPlayerControllerImageViewPlayState.layoutParams as ConstraintLayout.LayoutParams).also {
                            it.bottomMargin = (this.height - playerView.holderView.height) / 2
                            requestLayout()
                        }
                    }
                }
            }
        }
    }

    /**
     * A local tile is always kept. In mix mode a remote tile is kept only when its mediaId is "-1"
     * and its video is on. Otherwise it is kept when audio, video or the model's keep-alive flag
     * is on, or when its user is the presenter. The non-null assertion holds because the local
     * check returns first.
     */
    val isKeepAlive: Boolean
        get() {
            if (this.isLocalVideo) {
                return true
            }
            val liveRoom = routerViewModel.liveRoom
            val data = this.mediaModel!!
            return !if (liveRoom.speakQueueVM.isMixModeOn) {
                "-1" != data.mediaId || !data.isVideoOn
            } else {
                !data.isAudioOn && !data.isVideoOn && !data.isKeepAlive && !liveRoom.speakQueueVM.isPresenterUser(data.user)
            }
        }


    /**
     * Null for the local tile.
     */
    fun getMediaModel(): IMediaModel? {
        return mediaModel
    }

    fun stopLocalAVideo() {
        // Clears the preview from the container before the recorder stops publishing.
        playerContainer.removeAllViews()
        recorder.stopPublishing()
    }

    /**
     * Derived from the model rather than stored, so any tile that has not been given a model
     * counts as local.
     */
    val isLocalVideo: Boolean
        get() = mediaModel == null

    fun isVideoAttached(): Boolean {
        return recorder.isVideoAttached
    }

    /**
     * The local tile shows the current user's name followed by the localized "me" string in
     * parentheses. A remote tile shows the model user's name.
     */
    fun showUserName(isShow: Boolean) {
        if (isShow) {
            tvUserName.visibility = View.VISIBLE
            if (mediaModel == null) {
                tvUserName.setText(routerViewModel.liveRoom.currentUser.name + "(" + context.getString(R.string.bjy_show_me) + ")")
            } else {
                tvUserName.setText(mediaModel?.user?.name)
            }
        } else {
            tvUserName.visibility = View.GONE
        }
    }

    private fun showLoading() {
        // The listener is created and registered once per container. Later calls reuse it, and the
        // attach/detach handlers re-register or remove the same instance.
        if (loadingListener == null) {
            loadingListener = LoadingListener()
            player.addPlayerListener(loadingListener)
        }
        loadingContainer.visibility = View.VISIBLE
        if (loadingViewAnimation == null) {
            // The animation is loaded lazily and reused; a linear interpolator gives a constant
            // spin.
            loadingViewAnimation = AnimationUtils.loadAnimation(context, R.anim.bjls_live_video_loading)
            loadingViewAnimation?.interpolator = (LinearInterpolator())
        }
        loadingImage.startAnimation(loadingViewAnimation)
    }

    /**
     * Besides hiding the indicator, this promotes the speak status message from "applying" to
     * "success" when the current value equals the localized applying text.
     */
    private fun hideLoading() {
        loadingContainer.visibility = View.GONE
        loadingViewAnimation?.cancel()
        loadingImage.clearAnimation()
        playerView.setWaterMarkVisibility(View.INVISIBLE)
        if (mContext.getString(R.string.bjy_show_speak_apply_speaking) == routerViewModel.speakMessage.value) {
            routerViewModel.speakMessage.value = (mContext.getString(R.string.bjy_show_speak_apply_success))
        }
    }

    /**
     * Forwards player callbacks to this container without comparing mediaId to the current model.
     * onReadyToPlay hides loading before updating the cover controls.
     */
    inner class LoadingListener : LPRTMPPlayerListener() {
        override fun onPlayVideoSuccess(mediaId: String) {
            this@VideoContainer.onPlayVideoSuccess(mediaId)
        }

        override fun onPlayAudioSuccess(mediaId: String) {
        }

        override fun onReadyToPlay(mediaId: String) {
            this@VideoContainer.hideLoading()
            this@VideoContainer.onReadyToPlay(mediaId)
        }

        override fun onPlayComplete(mediaId: String?) {
            this@VideoContainer.onPlayComplete(mediaId)
        }

        override fun onPlayClose(mediaId: String) {
        }

        override fun onBufferingUpdate(mediaId: String?, percent: Int) {
            this@VideoContainer.onBufferingUpdate(percent)
        }

        override fun onSeekComplete(mediaId: String?) {
        }
    }
}
