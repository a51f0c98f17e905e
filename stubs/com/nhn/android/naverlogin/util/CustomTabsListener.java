// Stand-in for the Naver login SDK's custom-tab result listener; the Naver login SDK is not served.
package com.nhn.android.naverlogin.util;

import android.content.Intent;

public interface CustomTabsListener {
    void onReceive(Intent data);
}
