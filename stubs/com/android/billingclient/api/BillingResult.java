// Stand-in for Play Store billing (host service, not rebuilt); only a test's own call queues a purchase.
package com.android.billingclient.api;

public class BillingResult {
    private final int code;

    public BillingResult(int code) {
        this.code = code;
    }

    public int getResponseCode() {
        return code;
    }

    public String getDebugMessage() {
        return "";
    }
}
