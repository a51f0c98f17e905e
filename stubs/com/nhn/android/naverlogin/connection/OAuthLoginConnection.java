// Stand-in for the Naver login SDK's OAuthLoginConnection (the token request to Naver); the Naver
// login SDK is not served. No request is made: the answer is a connection error.
package com.nhn.android.naverlogin.connection;

import android.content.Context;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthResponse;

public class OAuthLoginConnection {
    public static OAuthResponse requestAccessToken(Context context, String clientId, String clientSecret,
                                                   String state, String code) {
        return new OAuthResponse(OAuthErrorCode.CLIENT_ERROR_CONNECTION_ERROR);
    }
}
