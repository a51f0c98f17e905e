/*
 * Receives two asynchronous results for the activity: a loaded Vosk speech model, which is stored
 * on the activity, and in-app purchase updates. Each purchase in a successful update is consumed
 * through the activity's billing client, and a PurchaseHandler receives the consume result. Any
 * other outcome is sent to the page through snePurchaseCallback as a FAIL JSON with an empty
 * orderId.
 */
package app.handler

import app.billing.PurchaseHandler
import app.callback.ModelCallback
import logging.Logger2
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import org.json.JSONObject
import org.vosk.Model

// 접근 Activity
class PurchaseListener(private val activity: WebviewActivity) : PurchasesUpdatedListener, ModelCallback {

    override fun onModelLoaded(obj: Any?) {

        // A null result is stored as null, while an object of any other type throws
        // ClassCastException.
        activity.voskModel = obj as Model?
        if (activity.mStateRecog == 0) {
            Logger2.log(arrayOf<Any>(), "AOS_MAX] STATE_START")
        } else {
            Logger2.log(arrayOf<Any>(), "AOS_MAX] STATE_READY")
        }


    }

    /**
     * 인앱결제 완료 여부 콜백
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        Logger2.log(arrayOf<Any>(), "WebviewActivity] billingResult.responseCode " + billingResult.responseCode)
        // Response code 0 means OK, but an OK update with a null list still takes the failure
        // branch.
        if (billingResult.responseCode == 0 && purchases != null) {
            for (purchase in purchases) {
                // A new handler is built for each purchase, so each consume result is matched to
                // its own purchase.
                val purchaseHandler = PurchaseHandler(4, purchase, activity)
                val billingManager = activity.billingManager
                val parms = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingManager.billingClient.consumeAsync(parms, purchaseHandler)
            }
        }
        else {
            // 구매가 완료되지 않았을때
            Logger2.log(arrayOf<Any>(), "WebviewActivity] 결제 취소")
            val jo = JSONObject()
            jo.put("result", "FAIL")
            jo.put("orderId", "")
            Logger2.log(arrayOf<Any>(), "WebviewActivity] j $jo")
            val json = jo.toString()
            activity.sendCallback("snePurchaseCallback", json)
        }
    }



}
