// Stand-in for the live-class SDK's toolbox (part of the in-memory room of LiveRoom): lotteries
// that others draw come from a test's call; the lottery winner's form and the roll call. A roll call runs until endRollCall, the service's timer, which
// a test calls; students answer through answerRollCall (a test's call).
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPBonusPointsModel;
import com.baijiayun.livecore.models.LPRedPacketPublishModel;
import com.baijiayun.livecore.models.LPResponderModel;
import java.util.List;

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

    /** Sends the winner's form of the lottery that began at beginTime; the service answers once kept, and refuses a second form. */
    public Observable<Boolean> sendLotteryResult(long beginTime, String name, String phone, String address) {
        return Observable.fromCallable(() -> {
            if (lotteryForms.containsKey(beginTime)) {
                throw new IllegalStateException("the form of this lottery is sent already");
            }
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

    // The EE room's toolbox: timer, answerer, responder, red packet and bonus points (the room
    // file's "bonusPoints" turns the points on). Teachers' and assistants' requests come back on
    // the observables, as the service sends them to everyone; others' answers and buzzes come
    // from answer and buzz (a test's call).
    private LPBJTimerModel timer;
    private LPAnswerModel answerModel;
    private LPResponderModel responder;
    private final Map<String, Integer> bonusPoints = new LinkedHashMap<>();
    private final PublishSubject<LPBJTimerModel> timerSubject = PublishSubject.create();
    private final PublishSubject<LPAnswerModel> answerSubject = PublishSubject.create();
    private final PublishSubject<LPResponderModel> responderSubject = PublishSubject.create();
    private final PublishSubject<LPRedPacketPublishModel> redPacketPublishSubject = PublishSubject.create();
    private final PublishSubject<LPBonusPointsModel> bonusPointsSubject = PublishSubject.create();

    /** Starts a countdown of duration seconds; a stop is a model that has not begun (startTime 0). */
    public void requestTimerStart(long duration) {
        if (room.isTeacherOrAssistant()) {
            timerStart(duration);
        }
    }

    /** A teacher starts a countdown (the current user's request, or a test's call). */
    public void timerStart(long duration) {
        timer = new LPBJTimerModel(duration, System.currentTimeMillis());
        timerSubject.onNext(timer);
    }

    public void requestTimerStop() {
        if (room.isTeacherOrAssistant() && timer != null) {
            timer = null;
            timerSubject.onNext(new LPBJTimerModel());
        }
    }

    public Observable<LPBJTimerModel> getObservableOfTimer() {
        return timerSubject;
    }

    /** Publishes a question with these options; its answers and end come on the same observable. */
    public void requestAnswerStart(List<String> options) {
        if (room.isTeacherOrAssistant()) {
            answerStart(options);
        }
    }

    /** A teacher publishes a question (the current user's request, or a test's call). */
    public void answerStart(List<String> options) {
        answerModel = new LPAnswerModel(options);
        answerSubject.onNext(answerModel);
    }

    public void requestAnswerEnd() {
        if (answerModel != null && room.isTeacherOrAssistant()) {
            answerModel.isActive = false;
            answerSubject.onNext(answerModel);
        }
    }

    /** The current user chooses the option at index. */
    public void submitAnswer(int index) {
        answer(room.getCurrentUser().getNumber(), index);
    }

    /** The person of this number chooses an option (a test's call); one answer each, while open. */
    public void answer(String number, int index) {
        if (answerModel != null && answerModel.isActive && !answerModel.answers.containsKey(number)
                && index >= 0 && index < answerModel.options.size()) {
            answerModel.answers.put(number, index);
            answerSubject.onNext(answerModel);
        }
    }

    public Observable<LPAnswerModel> getObservableOfAnswer() {
        return answerSubject;
    }

    /** Opens the responder: the first student to buzz wins it. */
    public void requestResponderStart() {
        if (room.isTeacherOrAssistant()) {
            responderStart();
        }
    }

    /** A teacher opens the responder (the current user's request, or a test's call). */
    public void responderStart() {
        responder = new LPResponderModel();
        responderSubject.onNext(responder);
    }

    /** The current user buzzes. */
    public void requestResponderBuzz() {
        buzz(room.getCurrentUser().getNumber());
    }

    /** The student of this number buzzes (a test's call); only the first of an open responder wins. */
    public void buzz(String number) {
        if (responder != null && responder.isActive && room.person(number) != null
                && room.person(number).getType() == LPConstants.LPUserType.Student) {
            responder.isActive = false;
            responder.winner = room.person(number);
            responderSubject.onNext(responder);
        }
    }

    public Observable<LPResponderModel> getObservableOfResponder() {
        return responderSubject;
    }

    /** Publishes a red packet of points for count students; at least a point each, else refused. */
    public boolean requestRedPacketPublish(int points, int count) {
        if (!room.isTeacherOrAssistant() || count <= 0 || points < count) {
            return false;
        }
        redPacketPublishSubject.onNext(new LPRedPacketPublishModel(points, count));
        return true;
    }

    public Observable<LPRedPacketPublishModel> getObservableOfRedPacketPublish() {
        return redPacketPublishSubject;
    }

    public boolean enableUseBonusPoints() {
        return room.flag("bonusPoints");
    }

    /** Awards points to the student of this number. */
    public void requestAddBonusPoints(String number, int points) {
        IUserModel user = room.person(number);
        if (enableUseBonusPoints() && room.isTeacherOrAssistant() && user != null) {
            int total = getBonusPoints(number) + points;
            bonusPoints.put(number, total);
            bonusPointsSubject.onNext(new LPBonusPointsModel(number, user.getName(), points, total));
        }
    }

    public int getBonusPoints(String number) {
        Integer points = bonusPoints.get(number);
        return points == null ? 0 : points;
    }

    public Observable<LPBonusPointsModel> getObservableOfBonusPointsAdd() {
        return bonusPointsSubject;
    }

    // Lotteries drawn by the teacher.
    private final PublishSubject<LPLotteryResultModel> lotterySubject = PublishSubject.create();
    private final PublishSubject<LPCommandLotteryModel> commandLotterySubject = PublishSubject.create();

    public Observable<LPLotteryResultModel> getObservableOfLottery() {
        return lotterySubject;
    }

    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        return commandLotterySubject;
    }

    /** The teacher draws a lottery (a test's call). */
    public void lottery(LPLotteryResultModel result) {
        lotterySubject.onNext(result);
    }

    /** The teacher starts a command lottery (a test's call). */
    public void commandLotteryStart(LPCommandLotteryModel model) {
        commandLotterySubject.onNext(model);
    }
}
