package com.baijiayun.liveuibase.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.context.LiveRoom

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The room's online users as the service hands them out a page at a time: onlineUserList holds
 * the users loaded so far, and getOnlineUserList(false) asks for the next page.
 */
class OnlineUserViewModel(private val liveRoom: LiveRoom) : ViewModel() {
    val onlineUserList = MutableLiveData<List<IUserModel>>()
    val notifyUserList = MutableLiveData<List<IUserModel>>()
    /**
     * Starts with the list the room holds at construction, before any update.
     */
    private var users: List<IUserModel> = liveRoom.onlineUserVM.onlineUserList
    private val disposable: Disposable = liveRoom.onlineUserVM.observableOfOnlineUser
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
            users = it
            // Each update replaces the list and is posted to onlineUserList on the main thread.
            onlineUserList.value = it
        }

    val count: Int
        get() = users.size

    fun getUser(position: Int): IUserModel? = users.getOrNull(position)

    /**
     * There is more to load while fewer users are held than allCount.
     */
    fun hasMoreData() = users.size < liveRoom.onlineUserVM.allCount

    /** The users loaded so far when refresh, else the next page too. */
    fun getOnlineUserList(refresh: Boolean) {
        if (refresh) {
            users = liveRoom.onlineUserVM.onlineUserList
            // A refresh posts to notifyUserList, not onlineUserList.
            notifyUserList.value = users
        } else {
            // The next page arrives later through observableOfOnlineUser.
            liveRoom.onlineUserVM.loadMoreUser()
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposable.dispose()
    }
}
