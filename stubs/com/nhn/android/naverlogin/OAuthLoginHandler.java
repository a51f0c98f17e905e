// Stand-in for the Naver login SDK's OAuthLoginHandler (told whether a sign-in succeeded); the
// Naver login SDK is not served.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
