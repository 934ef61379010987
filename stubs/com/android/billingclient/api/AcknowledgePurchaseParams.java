// Stand-in for Play Store billing (host service, not rebuilt); only a test's own call queues a purchase.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String token;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams p = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String token) {
            p.token = token;
            return this;
        }

        public Builder setDeveloperPayload(String payload) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return p;
        }
    }
}
