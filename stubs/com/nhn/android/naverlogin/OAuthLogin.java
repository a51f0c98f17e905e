// Stand-in for the Naver login SDK's OAuthLogin (the sign-in module); the Naver login SDK is not
// served. Sign-in is not rebuilt: a sign-in started here is not done; it is reported to the
// handler as cancelled by the user, and no request is made to Naver.
package com.nhn.android.naverlogin;

import android.content.Context;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginPreferenceManager;

public class OAuthLogin {
    private static OAuthLogin instance;

    public static synchronized OAuthLogin getInstance() {
        if (instance == null) {
            instance = new OAuthLogin();
        }
        return instance;
    }

    /**
     * The client id, secret and name are ignored here. Naver's OAuthLogin keeps them for the
     * sign-in.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void startOauthLoginActivity(Context context, OAuthLoginHandler handler) {
        OAuthLoginPreferenceManager preferences = new OAuthLoginPreferenceManager(context);
        preferences.setLastErrorCode(OAuthErrorCode.CLIENT_USER_CANCEL);
        preferences.setLastErrorDesc(OAuthErrorCode.CLIENT_USER_CANCEL.getDesc());
        handler.run(false);
    }

    public String getAccessToken(Context context) {
        return new OAuthLoginPreferenceManager(context).getAccessToken();
    }

    public String getRefreshToken(Context context) {
        return new OAuthLoginPreferenceManager(context).getRefreshToken();
    }

    public long getExpiresAt(Context context) {
        return new OAuthLoginPreferenceManager(context).getExpiresAt();
    }

    public String getTokenType(Context context) {
        return new OAuthLoginPreferenceManager(context).getTokenType();
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return new OAuthLoginPreferenceManager(context).getLastErrorCode();
    }

    public String getLastErrorDesc(Context context) {
        return new OAuthLoginPreferenceManager(context).getLastErrorDesc();
    }

    /** No request is made; there is no profile to return. */
    public String requestApi(Context context, String accessToken, String url) {
        return null;
    }
}
