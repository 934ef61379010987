/*
 * Wraps the Play Billing client for subscriptions: it connects on construction, loads product
 * details into a LiveData map keyed by SKU, launches purchases from that map, acknowledges
 * purchases and fetches subscription history. querySkuDetailsAsync and startPurchaseFlow go
 * through startServiceConnectionIfNeeded, which runs their work at once if the client is ready or
 * after a successful connection. A successful connection also triggers a fresh details query, so
 * skusWithSkuDetails fills without a caller asking. Purchase results reach the listener passed to
 * the constructor, not this class, and destroy ends the connection.
 */
package family.comes.first.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingManager {
    /**
     * Latest SKU-to-details map; it stays null until the first OK details response is delivered,
     * and each later OK response replaces it whole.
     */
    public MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();
    private final Activity mActivity;
    private BillingClient mBillingClient;
    private static final String TAG = "InAppManager";

    public BillingManager(Activity activity, PurchasesUpdatedListener listener) {
        mActivity = activity;

        // Purchase updates, including pending ones, are delivered to the caller's listener rather
        // than handled here.
        mBillingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(listener)
                .build();
        // A null callback only opens the connection; a successful setup still loads SKU details on
        // its own.
        startServiceConnectionIfNeeded(null);
    }


    /**
     * Runs executeOnSuccess now if the client is connected, otherwise after setup returns OK; on
     * any other setup code the runnable is dropped and only a warning is logged, so callers get no
     * failure signal.
     */
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
        if (mBillingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {


            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int billingResponse = billingResult.getResponseCode();
                    if (billingResponse == BillingClient.BillingResponseCode.OK) {
                        Log.i(TAG, "onBillingSetupFinished() response: " + billingResponse);
                        // The queued request runs before the details refresh; querySkuDetails
                        // re-enters this method, finds the client ready and queries directly.
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }

                        querySkuDetails();
                    } else {
                        Log.w(TAG, "onBillingSetupFinished() error code: " + billingResponse);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only logged; the next request that finds the client not ready starts a new
                    // connection.
                    Log.w(TAG, "onBillingServiceDisconnected()");
                }
            });
        }
    }


    /**
     * Requests subscription details for the two fixed SKUs; results arrive later in
     * skusWithSkuDetails.
     */
    public void querySkuDetails() {
        Log.d(TAG, "querySkuDetails");
        final List<String> skuList = new ArrayList<>();
        skuList.add("android.test.purchased");
        skuList.add("com.familygps.week");
        Log.i(TAG, "querySkuDetailsAsync");
        this.querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList);
    }

    /**
     * Queries details for skuList of the given type once connected and publishes them as a map;
     * any non-OK code is only logged and the previous map stays as it was.
     */
    public void querySkuDetailsAsync(final String skuType, final List<String> skuList) {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList).setType(skuType).build();

                mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        switch (billingResult.getResponseCode()) {
                            case BillingClient.BillingResponseCode.OK: {
                                Log.i(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                                if (skuDetailsList == null) {
                                    Log.w(TAG, "onSkuDetailsResponse: null SkuDetails list");
                                    // An OK response without a list still publishes an empty map,
                                    // so observers see that the query finished.
                                    skusWithSkuDetails.postValue(Collections.<String, SkuDetails>emptyMap());
                                } else {
                                    // Keyed by SKU so startPurchaseFlow can look items up by id;
                                    // if two entries share a SKU the later one wins.
                                    Map<String, SkuDetails> newSkusDetailList = new HashMap<>();
                                    for (SkuDetails details : skuDetailsList) {
                                        newSkusDetailList.put(details.getSku(), details);
                                    }
                                    // postValue is used because this callback may run off the main
                                    // thread; getValue returns the new map only after it is
                                    // delivered on the main thread.
                                    skusWithSkuDetails.postValue(newSkusDetailList);
                                    Log.i(TAG, "onSkuDetailsResponse: count " + newSkusDetailList.size());
                                }
                                break;
                            }
                            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            case BillingClient.BillingResponseCode.ERROR: {
                                Log.i(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                                break;
                            }
                            case BillingClient.BillingResponseCode.USER_CANCELED: {
                                Log.i(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                                break;
                            }
                            default: {
                                Log.i(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the Play purchase screen for skuId using details already cached in skusWithSkuDetails;
     * the item type comes from those cached details.
     */
    public void startPurchaseFlow(final String skuId, final String billingType) {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
                SkuDetails skuDetails = skusWithSkuDetails.getValue() != null ? skusWithSkuDetails.getValue().get(skuId) : null;
                // Missing when no details response has been delivered yet or skuId was not among
                // the queried SKUs; the user gets a retry message while a fresh query starts.
                if (skuDetails == null) {
                    Log.e("Billing", "Could not find SkuDetails to make purchase.");
                    querySkuDetails();
                    Toast.makeText(mActivity, "Something went wrong, Please Try Again.", Toast.LENGTH_SHORT).show();
                    return;
                }

                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skusWithSkuDetails.getValue().get(skuId))
                        .build();
                // The outcome of the flow reaches the constructor's PurchasesUpdatedListener.
                mBillingClient.launchBillingFlow(mActivity, flowParams);
            }
        });
    }

    /**
     * Ends and releases the client only if it is currently connected; once it is released, no
     * other method of this manager may be called.
     */
    public void destroy() {

        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Acknowledges only the first purchase in the list, attaching the ad-channel JSON as developer
     * payload; the list must be non-empty or get(0) throws.
     */
    public void acknowledgement(final BillingResult billingResult, final List<Purchase> purchases) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchases.get(0).getPurchaseToken())
                .setDeveloperPayload(getPayload())
                .build();

        mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        });
    }

    /**
     * Builds a JSON payload from the stored ad channel, for example {"adChannel":"NULL"} when none
     * is saved, and returns "{}" if building the JSON throws.
     */
    private String getPayload() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String adChannel = pref.getString("adChannel", "NULL");
        JSONObject obj = new JSONObject();
        try {
            obj.put("adChannel", adChannel);
            return obj.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Delegates straight to gethistory, so the fetch starts at once instead of storing the
     * callback.
     */
    public void setonhistoryfetcher(HistoryFetcher inAppHistoryFetcher) {
        gethistory(inAppHistoryFetcher);
    }

    /**
     * Fetches subscription purchase history and hands the raw response code and record list to the
     * callback unfiltered; it calls the client directly without waiting for setup.
     */
    public void gethistory(final HistoryFetcher inAppHistoryFetcher) {
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        inAppHistoryFetcher.ongetHistory(billingResult.getResponseCode(), list);
                    }
                });
    }


}
