/*
 * Handles the product-details answer for a BillingHelper. On success with at least one result it
 * starts the billing flow for the first result on the helper's activity, and later purchase
 * updates go to the helper's listener.
 */
package callbacks

import android.view.ContentInfo
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import billing.BillingHelper

/** Kind 8: the product details answer of BillingHelper, which starts the purchase flow. */
class TaggedWrapper(val kind: Int, val target: Any?) : SkuDetailsResponseListener {

    constructor(info: ContentInfo) : this(0, info)

    override fun onSkuDetailsResponse(result: BillingResult, list: MutableList<SkuDetails>?) {
        // target must be a BillingHelper, or this cast throws ClassCastException.
        val manager = target as BillingHelper
        // A non-OK code, a null list or an empty list ends here, with no flow and no callback.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && !list.isNullOrEmpty()) {
            manager.billingClient.launchBillingFlow(
                manager.activity, BillingFlowParams.newBuilder().setSkuDetails(list[0]).build()
            )
        }
    }
}
