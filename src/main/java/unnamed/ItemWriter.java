package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface ItemWriter {

    /**
     * Implementations write through the given writer, receiving the Purchase list as the current stack.
     */
    public void write(BillingResult writer, List<Purchase> stack);

}
