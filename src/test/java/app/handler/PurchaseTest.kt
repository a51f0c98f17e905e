package app.handler

import android.os.Looper
import app.billing.PurchaseHandler
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kr.velvitia.speakingmax.ad.WebScreen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 13: snePurchase through Play Billing, answered to snePurchaseCallback. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val buy = WebScreen.param("callback" to "cbBuy", "productId" to "item1")

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    private fun WebScreen.Opened.purchaseAnswers() = loaded.filter { it.startsWith("javascript:snePurchaseCallback(") }

    @Test
    fun purchaseStartsBillingAndAnUnpaidOutcomeAnswersFail() {
        val screen = WebScreen.open()
        screen.page.snePurchase(buy)
        shadowOf(Looper.getMainLooper()).idle()
        val billing = screen.activity.billingManager
        assertEquals("item1", billing.productId)
        assertSame(screen.activity.purchaseListener, billing.listener)
        // No Play Store: the setup answer is not OK, and (as first written) the page is not told.
        assertFalse(billing.billingClient.isReady)
        assertTrue(screen.purchaseAnswers().isEmpty())

        // Play Billing reports the purchase flow cancelled: the page is told FAIL.
        billing.listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
        val answer = JSONObject(screen.answer("snePurchaseCallback")!!)
        assertEquals("FAIL", answer.getString("result"))
        assertEquals("", answer.getString("orderId"))
    }

    @Test
    fun paidPurchaseIsConsumedAndOnlyAConsumedOneAnswersSuccess() {
        val screen = WebScreen.open()
        screen.page.snePurchase(buy)
        val purchase = Purchase("""{"orderId":"GPA.1","productId":"item1","purchaseToken":"tok1","purchaseState":1}""", "sig")

        // Paid, but the client is not connected: the consume fails and the page is told FAIL.
        screen.activity.purchaseListener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase))
        screen.waitFor { screen.purchaseAnswers().isNotEmpty() }
        assertEquals("FAIL", JSONObject(screen.argument(screen.purchaseAnswers().single())).getString("result"))

        // The consume answer OK (kind 4) hands the order id to the page.
        PurchaseHandler(4, purchase, screen.activity).onConsumeResponse(result(BillingResponseCode.OK), "tok1")
        screen.waitFor { screen.purchaseAnswers().size > 1 }
        val paid = JSONObject(screen.argument(screen.purchaseAnswers()[1]))
        assertEquals("SUCCESS", paid.getString("result"))
        assertEquals("GPA.1", paid.getString("orderId"))
    }
}
