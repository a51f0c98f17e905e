/*
 * Base activity for the web screens. It checks whether the installed Chrome and system WebView are
 * recent enough, asks for runtime permissions by SDK level, builds a two-button dialog whose
 * buttons go to DialogClickListener, and saves a deeplink before opening CustomDialogActivity.
 * onCreate keeps the screen on and registers the activity with the process lifecycle.
 */
package app.webview

import app.runner.ActivityPermissions

import dialog.DialogBuilder

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.LifecycleObserver

import androidx.appcompat.app.AppCompatActivity

import kr.velvitia.speakingmax.ad.popup.CustomDialogActivity

import logging.Logger2 as Logger

abstract class BaseWebActivity : AppCompatActivity(), LifecycleObserver {
	fun isChromeSupported(): Boolean {
		try {
			val chromePackInfo = this.packageManager.getPackageInfo("com.android.chrome", 0)
			if (chromePackInfo.applicationInfo.enabled) {
				// Only the major version counts: "79.0.3945.136" splits to 79, which is below 80,
				// so the check returns false. A disabled package skips the comparison and counts
				// as supported.
				val chromeVersion = Integer.parseInt(chromePackInfo.versionName.split(".")[0])
				Logger.debug(arrayOf(), "크롬 checkChromeVersion $chromeVersion ${chromePackInfo.applicationInfo.enabled}")
				if (chromeVersion < 80) return false
			}
		} catch (e: Exception) {
			// a missing or unreadable package counts as supported
		}
		return true
	}

	fun isWebViewSupported(): Boolean {
		try {
			val chromePackInfo = this.packageManager.getPackageInfo("com.google.android.webview", 0)
			if (chromePackInfo.applicationInfo.enabled) {
				// Uses the same major-version rule as the Chrome check; 80 or above, or a disabled
				// WebView package, is treated as supported.
				val webViewVersion = Integer.parseInt(chromePackInfo.versionName.split(".")[0])
				Logger.debug(arrayOf(), "시스템 웹뷰 version name: $webViewVersion ${chromePackInfo.applicationInfo.enabled}")
				if (webViewVersion < 80) return false
			}
		} catch (e: Exception) {
			// a missing or unreadable package counts as supported
		}
		return true
	}

	fun requestPermissions() {
		// From API 33 the three media-read permissions take the place of WRITE_EXTERNAL_STORAGE;
		// camera and audio recording are requested on every level.
		if (Build.VERSION.SDK_INT >= 33) {
			ActivityPermissions.request(this, arrayOf(
				Manifest.permission.CAMERA,
				Manifest.permission.READ_MEDIA_IMAGES,
				Manifest.permission.READ_MEDIA_VIDEO,
				Manifest.permission.READ_MEDIA_AUDIO,
				Manifest.permission.RECORD_AUDIO
			))
		} else {
			ActivityPermissions.request(this, arrayOf(
				Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO
			))
		}
	}

	open fun createDialog(title: String, message: String): DialogBuilder {
		val builder = DialogBuilder(this)
		val params = builder.params
		params.title = title
		params.message = message
		params.positiveText = "설정"
		// Kind 0 makes the positive button ask for the permissions again; kind 1 makes the
		// negative button show a hint toast.
		params.positiveListener = DialogClickListener(this, 0)
		params.negativeText = "취소"
		params.negativeListener = DialogClickListener(this, 1)
		return builder
	}

	fun launchCustomDialog(deeplink: String?, type: Int, reqId: Int) {
		// A null deeplink leaves any previously stored value in place.
		if (deeplink != null) {
			Logger.debug(arrayOf(), "PreferenceManager.setString $deeplink")
			val editor = this.getSharedPreferences("rebuild_preference", MODE_PRIVATE).edit()
			editor.putString("deeplink", deeplink)
			// commit writes synchronously, so the deeplink is saved before the dialog activity
			// starts.
			editor.commit()
			Logger.debug(arrayOf(), "PreferneceManager setString 완료")
		}
		val intent = Intent(this, CustomDialogActivity::class.java)
		intent.putExtra("type", type)
		intent.putExtra("reqId", reqId)

		// The type doubles as the request code, so the result comes back keyed by type, and reqId
		// only travels as an extra.
		startActivityForResult(intent, type)
		// enter animation resource
		overridePendingTransition(2130771996, 0)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		ProcessLifecycleOwner.get().lifecycle.addObserver(this)
	}
}
