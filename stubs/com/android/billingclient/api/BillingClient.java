// Stand-in for Play Store billing (host service, not rebuilt); only a test's own call queues a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class BillingClient {
    private static final LinkedList<Purchase> QUEUE = new LinkedList<>();
    private static final List<Purchase> ALL = new ArrayList<>();
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private PurchasesUpdatedListener listener;
    private boolean ready;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final BillingClient c = new BillingClient();

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            c.listener = listener;
            return this;
        }

        public BillingClient build() {
            return c;
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public void startConnection(BillingClientStateListener l) {
        ready = true;
        // Reports OK at once on the caller's thread; the real client connects to the Play Store
        // service and answers asynchronously.
        l.onBillingSetupFinished(OK);
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        // Details are made for every requested SKU, whether or not the store knows it.
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku));
        }
        l.onSkuDetailsResponse(OK, list);
    }

    /** The purchase screen answers later, on the main thread, as the store's does. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase p = QUEUE.poll();
        if (p != null) {
            ALL.add(p);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (p != null) {
                    listener.onPurchasesUpdated(OK, Collections.singletonList(p));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return OK;
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener l) {
        // History is always empty, unlike the real client's list of past purchases.
        l.onPurchaseHistoryResponse(OK, new ArrayList<>());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        for (Purchase p : ALL) {
            if (Objects.equals(p.getPurchaseToken(), params.token)) {
                p.acknowledged = true;
            }
        }
        l.onAcknowledgePurchaseResponse(OK);
    }
}
