// Stand-in for the live-class SDK's live-sell view model (part of the in-memory room of LiveRoom):
// the room file's "products", whether students see them and their prices ("productVisible",
// "productPriceVisible"), and the product being explained. What the current user changes comes
// back on the observables, as the service would echo it.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPSearchProductModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LiveShowVM {
    private final List<LPLiveProductModel> products;
    private final boolean productVisible;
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
}
