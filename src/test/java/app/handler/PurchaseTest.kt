package app.handler

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Looper
import app.billing.PurchaseHandler
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.vending.billing.InAppBillingService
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

    /**
     * Counts only snePurchaseCallback calls among everything the page loaded.
     */
    private fun WebScreen.Opened.purchaseAnswers() = loaded.filter { it.startsWith("javascript:snePurchaseCallback(") }

    /** A device with the Play Store's billing service: the stand-in in stubs/, which takes no payment. */
    private fun installPlayStore() {
        // The billing client finds the Play Store by resolving this bind intent.
        val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        val store = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "com.android.vending"; name = InAppBillingService::class.java.name } }
        shadowOf(WebScreen.app.packageManager).addResolveInfoForIntent(bind, store)
        // Binding to that component returns this in-process service.
        shadowOf(WebScreen.app).setComponentNameAndServiceForBindService(ComponentName("com.android.vending", store.serviceInfo.name), InAppBillingService())
    }

    @Test
    fun purchaseThroughThePlayStoreIsAnsweredUnpaid() {
        val screen = WebScreen.open()
        // No Play Store: the setup answer is not OK, and (as first written) the page is not told.
        screen.page.snePurchase(buy)
        // Runs pending main-thread work, such as the setup answer, before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(screen.activity.billingManager.billingClient.isReady)
        assertTrue(screen.purchaseAnswers().isEmpty())

        // With the store: set up, product details, purchase flow; the store takes no payment and the page is told FAIL.
        installPlayStore()
        screen.page.snePurchase(buy)
        val billing = screen.activity.billingManager
        assertEquals("item1", billing.productId)
        // The same listener object, not a copy.
        assertSame(screen.activity.purchaseListener, billing.listener)
        val answer = JSONObject(screen.answer("snePurchaseCallback")!!)
        // Setup succeeded once the store resolved.
        assertTrue(billing.billingClient.isReady)
        assertEquals("FAIL", answer.getString("result"))
        // A FAIL carries an empty orderId, not a missing one.
        assertEquals("", answer.getString("orderId"))
    }

    @Test
    fun paidPurchaseIsConsumedAndOnlyAConsumedOneAnswersSuccess() {
        val screen = WebScreen.open()
        screen.page.snePurchase(buy)
        val purchase = Purchase("""{"orderId":"GPA.1","productId":"item1","purchaseToken":"tok1","purchaseState":1}""", "sig")

        // Paid, but the client is not connected: the consume fails and the page is told FAIL.
        screen.activity.purchaseListener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase))
        // Answers arrive asynchronously, so wait before reading.
        screen.waitFor { screen.purchaseAnswers().isNotEmpty() }
        // single(): exactly one answer so far, the consume failure.
        assertEquals("FAIL", JSONObject(screen.argument(screen.purchaseAnswers().single())).getString("result"))

        // The consume answer OK (kind 4) hands the order id to the page.
        PurchaseHandler(4, purchase, screen.activity).onConsumeResponse(result(BillingResponseCode.OK), "tok1")
        screen.waitFor { screen.purchaseAnswers().size > 1 }
        // Index 1: the answer from the OK consume, after the earlier FAIL.
        val paid = JSONObject(screen.argument(screen.purchaseAnswers()[1]))
        assertEquals("SUCCESS", paid.getString("result"))
        assertEquals("GPA.1", paid.getString("orderId"))
    }
}
