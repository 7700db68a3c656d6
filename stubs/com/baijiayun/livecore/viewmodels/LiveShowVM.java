// Stand-in for the live-class SDK's live-sell parts (part of the in-memory room of LiveRoom):
// products shown or hidden, reward config, gifts floating over the room, activities and live
// cards. The room file's "productVisible", "reward" and "card" are sent on entry; later changes by
// others come from a test's call.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPLiveActiveModel;
import com.baijiayun.livecore.models.LPProductLinkClickEventModel;
import com.baijiayun.livecore.models.httpresponse.LPLiveCardModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardUpdateModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LiveShowVM {
    private boolean productVisible;
    private final List<LPProductLinkClickEventModel> productLinkClicks = new ArrayList<>();
    private final PublishSubject<LPLiveRewardConfigModel> specialEffectsSubject = PublishSubject.create();
    private final PublishSubject<Boolean> productVisibleSubject = PublishSubject.create();
    private final PublishSubject<LPLiveRewardUpdateModel> rewardConfigSubject = PublishSubject.create();
    private final PublishSubject<LPLiveActiveModel> activePublishSubject = PublishSubject.create();
    private final PublishSubject<LPLiveActiveModel> activeInfoSubject = PublishSubject.create();
    private final PublishSubject<LPLiveCardModel> liveCardSubject = PublishSubject.create();

    public boolean isProductVisible() {
        return productVisible;
    }

    public Observable<LPLiveRewardConfigModel> getObservableOfSpecialEffectsDisplay() {
        return specialEffectsSubject;
    }

    public Observable<Boolean> getObservableOfProductVisible() {
        return productVisibleSubject;
    }

    public Observable<LPLiveRewardUpdateModel> getObservableOfRewardConfigUpdate() {
        return rewardConfigSubject;
    }

    public Observable<LPLiveActiveModel> getObservableOfActivePublish() {
        return activePublishSubject;
    }

    public Observable<LPLiveActiveModel> getObservableOfActiveInfoChange() {
        return activeInfoSubject;
    }

    public Observable<LPLiveCardModel> getObservableOfLiveCard() {
        return liveCardSubject;
    }

    /** The report of a click on a product link; the service keeps it. */
    public void uploadProductLinkClickEvent(LPProductLinkClickEventModel event) {
        productLinkClicks.add(event);
    }

    public List<LPProductLinkClickEventModel> getProductLinkClicks() {
        return productLinkClicks;
    }

    /** Someone sends a gift with special effects (a test's call). */
    public void specialEffectsDisplay(LPLiveRewardConfigModel gift) {
        specialEffectsSubject.onNext(gift);
    }

    /** The teacher shows or hides the products (the room file on entry, or a test's call). */
    public void productVisible(boolean visible) {
        productVisible = visible;
        productVisibleSubject.onNext(visible);
    }

    /** The reward config changes (the room file on entry, or a test's call). */
    public void rewardConfigUpdate(LPLiveRewardUpdateModel update) {
        rewardConfigSubject.onNext(update);
    }

    /** An activity is published, or its info changes (a test's call). */
    public void activePublish(LPLiveActiveModel active, boolean changed) {
        (changed ? activeInfoSubject : activePublishSubject).onNext(active);
    }

    /** The teacher shows a live card (the room file on entry, or a test's call). */
    public void showLiveCard(LPLiveCardModel card) {
        liveCardSubject.onNext(card);
    }
}
