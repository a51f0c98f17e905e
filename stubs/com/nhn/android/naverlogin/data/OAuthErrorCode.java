// Stand-in for the Naver login SDK's OAuthErrorCode (why a sign-in failed); the Naver login SDK
// is not served.
package com.nhn.android.naverlogin.data;

/**
 * Only three codes here; Naver's SDK defines many more.
 */
public enum OAuthErrorCode {
    NONE("", ""),
    CLIENT_USER_CANCEL("user_cancel", "user cancel"),
    CLIENT_ERROR_CONNECTION_ERROR("connection_error", "connection error");

    private final String code;
    private final String desc;

    OAuthErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static OAuthErrorCode fromString(String code) {
        for (OAuthErrorCode value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return NONE;
    }
}
