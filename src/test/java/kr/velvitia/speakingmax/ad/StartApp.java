/*
 * Runs as a JUnit test or from main. It launches SplashActivity with a launcher intent and
 * advances the main looper until the splash starts another activity. It then creates that activity
 * and, if it has a WebView, waits for the page URL and reports whether the SPEAKINGMAX bridge is
 * attached. The Firebase provider and the permissions are set up before the launch.
 */
package kr.velvitia.speakingmax.ad;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.google.firebase.provider.FirebaseInitProvider;
import java.time.Duration;
import kr.velvitia.speakingmax.ad.splash.SplashActivity;
import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command: launches the real SplashActivity as Android's launcher would, runs the main
 * looper until the next screen opens, opens it and prints the screen and the URL its WebView loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The process exits with 0 only if the test passed, and with 1 otherwise.
     */
    public static void main(String[] args) {
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        System.exit(junit.run(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers at start-up; Robolectric leaves that to us.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "kr.velvitia.speakingmax.ad.firebaseinitprovider");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = null;
        // Allows up to 50 steps of 100 ms of looper time, 5 s in all, for the splash to start its
        // next screen.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("no screen opened after the splash");
        System.out.println("Screen opened: " + next.getComponent().getClassName());
        // Only create runs here, so the WebView can be watched from its first load before the
        // screen is started.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(next), next).create();
        WebView webView = screen.get().findViewById(R.id.webView);
        if (webView != null) {
            // The page loads once the FCM token request has answered; the page's own calls follow.
            String page = null;
            // Allows up to 600 steps of 100 ms of looper time, with 50 ms real sleeps that let
            // background threads answer. javascript: URLs are calls into the page, so only another
            // URL counts as the page. If none arrives, page stays null and is printed as null.
            for (int i = 0; i < 600 && page == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                String url = shadowOf(webView).getLastLoadedUrl();
                if (url != null && !url.startsWith("javascript:")) page = url;
                try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
            screen.start().resume().visible();
            System.out.println("WebView loaded: " + page);
            System.out.println("Page bridge SPEAKINGMAX attached: "
                    + (shadowOf(webView).getJavascriptInterface("SPEAKINGMAX") != null));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
