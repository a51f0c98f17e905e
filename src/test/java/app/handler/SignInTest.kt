/*
 * Drives the web screen's Kakao and Naver sign-in entry points under Robolectric and checks what
 * the activity sends back to the page. Each test opens a fresh screen. It then either calls a page
 * method such as sneLoginKakao, or sets the activity's callbackName and invokes its callbacks
 * directly. The answer is read back from the JavaScript the activity loaded, picked out by
 * callback name. The Naver tests replace the activity's mOAuthLoginModule with a SignedIn module
 * so that profile requests return fixed JSON, then run naverLoginHandler with true.
 */
package app.handler

import android.content.Context
import android.os.Looper
import com.nhn.android.naverlogin.OAuthLogin
import com.nhn.android.naverlogin.OAuthLoginHandler
import kr.velvitia.speakingmax.ad.WebScreen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 12: Kakao and Naver sign-in as the page starts them, answered "not signed in". */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Builds a page-method argument holding one callback entry; each test uses its own name so its
     * answer can be picked out of what was loaded.
     */
    private fun param(callback: String) = WebScreen.param("callback" to callback)

    @Test
    fun kakaoSignInNotDoneAnswersThePageFail() {
        val screen = WebScreen.open()
        screen.page.sneLoginKakao(param("cbKakao"))
        // The !! fails the test at once if no call to cbKakao was loaded.
        val answer = JSONObject(screen.answer("cbKakao")!!)
        assertEquals("KAKAO", answer.getString("type"))
        assertEquals("FAIL", answer.getString("result"))
        assertFalse(answer.has("access_token"))
    }

    @Test
    fun kakaoTokenIsHandedToThePage() {
        val screen = WebScreen.open()
        // kakaoLoginCallback answers to whatever callback name is stored on the activity, so it is
        // set here directly instead of through sneLoginKakao.
        screen.activity.callbackName = "cbKakao"
        // A token with a null error is the success case: the answer carries access_token and,
        // unlike the failure case, no result key.
        screen.activity.kakaoLoginCallback("tok-1", null)
        val answer = JSONObject(screen.answer("cbKakao")!!)
        assertEquals("tok-1", answer.getString("access_token"))
        assertFalse(answer.has("result"))
    }

    /** As the app is written, a failed Naver sign-in is only logged: the page gets no answer. */
    @Test
    fun naverSignInCancelledReachesTheHandlerAndSendsNothing() {
        val screen = WebScreen.open()
        screen.page.sneLoginNaver(param("cbNaver"))
        // The task (mode 1) starts the sign-in; the module reports it cancelled to the handler.
        assertTrue(screen.waitFor { screen.activity.mOAuthLoginModule.getLastErrorCode(screen.activity).code == "user_cancel" })
        // Idling the main looper lets anything the handler posted run first; without it the check
        // below could pass only because nothing had run yet.
        shadowOf(Looper.getMainLooper()).idle()
        // callbackName still holds cbNaver, so the request was taken up, yet no cbNaver call
        // appears in what was loaded.
        assertEquals("cbNaver", screen.activity.callbackName)
        assertTrue(screen.loaded.toString(), screen.loaded.none { it.startsWith("javascript:cbNaver(") })
    }

    /** A signed-in module whose profile request answers [profile] and which records a new sign-in. */
    private class SignedIn(val profile: String?) : OAuthLogin() {
        /**
         * Set when the code under test asks for a fresh sign-in instead of using the profile.
         */
        var restarted = false
        override fun getAccessToken(context: Context) = "AT"
        override fun getRefreshToken(context: Context) = "RT"
        override fun getTokenType(context: Context) = "bearer"
        /**
         * Every profile request returns the same text whatever the token or url; a null profile
         * models a request that gave nothing back.
         */
        override fun requestApi(context: Context, accessToken: String?, url: String) = profile
        override fun startOauthLoginActivity(context: Context, handler: OAuthLoginHandler) { restarted = true }
    }

    @Test
    fun naverProfileIsParsedForThePageAndMissingEmailRestartsSignIn() {
        val screen = WebScreen.open()
        val w = screen.activity
        w.callbackName = "cbNaver"
        w.mOAuthLoginModule = SignedIn("""{"resultcode":"00","response":{"id":"n1","enc_id":"E1","name":"Kim",
            "email":"k@x.kr","nickname":"kk","profile_image":"p.png","gender":"F"}}""")
        // run(true) reports a successful sign-in, so the handler fetches the profile through
        // requestApi and answers the page.
        w.naverLoginHandler.run(true)
        val answer = JSONObject(screen.answer("cbNaver")!!)
        assertEquals("NAVER", answer.getString("type"))
        assertEquals("n1", answer.getString("id"))
        // The page receives enc_id as access_token, not the module's token AT.
        assertEquals("E1", answer.getString("access_token"))
        assertEquals("k@x.kr", answer.getString("email"))
        // birthday is absent from this profile and comes back as an empty string rather than being
        // left out.
        assertEquals("", answer.getString("birthday"))
        assertEquals("F", answer.getString("gender"))

        val noEmail = SignedIn("""{"response":{"id":"n2","enc_id":"E2","name":"Lee","nickname":"l",
            "profile_image":"q.png","birthday":"01-02","gender":"M"}}""")
        w.mOAuthLoginModule = noEmail
        // Only calls loaded after this point are checked, because the first cbNaver answer is
        // still in the list.
        val before = screen.loaded.size
        w.naverLoginHandler.run(true)
        // The restart is polled with waitFor rather than checked once, as it need not have
        // happened when run returns.
        assertTrue(screen.waitFor { noEmail.restarted })
        assertEquals("필수 제공 항목에 동의해야합니다.", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.loaded.drop(before).none { it.startsWith("javascript:cbNaver(") })
    }

    @Test
    fun naverProfileRequestFailuresSendNothingAndConsentFreeFieldsMayBeAbsent() {
        val screen = WebScreen.open()
        val w = screen.activity
        w.callbackName = "cbNaver"
        // Two failing replies: nothing at all, and an error result code with no response object.
        for (reply in listOf(null, """{"resultcode":"024","message":"Authentication failed"}""")) {
            val failed = SignedIn(reply)
            w.mOAuthLoginModule = failed
            w.naverLoginHandler.run(true)
            // waitFor with a condition that is never true only gives pending work time to run; its
            // result is ignored.
            screen.waitFor(1) { false }
            // A failed request must not restart sign-in the way a missing email does.
            assertFalse(failed.restarted)
        }
        assertTrue(screen.loaded.none { it.startsWith("javascript:cbNaver(") })

        // Only id, enc_id, name and email are present; the other fields must still arrive, as
        // empty strings.
        w.mOAuthLoginModule = SignedIn("""{"response":{"id":"n3","enc_id":"E3","name":"Park","email":"p@x.kr"}}""")
        w.naverLoginHandler.run(true)
        val answer = JSONObject(screen.answer("cbNaver")!!)
        assertEquals("p@x.kr", answer.getString("email"))
        // The key doubles as the assertion message, so a failure names the field.
        for (k in listOf("nickname", "profile_image", "gender")) assertEquals(k, "", answer.getString(k))
    }
}
