// Stand-in for the live-class SDK's EE view model (part of the in-memory room of LiveRoom): the
// graphic live feed of the room file's "graphicLive" ({"config": {...}, "contents": [...]}),
// handed out a page at a time, newest page first; page 1 holds the oldest posts. New and deleted
// posts come from a test's call.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPBranchHallListInfo;
import com.baijiayun.livecore.models.LPRoomInfo;
import com.baijiayun.livecore.models.graphiclive.LPGraphicDeleteMessageModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveConfigModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveContentModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveDataModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LiveEEVM {
    public static final int PAGE_SIZE = 10;
    private final LPRoomInfo roomInfo;
    /** Oldest first. */
    private final List<LPGraphicLiveContentModel> contents;
    private final PublishSubject<LPGraphicLiveConfigModel> configSubject = PublishSubject.create();
    private final PublishSubject<LPGraphicLiveContentModel> newMessageSubject = PublishSubject.create();
    private final PublishSubject<LPGraphicDeleteMessageModel> deleteSubject = PublishSubject.create();

    public LiveEEVM(LPRoomInfo roomInfo, List<LPGraphicLiveContentModel> contents) {
        this.roomInfo = roomInfo;
        this.contents = contents;
    }

    public LPGraphicLiveConfigModel getGraphicConfig() {
        return roomInfo.getGraphicLiveConfig();
    }

    /** Page 0 asks for the newest page; the answer carries its page number. */
    public Observable<LPGraphicLiveDataModel> requestGraphicLiveData(int page) {
        return Observable.fromCallable(() -> {
            int pages = Math.max(1, (contents.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            LPGraphicLiveDataModel data = new LPGraphicLiveDataModel();
            data.page = page == 0 ? pages : page;
            int from = Math.min(contents.size(), (data.page - 1) * PAGE_SIZE);
            data.list = new ArrayList<>(contents.subList(from, Math.min(contents.size(), from + PAGE_SIZE)));
            return data;
        });
    }

    /** The host changes the feed's config (a test's call). */
    public void changeGraphicConfig(LPGraphicLiveConfigModel config) {
        configSubject.onNext(config);
    }

    /** The host posts (a test's call). */
    public void postGraphicLive(LPGraphicLiveContentModel content) {
        contents.add(content);
        newMessageSubject.onNext(content);
    }

    /** The host deletes a post (a test's call). */
    public void deleteGraphicLive(String graphicId) {
        contents.removeIf(content -> content.graphicId.equals(graphicId));
        deleteSubject.onNext(new LPGraphicDeleteMessageModel(graphicId));
    }

    public Observable<LPGraphicLiveConfigModel> getObservableOfGraphicLiveConfigChange() {
        return configSubject;
    }

    public Observable<LPGraphicLiveContentModel> getObservableOfGraphicLiveNewMessage() {
        return newMessageSubject;
    }

    public Observable<LPGraphicDeleteMessageModel> getObservableOfGraphicLiveDeleteMessage() {
        return deleteSubject;
    }

    // The branch halls of the room file's "branchHalls" ([{labelName, list: [{branchRoomId,
    // branchTitle, backgroundImg, displayOrder}]}]), sent on entry.
    private final PublishSubject<List<LPBranchHallListInfo>> branchHallSubject = PublishSubject.create();

    public Observable<List<LPBranchHallListInfo>> getObservableOfBranchHallInfoList() {
        return branchHallSubject;
    }

    public void sendBranchHalls(List<LPBranchHallListInfo> halls) {
        branchHallSubject.onNext(halls);
    }
}
