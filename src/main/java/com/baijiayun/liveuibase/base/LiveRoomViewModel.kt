package com.baijiayun.liveuibase.base

import androidx.lifecycle.MutableLiveData

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom

import io.reactivex.android.schedulers.AndroidSchedulers

/** The room activity's own state: the cloud recording, started and stopped by a teacher. */
class LiveRoomViewModel : BaseViewModel() {
    /**
     * Must be set before subscribe.
     */
    lateinit var liveRoom: LiveRoom
    val recordStatus = MutableLiveData<LPConstants.CloudRecordStatus>()

    override fun subscribe() {
        compositeDisposable.add(liveRoom.observableOfCloudRecordStatus.observeOn(AndroidSchedulers.mainThread())
            .subscribe { recordStatus.value = it })
    }

    /** Starts the cloud recording, or stops it while it records. */
    fun switchCloudRecord() {
        // With no status yet (null), this counts as not recording and asks to start.
        liveRoom.requestCloudRecord(recordStatus.value != LPConstants.CloudRecordStatus.Recording)
    }
}
