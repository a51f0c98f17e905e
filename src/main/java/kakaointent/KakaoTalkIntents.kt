package kakaointent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver

/** Intents that ask Kakao Talk for a sign-in. */
object KakaoTalkIntents {
    /** The Kakao Talk sign-in request; its result comes back through [resultReceiver]. */
    @JvmStatic
    fun loginIntent(context: Context, requestCode: Int, appKey: String, redirectUri: String, header: String, extras: Bundle, resultReceiver: ResultReceiver): Intent {
        // Action and extra names must match exactly what the Kakao Talk sign-in activity reads;
        // the result comes back through resultReceiver, not this intent.
        return Intent("com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY")
            .addCategory(Intent.CATEGORY_DEFAULT)
            .putExtra("com.kakao.sdk.talk.appKey", appKey)
            .putExtra("com.kakao.sdk.talk.redirectUri", redirectUri)
            .putExtra("com.kakao.sdk.talk.kaHeader", header)
            .putExtra("com.kakao.sdk.talk.extraparams", extras)
            .putExtra("key.request.code", requestCode)
            .putExtra("key.result.receiver", resultReceiver)
    }
}
