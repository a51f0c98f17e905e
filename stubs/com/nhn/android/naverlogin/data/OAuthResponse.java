// Stand-in for the Naver login SDK's OAuthResponse (the answer to a token request); the Naver
// login SDK is not served. Only an error answer is ever made here.
package com.nhn.android.naverlogin.data;

public class OAuthResponse {
    private final OAuthErrorCode errorCode;

    public OAuthResponse(OAuthErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return errorCode == OAuthErrorCode.NONE;
    }

    public String getAccessToken() {
        return null;
    }

    public String getRefreshToken() {
        return null;
    }

    public long getExpiresIn() {
        return 0L;
    }

    public String getTokenType() {
        return null;
    }

    public OAuthErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorCode.getDesc();
    }
}
