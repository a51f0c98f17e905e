// Stand-in for the Naver login SDK's OAuthLoginPreferenceManager (the stored tokens and last
// error); the Naver login SDK is not served. Values are kept in the app's shared preferences.
package com.nhn.android.naverlogin.data;

import android.content.Context;
import android.content.SharedPreferences;

public class OAuthLoginPreferenceManager {
    private final SharedPreferences preferences;

    public OAuthLoginPreferenceManager(Context context) {
        preferences = context.getSharedPreferences("NaverOAuthLoginPreferenceData", Context.MODE_PRIVATE);
    }

    public String getAccessToken() {
        return preferences.getString("ACCESS_TOKEN", null);
    }

    public void setAccessToken(String value) {
        preferences.edit().putString("ACCESS_TOKEN", value).apply();
    }

    public String getRefreshToken() {
        return preferences.getString("REFRESH_TOKEN", null);
    }

    public void setRefreshToken(String value) {
        preferences.edit().putString("REFRESH_TOKEN", value).apply();
    }

    public long getExpiresAt() {
        return preferences.getLong("EXPIRES_AT", 0L);
    }

    public void setExpiresAt(long value) {
        preferences.edit().putLong("EXPIRES_AT", value).apply();
    }

    public String getTokenType() {
        return preferences.getString("TOKEN_TYPE", null);
    }

    public void setTokenType(String value) {
        preferences.edit().putString("TOKEN_TYPE", value).apply();
    }

    public OAuthErrorCode getLastErrorCode() {
        return OAuthErrorCode.fromString(preferences.getString("LAST_ERROR_CODE", ""));
    }

    public void setLastErrorCode(OAuthErrorCode value) {
        preferences.edit().putString("LAST_ERROR_CODE", value.getCode()).apply();
    }

    public String getLastErrorDesc() {
        return preferences.getString("LAST_ERROR_DESC", "");
    }

    public void setLastErrorDesc(String value) {
        preferences.edit().putString("LAST_ERROR_DESC", value).apply();
    }
}
