package billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * One purchase of [productId]: the Play Billing client whose purchase updates go to [listener],
 * and the activity that the billing flow is shown on.
 */
class BillingHelper(val activity: Activity, val listener: PurchasesUpdatedListener, val productId: String) {
    /**
     * build() throws unless enablePendingPurchases was called; every purchase update, pending ones
     * included, goes to listener.
     */
    val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .setListener(listener)
        .enablePendingPurchases()
        .build()
}
