// Stand-in for the live-class SDK's toolbox (part of the in-memory room of LiveRoom): lotteries
// that others draw come from a test's call.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ToolBoxVM {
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
