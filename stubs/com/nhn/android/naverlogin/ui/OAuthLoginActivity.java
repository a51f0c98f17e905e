// Stand-in for the Naver login SDK's OAuthLoginActivity (the sign-in screen); the Naver login SDK
// is not served and nothing starts this screen. It keeps the members the app's code reads: the
// progress dialog (m), the context (n), the sign-in data (o), the error finish (a) and the
// handler notice (c).
package com.nhn.android.naverlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

public class OAuthLoginActivity extends Activity {
    /** Whether the login screen was shown through a custom tab. */
    public static boolean t;

    public final DialogManager m = new DialogManager();
    public Context n = this;
    public LoginData o = new LoginData();

    /** Finishes the sign-in with the error. */
    public void a(OAuthErrorCode errorCode) {
        Intent intent = new Intent();
        intent.putExtra("oauth_error_code", errorCode.getCode());
        intent.putExtra("oauth_error_desc", errorCode.getDesc());
        setResult(RESULT_CANCELED, intent);
        finish();
        c(false);
    }

    /** Tells the sign-in module's handler; there is none in this stand-in. */
    public static void c(boolean success) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static class DialogManager {
        public void showProgressDlg(Context context, String message, DialogInterface.OnCancelListener listener) {
        }

        public void hideProgressDlg() {
        }
    }

    public static class LoginData {
        public String clientId;
        public String clientSecret;
        public String state;
        public String code;
    }
}
