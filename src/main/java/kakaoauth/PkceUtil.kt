package kakaoauth

import android.util.Base64
import java.security.MessageDigest
import java.util.UUID

/** PKCE for the Kakao sign-in: a new random code verifier for each attempt. */
object PkceUtil {
    @JvmStatic
    fun codeVerifier(): String {
        // SHA-512 gives 64 bytes, encoded as 86 unpadded URL-safe characters, within PKCE's 43 to
        // 128.
        val digest = MessageDigest.getInstance("SHA-512").digest(UUID.randomUUID().toString().toByteArray())
        return Base64.encodeToString(digest, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)
    }
}
