// Stand-in for the live-class SDK's online users (part of the in-memory room of LiveRoom): the
// service hands the list out a page at a time; the stage is the speak queue's.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.LPUserModel;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class OnlineUserVM {
    public static final int PAGE_SIZE = 20;
    private final LiveRoom room;
    private final List<LPUserModel> people;
    private final List<IUserModel> onlineUsers = new ArrayList<>();
    private final PublishSubject<List<IUserModel>> onlineUserSubject = PublishSubject.create();
    final PublishSubject<List<IUserModel>> activeUserSubject = PublishSubject.create();
    private final PublishSubject<IUserModel> userInSubject = PublishSubject.create();
    private final PublishSubject<String> userOutSubject = PublishSubject.create();
    private final PublishSubject<String> kickOutSubject = PublishSubject.create();

    public OnlineUserVM(LiveRoom room, List<LPUserModel> people) {
        this.room = room;
        this.people = people;
        loadPage();
    }

    private void loadPage() {
        int end = Math.min(people.size(), onlineUsers.size() + PAGE_SIZE);
        onlineUsers.addAll(people.subList(onlineUsers.size(), end));
    }

    public void sendOnlineUsers() {
        onlineUserSubject.onNext(getOnlineUserList());
    }

    public List<IUserModel> getOnlineUserList() {
        return new ArrayList<>(onlineUsers);
    }

    public List<IUserModel> getStudentList() {
        List<IUserModel> students = new ArrayList<>();
        for (IUserModel user : onlineUsers) {
            if (user.getType() == LPConstants.LPUserType.Student) {
                students.add(user);
            }
        }
        return students;
    }

    public List<IUserModel> getActiveUserList() {
        List<IUserModel> active = new ArrayList<>();
        for (IMediaModel media : room.getSpeakQueueVM().getActiveUserList()) {
            active.add(media.getUser());
        }
        return active;
    }

    public void requestAddActiveUser(IUserModel user) {
        room.getSpeakQueueVM().putOnStage(user, true, true, true);
    }

    public void requestRemoveActiveUser(IUserModel user) {
        room.getSpeakQueueVM().closeOtherSpeak(user.getUserId());
    }

    public boolean enable1v1TeacherOffStage() {
        return room.flag("enable1v1TeacherOffStage");
    }

    /** The next page, if there is one; the service answers with the list either way. */
    public void loadMoreUser() {
        loadPage();
        sendOnlineUsers();
    }

    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUserSubject;
    }

    public Observable<List<IUserModel>> getObservableOfActiveUsers() {
        return activeUserSubject;
    }

    /** Another person enters (a test's call). */
    public void userIn(LPUserModel user) {
        people.add(user);
        onlineUsers.add(user);
        sendOnlineUsers();
        userInSubject.onNext(user);
    }

    /** Another person leaves (a test's call): off the stage and out of the applies too. */
    public void userOut(String userId) {
        room.getSpeakQueueVM().leave(userId);
        people.remove(room.person(userId));
        onlineUsers.removeIf(user -> user.getUserId().equals(userId));
        sendOnlineUsers();
        userOutSubject.onNext(userId);
    }

    /** All people in the room, of which the list holds the pages loaded so far. */
    public int getAllCount() {
        return people.size();
    }

    public boolean isActiveUser(IUserModel user) {
        return getActiveUserList().stream().anyMatch(active -> active.getUserId().equals(user.getUserId()));
    }

    public Observable<IUserModel> getObservableOfUserIn() {
        return userInSubject;
    }

    public Observable<String> getObservableOfUserOut() {
        return userOutSubject;
    }

    /** The reason why the current user is sent out of the room. */
    public Observable<String> getObservableOfKickOut() {
        return kickOutSubject;
    }

    /** The teacher sends the current user out (a test's call). */
    public void kickOut(String reason) {
        kickOutSubject.onNext(reason);
    }

    public IUserModel getUserByNumber(String number) {
        return room.person(number);
    }

    public IUserModel getUserById(String userId) {
        return room.person(userId);
    }

    /** Whether only the users of one's own group are shown publishing (the room file's key). */
    public boolean enableMyGroupUsersPublish() {
        return room.flag("enableMyGroupUsersPublish");
    }
}
