package kr.velvitia.speakingmax.ad;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's part that Robolectric leaves out: an installed app is signed, so Android hands its
 * signing certificate to GET_SIGNATURES (BaseApplication hashes it at start-up).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        // Fills in signatures only when they are asked for and absent, so any signatures a test
        // sets stay in place.
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            // Any fixed bytes will do: start-up just needs a certificate present to hash.
            info.signatures = new Signature[] {new Signature("3082010a0282010100")};
        }
        return info;
    }
}
