package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdateCallback {

    /**
     * Implementations receive the result of a purchase flow with the purchases it reports.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

}
