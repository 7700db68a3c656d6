package com.baijiayun.liveuiee

import androidx.lifecycle.MutableLiveData
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The tools bar's rules. A student applies to speak and waits up to maxDuration seconds for a
 * teacher's answer (the apply is taken back when the time is up), comes on stage when a teacher
 * agrees, accepts an invite or puts them there, and leaves it when they end it, a teacher closes
 * it, the server denies their media or the class ends. Teachers and assistants keep the list of
 * pending applies. The camera and mic go through the room's recorder.
 */
class ToolsViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {
    /**
     * The student's speaking state. Every path back to None goes through endApply or leaveStage,
     * which keeps the timer and recorder in step.
     */
    private enum class Speak { None, Applying, Speaking }

    /** How long an apply waits for an answer, in seconds. */
    val maxDuration = 30

    /** A text to show, by string resource. */
    val showToastMessage = MutableLiveData<Int>()
    val showTeacherMenu = MutableLiveData<Unit>()
    val showStudentMenu = MutableLiveData<Unit>()
    val showSpeakApplyCanceled = MutableLiveData<Unit>()
    val showAutoSpeak = MutableLiveData<Unit>()
    /** 1 shows a teacher's invite to speak, 0 takes it away. */
    val showSpeakInviteDlg = MutableLiveData<Int>()
    val setAudition = MutableLiveData<Unit>()
    /** The current user's camera, mic went on (true) or off. */
    val showVideoStatus = MutableLiveData<Boolean>()
    val showAudioStatus = MutableLiveData<Boolean>()
    /** Whether the current user speaks, so has the camera and mic buttons. */
    val enableSpeakerMode = MutableLiveData<Boolean>()
    val showForceSpeakDenyByServer = MutableLiveData<Unit>()
    val showSpeakClosedByServer = MutableLiveData<Unit>()
    val showSpeakApplyAgreed = MutableLiveData<Unit>()
    val showSpeakApplyDisagreed = MutableLiveData<Unit>()
    val showForceSpeak = MutableLiveData<Unit>()
    val showSpeakClosedByTeacher = MutableLiveData<Unit>()
    /** The seconds that the apply still waits. */
    val showSpeakApplyCountDown = MutableLiveData<Int>()
    /** A tip to confirm in a dialog, by string resource. */
    val showForceSpeakDlg = MutableLiveData<Int>()
    /** Whether the teacher saw the pending applies. */
    val hasRead = MutableLiveData<Boolean>()
    /** The pending applies, for a teacher or assistant (empty for a student). */
    val handsUpList = MutableLiveData<List<IMediaModel>>()

    private var speak = Speak.None
    /** Whether the student was put on stage (invite or teacher) rather than by their apply. */
    private var forced = false
    private var countDown: Disposable? = null

    private val liveRoom get() = routerViewModel.liveRoom
    private val speakQueueVM get() = liveRoom.speakQueueVM
    private val recorder get() = liveRoom.recorder
    private val isAdmin get() = liveRoom.isTeacherOrAssistant
    private val isStudent get() = liveRoom.currentUser.type == LPConstants.LPUserType.Student

    override fun subscribe() {
        // Students get an empty list, because only teachers and assistants keep the applies.
        handsUpList.value = if (isAdmin) speakQueueVM.applyList else emptyList()
        hasRead.value = false
        if (isAdmin) {
            showTeacherMenu.value = Unit
            enableSpeakerMode.value = true
        } else {
            showStudentMenu.value = Unit
            if (liveRoom.isAudition) setAudition.value = Unit
            // A student who is already on stage when this starts resumes as speaking.
            val onStage = speakQueueVM.activeUserList.any { isMe(it) }
            if (onStage) speak = Speak.Speaking
            routerViewModel.setActiveUserAdd(onStage)
            enableSpeakerMode.value = onStage
            // If the class has already started, the student may go on stage now; otherwise
            // observableOfClassStart does it later.
            if (liveRoom.isClassStarted) autoSpeak()
        }
        add(recorder.observableOfCameraOn) { showVideoStatus.value = it }
        add(recorder.observableOfMicOn) { showAudioStatus.value = it }
        // The user's own apply is kept out of the list; anyone else's makes the unread mark show
        // again.
        add(speakQueueVM.observableOfSpeakApply) { if (!isMe(it)) updateHandsUpList(true) }
        add(speakQueueVM.observableOfSpeakApplyDeny) {
            if (isMe(it)) {
                // A deny counts only while applying, so a late deny after the time ran out is
                // ignored.
                if (speak == Speak.Applying) {
                    endApply()
                    showSpeakApplyDisagreed.value = Unit
                }
            } else {
                updateHandsUpList(false)
            }
        }
        add(speakQueueVM.observableOfSpeakApplyResResult) {
            if (isMe(it.media)) {
                // Answers that come after the apply ended, whether taken back or timed out, are
                // ignored.
                if (speak != Speak.Applying) return@add
                endApply()
                if (it.isApplyAgreed) {
                    // The student came on stage by their own apply, so a later media deny reads as
                    // closed by the server, not as a forced stop.
                    forced = false
                    comeOnStage()
                    showSpeakApplyAgreed.value = Unit
                } else {
                    showSpeakApplyDisagreed.value = Unit
                }
            } else {
                updateHandsUpList(false)
            }
        }
        add(speakQueueVM.observableOfSpeakInvite) {
            // An invite is not shown to a user who is already speaking.
            if (it.userId == liveRoom.currentUser.userId && speak != Speak.Speaking) showSpeakInviteDlg.value = 1
        }
        // Only students follow their own stream. Teachers and assistants drive their recorder
        // directly.
        add(speakQueueVM.observableOfMediaPublish) { if (isMe(it) && isStudent) onMyMediaChanged(it) }
        add(speakQueueVM.observableOfMediaDeny) {
            // Ends the speaking only while on stage. The message depends on whether the student
            // was put there or applied.
            if (isStudent && speak == Speak.Speaking) {
                leaveStage()
                if (forced) showForceSpeakDenyByServer.value = Unit else showSpeakClosedByServer.value = Unit
            }
        }
        add(liveRoom.observableOfClassStart) { if (isStudent) autoSpeak() }
        add(liveRoom.observableOfClassEnd) {
            // The invite dialog closes for everyone, teachers and assistants too.
            showSpeakInviteDlg.value = 0
            if (!isStudent) return@add
            // The server apply is taken back before endApply, because endApply sets speak to None.
            if (speak == Speak.Applying) speakQueueVM.cancelSpeakApply()
            if (speak != Speak.None) {
                if (speak == Speak.Applying) endApply() else leaveStage()
                showSpeakApplyCanceled.value = Unit
            }
        }
    }

    private fun <T : Any> add(observable: Observable<T>, onNext: (T) -> Unit) {
        // Every handler runs on the main thread, since the handlers set LiveData with setValue.
        compositeDisposable.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe { onNext(it) })
    }

    private fun isMe(media: IMediaModel) = isMe(media.user)

    private fun isMe(user: IUserModel?) =
        user?.userId == liveRoom.currentUser.userId

    private fun updateHandsUpList(added: Boolean) {
        if (!isAdmin) return
        val list = speakQueueVM.applyList
        handsUpList.value = list
        // A new apply shows the count again; with none left the hands-up button goes.
        hasRead.value = !added && list.isNotEmpty() && hasRead.value == true
    }

    /**
     * The speak button: applies, takes the apply back, or ends the speaking. An apply waits
     * maxDuration seconds and is taken back when no answer came.
     */
    fun speakApply() {
        when (speak) {
            Speak.None -> {
                // Set before the request, so answers are checked against Applying.
                speak = Speak.Applying
                speakQueueVM.requestSpeakApply()
                showSpeakApplyCountDown.value = maxDuration
                // interval emits 0 to 29, one per second. left = 30 - tick - 1 runs 29 down to 0,
                // so the apply is taken back 30 seconds after the tap.
                countDown = Observable.interval(1, TimeUnit.SECONDS)
                    .take(maxDuration.toLong())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { tick ->
                        val left = maxDuration - tick.toInt() - 1
                        showSpeakApplyCountDown.value = left
                        if (left == 0) {
                            speakQueueVM.cancelSpeakApply()
                            endApply()
                            showSpeakApplyCanceled.value = Unit
                        }
                    }
                // Kept in compositeDisposable so the timer stops when the model is cleared;
                // endApply takes it out sooner.
                compositeDisposable.add(countDown!!)
            }
            Speak.Applying -> {
                speakQueueVM.cancelSpeakApply()
                endApply()
                showSpeakApplyCanceled.value = Unit
            }
            Speak.Speaking -> {
                leaveStage()
                showSpeakApplyCanceled.value = Unit
            }
        }
    }

    private fun endApply() {
        // remove also disposes, which stops the countdown.
        countDown?.let { compositeDisposable.remove(it) }
        countDown = null
        speak = Speak.None
    }

    /** Answers a teacher's invite: 1 comes on stage, 0 refuses. */
    fun onSpeakInvite(accept: Int) {
        // The answer goes to the room first. A failed answer or a refusal stops here.
        if (!speakQueueVM.answerSpeakInvite(accept == 1) || accept != 1) return
        // A pending apply is taken back, because the invite brings the student on stage anyway.
        if (speak == Speak.Applying) {
            speakQueueVM.cancelSpeakApply()
            endApply()
        }
        forced = true
        comeOnStage()
        showForceSpeak.value = Unit
    }

    fun changeVideo() {
        if (recorder.isVideoAttached) recorder.detachVideo() else recorder.attachVideo()
    }

    fun changeAudio() {
        if (recorder.isAudioAttached) recorder.detachAudio() else recorder.attachAudio()
    }

    /** Goes on stage with the mic, and the camera unless the room hides the students' camera. */
    private fun comeOnStage() {
        speak = Speak.Speaking
        routerViewModel.setActiveUserAdd(true)
        enableSpeakerMode.value = true
        // 1 hides the students' camera, so only the mic goes on; otherwise camera and mic go on
        // together.
        if (liveRoom.partnerConfig.liveHideStudentCamera == 1) recorder.attachAudio() else recorder.attachAVideo()
    }

    private fun leaveStage() {
        speak = Speak.None
        // Stops camera and mic together.
        recorder.stopPublishing()
        enableSpeakerMode.value = false
    }

    /** Students of one-to-one and small rooms speak as the class starts. */
    private fun autoSpeak() {
        val roomType = liveRoom.roomInfo.roomType
        // Audition users, users who are already speaking and other room types are left as they
        // are.
        if (liveRoom.isAudition || speak == Speak.Speaking || (roomType != LPConstants.LPRoomType.Single &&
                roomType != LPConstants.LPRoomType.SmallGroup && roomType != LPConstants.LPRoomType.OneOnOne)) return
        if (speak == Speak.Applying) {
            speakQueueVM.cancelSpeakApply()
            endApply()
        }
        forced = true
        comeOnStage()
        showAutoSpeak.value = Unit
    }

    /**
     * The current user's stream as the room has it. A teacher who puts a student on stage or
     * changes their media there is followed by the recorder; a teacher who takes the student off
     * stage while the recorder still publishes ends the speaking.
     */
    private fun onMyMediaChanged(media: IMediaModel) {
        val onStage = speakQueueVM.activeUserList.any { isMe(it) }
        when {
            // The teacher put the student on stage with media on. While the student is applying,
            // the apply's answer decides instead.
            speak != Speak.Speaking && onStage && (media.isVideoOn || media.isAudioOn) -> {
                if (speak == Speak.Applying) return
                speak = Speak.Speaking
                forced = true
                routerViewModel.setActiveUserAdd(true)
                enableSpeakerMode.value = true
                followMedia(media)
                showForceSpeak.value = Unit
                showForceSpeakDlg.value = R.string.bjy_ee_tools_force_speak_tip
            }
            // Off the list but still publishing means the teacher ended it. If the recorder has
            // already stopped, nothing is reported.
            speak == Speak.Speaking && !onStage && recorder.isPublishing -> {
                leaveStage()
                showSpeakClosedByTeacher.value = Unit
                showToastMessage.value = R.string.bjy_ee_tools_speak_closed_tip
            }
            // Still on stage: the recorder mirrors the teacher's changes to the camera and mic.
            speak == Speak.Speaking && onStage -> followMedia(media)
        }
    }

    private fun followMedia(media: IMediaModel) {
        // Only differences are applied, so the recorder isn't called again for a state it already
        // has.
        if (media.isVideoOn != recorder.isVideoAttached) {
            if (media.isVideoOn) recorder.attachVideo() else recorder.detachVideo()
        }
        if (media.isAudioOn != recorder.isAudioAttached) {
            if (media.isAudioOn) recorder.attachAudio() else recorder.detachAudio()
        }
    }
}
