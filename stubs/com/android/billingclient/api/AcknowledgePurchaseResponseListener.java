// Stand-in for Play Store billing (host service, not rebuilt); only a test's own call queues a purchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
