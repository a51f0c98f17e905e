/*
 * Runs the network steps of the login flow off the main thread, with mode selecting which activity
 * the task serves. Mode 0 requests the signed-in user's profile for a WebviewActivity and passes a
 * reshaped JSON object to the page's callback. When the profile lacks a required field, mode 0
 * starts mode 1, which does no background work and reopens the OAuth login activity with the same
 * handler, so the user signs in again. Mode 2 serves an OAuthLoginActivity: it trades the
 * authorization data for tokens, stores them, sets the activity result and finishes the activity.
 */
package app.handler

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.widget.Toast

import com.nhn.android.naverlogin.connection.OAuthLoginConnection
import com.nhn.android.naverlogin.data.OAuthErrorCode
import com.nhn.android.naverlogin.data.OAuthLoginPreferenceManager
import com.nhn.android.naverlogin.data.OAuthResponse
import com.nhn.android.naverlogin.ui.OAuthLoginActivity

import kr.velvitia.speakingmax.R
import kr.velvitia.speakingmax.ad.web.WebviewActivity

import org.json.JSONException
import org.json.JSONObject

import logging.Logger2

class NaverLoginTask(val activity: Activity, val mode: Int) : AsyncTask<Void?, Void?, Any?>() {
	override fun onPreExecute() {
		when(mode) {
			// Only mode 2 makes the progress call, and any exception from it is ignored; mode 1
			// and modes above 2 use the superclass default.
			2 -> try {
				val host = activity as OAuthLoginActivity
				host.m.showProgressDlg(host.n, host.n.getString(R.string.lb_popup_progress_caption), null)
			} catch (e: Exception) {
			}
			
			0 -> {
				Logger2.log(arrayOf(), "WebviewActivity] onPreExecute")
			}
			
			else -> {
				super.onPreExecute()
			}
		}
	}
	
	override fun doInBackground(vararg params: Void?): Any? {
		val host = activity
		when (mode) {
			0 -> {
				host as WebviewActivity
				val loginModule = host.mOAuthLoginModule
				val context = host
				val accessToken = loginModule.getAccessToken(context)
				// The raw reply goes to onPostExecute on the main thread, where it is parsed.
				val response = host.mOAuthLoginModule.requestApi(context, accessToken, "https://openapi.naver.com/v1/nid/me")
				return response
			}
			
			1 -> {
				return null
			}
			
			else -> {
				// Every mode other than 0 and 1 lands here. A thrown exception becomes a
				// connection-error response, so onPostExecute always gets an OAuthResponse.
				var oauthResponse: OAuthResponse
				host as OAuthLoginActivity
				try {
					oauthResponse = OAuthLoginConnection.requestAccessToken(host.n, host.o.clientId,
						host.o.clientSecret, host.o.state, host.o.code)
				} catch (e: Exception) {
					oauthResponse = OAuthResponse(OAuthErrorCode.CLIENT_ERROR_CONNECTION_ERROR)
				}
				return oauthResponse
			}
		}
	}
	
	override fun onPostExecute(result: Any?) {
		val host = activity
		when (mode) {
			0 -> {
				val xml = result as String?
				Logger2.log(arrayOf(), "WebviewActivity] onPostExecute $xml")
				// A failed profile request (no answer, or one without the profile) is only logged,
				// as a failed sign-in is; the page gets nothing.
				var snsLoginObj: JSONObject? = try { makeNaverJSON(xml.orEmpty()) } catch (e: JSONException) {
					Logger2.log(arrayOf(), "WebviewActivity] 네이버 프로필 요청 실패 $e")
					return
				}
				Logger2.log(arrayOf(), "WebviewActivity] 네이버 로그인 결과 $snsLoginObj")
				host as WebviewActivity
				// null means the profile lacks a name or an email, so a toast asks for consent and
				// mode 1 restarts the login.
				if (snsLoginObj == null) {
					val toast = Toast.makeText(host, "필수 제공 항목에 동의해야합니다.", Toast.LENGTH_LONG)
					toast.show()
					NaverLoginTask(host, 1).execute()
				} else {
					host.sendCallback(host.callbackName, snsLoginObj.toString())
				}
			}
			
			1 -> {
				// 회원가입 시 필수 약관 체크하지 않은경우 재로그인 처리
				host as WebviewActivity
				host.mOAuthLoginModule.startOauthLoginActivity(host, host.naverLoginHandler)
			}
			
			else -> {
				val response = result as OAuthResponse
				
				host as OAuthLoginActivity
				try {
					host.m.hideProgressDlg()
				} catch (e: Exception) {
				}
				try {
					val myIntent = Intent()
					val oAuthLoginPreferenceManager = OAuthLoginPreferenceManager(host.n)
					// 인증 성공일 경우
					if (response.isSuccess) {
						oAuthLoginPreferenceManager.accessToken = response.accessToken
						oAuthLoginPreferenceManager.refreshToken = response.refreshToken
						// expiresAt is stored in seconds: with currentTimeMillis at 5,000,000 and
						// expiresIn at 3,600, it becomes 5,000 + 3,600 = 8,600.
						oAuthLoginPreferenceManager.expiresAt =
							System.currentTimeMillis() / 1000L + response.expiresIn
						oAuthLoginPreferenceManager.tokenType = response.tokenType
						oAuthLoginPreferenceManager.setLastErrorCode(OAuthErrorCode.NONE)
						oAuthLoginPreferenceManager.setLastErrorDesc(OAuthErrorCode.NONE.desc)
						myIntent.putExtra("oauth_access_token", response.accessToken)
						myIntent.putExtra("oauth_refresh_token", response.refreshToken)
						myIntent.putExtra("oauth_expires_in", response.expiresIn)
						myIntent.putExtra("oauth_token_type", response.tokenType)
						host.setResult(Activity.RESULT_OK, myIntent)
					} else {
						// A failure carrying no error code is treated as a user cancel, and the
						// early return skips finish() and the c call below.
						if (response.errorCode == OAuthErrorCode.NONE) {
							host.a(OAuthErrorCode.CLIENT_USER_CANCEL)
							return
						}
						
						oAuthLoginPreferenceManager.setLastErrorCode(response.errorCode)
						oAuthLoginPreferenceManager.setLastErrorDesc(response.errorDesc)
						myIntent.putExtra("oauth_error_code", response.errorCode.code)
						myIntent.putExtra("oauth_error_desc", response.errorDesc)
						host.setResult(Activity.RESULT_CANCELED, myIntent)
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}
				// finish() runs even when storing the result threw, because that exception is only
				// printed.
				host.finish()
				try {
					OAuthLoginActivity.c(response.isSuccess)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}
		
	}
	
	/**
	 * Returns null when name or email is absent. Nickname, profile image, birthday and gender are
	 * optional and become empty strings.
	 * The access_token field carries enc_id.
	 */
	private fun makeNaverJSON(xml: String): JSONObject? {
		Logger2.log(arrayOf(), "makeNaverJSON $xml")
		val snsLoginObj = JSONObject()
		// The reply's response member is read as text and parsed again. A missing response, id or
		// enc_id throws JSONException, which onPostExecute logs.
		val naverLoginObj = JSONObject(JSONObject(xml).getString("response"))
		
		snsLoginObj.put("type", "NAVER")
		snsLoginObj.put("id", naverLoginObj.getString("id"))
		snsLoginObj.put("access_token", naverLoginObj.getString("enc_id"))
		if (naverLoginObj.has("name")) {
			snsLoginObj.put("name", naverLoginObj.getString("name"))
		} else {
			return null
		}
		
		if (naverLoginObj.has("email")) {
			snsLoginObj.put("email", naverLoginObj.getString("email"))
		} else {
			return null
		}
		
		snsLoginObj.put("nickname", naverLoginObj.optString("nickname"))
		snsLoginObj.put("profile_image", naverLoginObj.optString("profile_image"))
		if (naverLoginObj.has("birthday")) {
			snsLoginObj.put("birthday", naverLoginObj.getString("birthday"))
		} else {
			snsLoginObj.put("birthday", "")
		}
		snsLoginObj.put("gender", naverLoginObj.optString("gender"))
		return snsLoginObj
	}
	
}
