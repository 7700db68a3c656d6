// Stand-in for the live-class SDK's toolbox (part of the in-memory room of LiveRoom): the lottery
// winner's form and the roll call. A roll call runs until endRollCall, the service's timer, which
// a test calls; students answer through answerRollCall (a test's call).
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ToolBoxVM {
    private final LiveRoom room;
    /** The winners' forms sent, by the lottery's begin time: name, phone, address. */
    public final Map<Long, String[]> lotteryForms = new LinkedHashMap<>();
    private Map<String, Boolean> rollCall;
    private final PublishSubject<Integer> rollCallStartSubject = PublishSubject.create();
    private final PublishSubject<LPRoomRollCallResultModel> rollCallResultSubject = PublishSubject.create();

    public ToolBoxVM(LiveRoom room) {
        this.room = room;
    }

    /** Sends the winner's form of the lottery that began at beginTime; the service answers once kept. */
    public Observable<Boolean> sendLotteryResult(long beginTime, String name, String phone, String address) {
        return Observable.fromCallable(() -> {
            lotteryForms.put(beginTime, new String[]{name, phone, address});
            return true;
        });
    }

    /** Starts a roll call of the students in the room, for duration seconds. */
    public void startRollCall(int duration) {
        rollCall = new LinkedHashMap<>();
        for (IUserModel user : room.getOnlineUserVM().getStudentList()) {
            rollCall.put(user.getNumber(), false);
        }
        rollCallStartSubject.onNext(duration);
    }

    public Observable<Integer> getObservableOfRollCallStart() {
        return rollCallStartSubject;
    }

    /** A student answers the roll call (a test's call). */
    public void answerRollCall(String number) {
        if (rollCall != null && rollCall.containsKey(number)) {
            rollCall.put(number, true);
        }
    }

    /** The roll call's time is up: the service sends who answered and who did not. */
    public void endRollCall() {
        LPRoomRollCallResultModel result = new LPRoomRollCallResultModel();
        for (Map.Entry<String, Boolean> entry : rollCall.entrySet()) {
            LPRoomRollCallResultModel.User user = new LPRoomRollCallResultModel.User(entry.getKey(), room.person(entry.getKey()).getName());
            (entry.getValue() ? result.ackList : result.nackList).add(user);
        }
        rollCall = null;
        rollCallResultSubject.onNext(result);
    }

    public Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult() {
        return rollCallResultSubject;
    }
}
