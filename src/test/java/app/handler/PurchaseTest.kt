package app.handler

import app.billing.PurchaseHandler
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kr.velvitia.speakingmax.ad.WebScreen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 13: snePurchase through Play Billing, answered to snePurchaseCallback. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val buy = JSONObject().put("data", JSONObject().put("callback", "cbBuy").put("productId", "item1")).toString()

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    @Test
    fun purchaseWithoutPlayStoreAnswersFail() {
        val screen = WebScreen.open()
        screen.page.snePurchase(buy)
        val answer = JSONObject(screen.answer("snePurchaseCallback")!!)
        assertEquals("FAIL", answer.getString("result"))
        assertEquals("", answer.getString("orderId"))
        assertEquals("item1", screen.activity.billingManager.productId)
    }

    @Test
    fun paidPurchaseIsConsumedAndOnlyAConsumedOneAnswersSuccess() {
        val screen = WebScreen.open()
        screen.page.snePurchase(buy)
        screen.answer("snePurchaseCallback")
        val purchase = Purchase("""{"orderId":"GPA.1","productId":"item1","purchaseToken":"tok1","purchaseState":1}""", "sig")
        val before = screen.loaded.size

        // Paid, but the client is not connected: the consume fails and the page is told FAIL.
        screen.activity.purchaseListener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase))
        screen.waitFor { screen.loaded.size > before }
        System.err.println("DBG " + screen.loaded.drop(before))
        val failed = screen.loaded.drop(before).single { it.startsWith("javascript:snePurchaseCallback(") }
        assertEquals("FAIL", JSONObject(screen.argument(failed)).getString("result"))

        // The consume answer OK (kind 4) hands the order id to the page.
        val consumed = screen.loaded.size
        PurchaseHandler(4, purchase, screen.activity).onConsumeResponse(result(BillingResponseCode.OK), "tok1")
        screen.waitFor { screen.loaded.size > consumed }
        val paid = JSONObject(screen.argument(screen.loaded.drop(consumed).single { it.startsWith("javascript:snePurchaseCallback(") }))
        assertEquals("SUCCESS", paid.getString("result"))
        assertEquals("GPA.1", paid.getString("orderId"))
    }
}
