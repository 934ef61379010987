/*
 * Callback receiving a billing response code and subscription purchase history records.
 */
package family.comes.first.billing;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface HistoryFetcher {
    void ongetHistory(int code, List<PurchaseHistoryRecord> list);
}
