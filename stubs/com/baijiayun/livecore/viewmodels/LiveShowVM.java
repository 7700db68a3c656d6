// Stand-in for the live-class SDK's live-sell parts (part of the in-memory room of LiveRoom): the
// room file's "products", whether students see them and their prices ("productVisible",
// "productPriceVisible"), the product being explained, reward config, gifts floating over the
// room, activities and live cards. The room file's "productVisible", "reward" and "card" are sent
// on entry; what the current user changes comes back on the observables, as the service would
// echo it, and later changes by others come from a test's call.
// Billing, pay and phone binding are not rebuilt: a balance is 0, a recharge order stays unpaid
// and a verification code is refused, unless a test's own call sets them (setAccountBalance,
// setRechargePaid, setVerificationCode).
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPLiveActiveModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPProductLinkClickEventModel;
import com.baijiayun.livecore.models.LPSearchProductModel;
import com.baijiayun.livecore.models.httpresponse.LPLiveCardModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardUpdateModel;
import com.baijiayun.livecore.models.livereward.LPRechargeOrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LiveShowVM {
    private final List<LPLiveProductModel> products;
    private boolean productVisible;
    private final boolean productPriceVisible;
    private LPLiveProductModel explainProduct = new LPLiveProductModel();
    private final PublishSubject<List<LPLiveProductModel>> sellProductsSubject = PublishSubject.create();
    private final PublishSubject<LPLiveProductModel> explainSubject = PublishSubject.create();
    private final PublishSubject<Boolean> priceVisibleSubject = PublishSubject.create();

    public LiveShowVM(List<LPLiveProductModel> products, boolean productVisible, boolean productPriceVisible) {
        this.products = products;
        this.productVisible = productVisible;
        this.productPriceVisible = productPriceVisible;
    }

    public List<LPLiveProductModel> getProducts() {
        return new ArrayList<>(products);
    }

    /** The products on sale, in their order. */
    public ArrayList<LPLiveProductModel> getProductsOnSale() {
        ArrayList<LPLiveProductModel> onSale = new ArrayList<>();
        for (LPLiveProductModel product : products) {
            if (product.isOnShelf()) {
                onSale.add(product);
            }
        }
        return onSale;
    }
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

    public boolean isProductPriceVisible() {
        return productPriceVisible;
    }

    /** The product being explained; one with an empty id when none is. */
    public LPLiveProductModel getExplainProduct() {
        return explainProduct;
    }

    public void requestChangeSaleState(String id, boolean onShelf) {
        for (LPLiveProductModel product : products) {
            if (product.id.equals(id)) {
                product.onShelf = onShelf;
            }
        }
        sellProductsSubject.onNext(getProducts());
    }

    /** Explains the product of this id; an empty id ends the explaining. */
    public void requestExplainProduct(String id) {
        LPLiveProductModel explained = new LPLiveProductModel();
        for (LPLiveProductModel product : products) {
            if (product.id.equals(id)) {
                explained = product;
            }
        }
        explainProduct = explained;
        explainSubject.onNext(explained);
    }

    /** The products whose name holds the query. */
    public Observable<LPSearchProductModel> getObservableOfSearchResults(String query) {
        return Observable.fromCallable(() -> {
            List<LPLiveProductModel> found = new ArrayList<>();
            for (LPLiveProductModel product : products) {
                if (product.name != null && product.name.contains(query)) {
                    found.add(product);
                }
            }
            return new LPSearchProductModel(found);
        });
    }

    /** Puts the products on sale in this order, each numbered by its place, ahead of the others. */
    public Observable<Boolean> requestSortOnSellProducts(List<LPLiveProductModel> sorted) {
        return Observable.fromCallable(() -> {
            products.removeAll(sorted);
            products.addAll(0, sorted);
            for (int i = 0; i < sorted.size(); i++) {
                sorted.get(i).serialNumber = i + 1;
            }
            sellProductsSubject.onNext(getProducts());
            return true;
        });
    }

    public Observable<List<LPLiveProductModel>> getObservableOfSellProducts() {
        return sellProductsSubject;
    }

    public Observable<LPLiveProductModel> getObservableOfProductExplain() {
        return explainSubject;
    }

    public Observable<Boolean> getObservableOfProductPriceVisible() {
        return priceVisibleSubject;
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

    // Rewards of the live-sell room: the reward account (by the token of a bound phone), its
    // recharge and the phone binding.

    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, String> verificationCodes = new HashMap<>();
    private final List<LPLiveRewardConfigModel> rewards = new ArrayList<>();
    private boolean rechargePaid;
    private int orders;

    /** The account's balance in cents; an empty token is refused. */
    public Observable<Integer> getAccountBalance(String token) {
        if (token == null || token.isEmpty()) {
            return Observable.error(new IllegalArgumentException("no reward account"));
        }
        Integer balance = balances.get(token);
        return Observable.just(balance == null ? 0 : balance);
    }

    /** Sets an account's balance in cents (a test's call). */
    public void setAccountBalance(String token, int cents) {
        balances.put(token, cents);
    }

    /** Sends a verification code to the phone: true only for a phone whose code a test has set. */
    public Observable<Boolean> getVerificationCode(String phone) {
        return Observable.just(verificationCodes.containsKey(phone));
    }

    /** The code that the phone gets (a test's call). */
    public void setVerificationCode(String phone, String code) {
        verificationCodes.put(phone, code);
    }

    /** The token of the phone's reward account when the code is the one sent, else refused. */
    public Observable<String> checkPhoneCode(String phone, String code) {
        if (code == null || !code.equals(verificationCodes.get(phone))) {
            return Observable.error(new IllegalArgumentException("verification code is wrong"));
        }
        return Observable.just("token-" + phone);
    }

    /** A recharge order of the amount in cents, to pay in the pay app. */
    public Observable<LPRechargeOrderModel> getObservableOfStartRecharge(int cents, String token) {
        if (token == null || token.isEmpty()) {
            return Observable.error(new IllegalArgumentException("no reward account"));
        }
        return Observable.just(new LPRechargeOrderModel(String.valueOf(++orders), cents, token));
    }

    /** Whether the order is paid (then its amount is on the account): unpaid unless a test set it. */
    public Observable<Boolean> requestRechargeResult(LPRechargeOrderModel order) {
        if (rechargePaid) {
            Integer balance = balances.get(order.token);
            balances.put(order.token, (balance == null ? 0 : balance) + order.amount);
        }
        return Observable.just(rechargePaid);
    }

    /** The pay app pays the orders from now on (a test's call). */
    public void setRechargePaid(boolean paid) {
        rechargePaid = paid;
    }

    /**
     * Sends a reward (a cash amount or a gift) from the account: a paid one is refused when the
     * balance is short, else taken from it. A gift with special effects shows over the room.
     */
    public Observable<Boolean> requestReward(String token, LPLiveRewardConfigModel reward) {
        int cents = Math.round(reward.price * 100);
        if (cents > 0) {
            Integer balance = balances.get(token);
            if (balance == null || balance < cents) {
                return Observable.error(new IllegalStateException("balance is short"));
            }
            balances.put(token, balance - cents);
        }
        rewards.add(reward);
        if (reward.specialEffects != 0) {
            specialEffectsSubject.onNext(reward);
        }
        return Observable.just(true);
    }

    public List<LPLiveRewardConfigModel> getRewards() {
        return rewards;
    }
}
