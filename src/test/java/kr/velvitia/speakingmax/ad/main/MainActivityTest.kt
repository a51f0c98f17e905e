/*
 * Checks MainActivity's permission gate. With CAMERA, WRITE_EXTERNAL_STORAGE and RECORD_AUDIO
 * granted, it opens WebviewActivity at once with the deeplink extra and finishes. Otherwise it
 * requests them with code 1001 and opens the web screen on any answer.
 */
package kr.velvitia.speakingmax.ad.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import kr.velvitia.speakingmax.ad.WebScreen
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = WebScreen.app
    private fun launch() = Robolectric.buildActivity(
        MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("deeplink", "speakingmax://x")
    ).setup()

    @Test
    fun grantedPermissionsOpenTheWebScreenWithTheLinkAndANewLinkReachesTheViewModel() {
        WebScreen.boot()
        // boot grants camera and audio but not WRITE_EXTERNAL_STORAGE, the third permission the
        // screen asks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = launch()
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, web.component!!.className)
        assertEquals("speakingmax://x", web.getStringExtra("deeplink"))
        assertTrue(main.get().isFinishing)

        // A later intent's param_scheme Uri is stored as a string on the activity-scoped
        // MainViewModel.
        main.newIntent(Intent().putExtra("param_scheme", Uri.parse("speakingmax://lesson/4")))
        assertEquals("speakingmax://lesson/4", ViewModelProvider(main.get()).get(MainViewModel::class.java).deepLink)
    }

    @Test
    fun missingPermissionsAreAskedAndAnyAnswerOpensTheWebScreen() {
        // Without boot no permission is granted, so launching makes the request.
        val main = launch()
        val asked = shadowOf(main.get()).lastRequestedPermission
        assertEquals(1001, asked.requestCode)
        assertEquals(
            listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
            asked.requestedPermissions.toList()
        )
        // Clearing the queue leaves only the starts made by the result calls below.
        shadowOf(app).clearNextStartedActivities()
        main.get().onRequestPermissionsResult(7, asked.requestedPermissions, IntArray(0))
        assertNull("another request code is ignored", shadowOf(app).nextStartedActivity)
        // An empty result, as when the request is cancelled, still shows the toast and opens the
        // web screen with the deeplink.
        main.get().onRequestPermissionsResult(1001, asked.requestedPermissions, IntArray(0))
        assertEquals("앱 기능을 사용하려면 권한이 필요합니다.", ShadowToast.getTextOfLatestToast())
        assertEquals("speakingmax://x", shadowOf(app).nextStartedActivity.getStringExtra("deeplink"))
    }
}
