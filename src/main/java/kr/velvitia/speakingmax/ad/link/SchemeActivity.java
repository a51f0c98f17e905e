/*
 * Receives a deep-link intent and sends it on with a new target. When this activity is the task
 * root, the intent is relaunched at SplashActivity; otherwise it goes to WebviewActivity. This
 * activity finishes on both paths, and the data URI is logged each time.
 */
package kr.velvitia.speakingmax.ad.link;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import kr.velvitia.speakingmax.ad.splash.SplashActivity;
import kr.velvitia.speakingmax.ad.web.WebviewActivity;

import logging.Logger2;

public final class SchemeActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Uri data = getIntent().getData();
        Logger2.log(new Object[0], String.valueOf(data));
        if (isTaskRoot()) {
            Logger2.log(new Object[0], "isTaskRoot : " + data);
            // Reusing getIntent keeps the URI, extras and flags; only the component changes.
            getIntent().setComponent(new ComponentName(this, SplashActivity.class));
            startActivity(getIntent());
            finish();
            return;
        }
        Logger2.log(new Object[0], "isTaskRoot not : " + data);
        getIntent().setComponent(new ComponentName(this, WebviewActivity.class));
        startActivity(getIntent());
        finish();
    }
}
