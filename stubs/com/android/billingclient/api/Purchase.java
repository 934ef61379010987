// Stand-in for Play Store billing (host service, not rebuilt); only a test's own call queues a purchase.
package com.android.billingclient.api;

public class Purchase {
    private final String token;
    private final int state;
    boolean acknowledged;

    public Purchase(String sku, String purchaseToken, int purchaseState) {
        this.token = purchaseToken;
        this.state = purchaseState;
    }

    public String getPurchaseToken() {
        return token;
    }

    public int getPurchaseState() {
        return state;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
