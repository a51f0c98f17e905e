/*
 * An immutable pair of tri-state consents that round-trips through a four-character string. encode
 * writes "G1" followed by one character each for ad and analytics storage: '1' for granted, '0'
 * for denied, '-' for unset. fromString reads characters 2 and 3 back. fromBundle reads the words
 * "granted" and "denied" instead, and any other word leaves that consent unset.
 */
package app.measurement;

import android.os.Bundle;

import java.util.Objects;

/** Consent for ad and analytics storage; null means not set (treated as granted). */
public class ConsentSettings {
    public static final ConsentSettings defaultSettings = new ConsentSettings(null, null);

    public final Boolean adStorage;
    public final Boolean analyticsStorage;

    public ConsentSettings(Boolean adStorage, Boolean analyticsStorage) {
        this.adStorage = adStorage;
        this.analyticsStorage = analyticsStorage;
    }

    /** Reads "ad_storage" and "analytics_storage" given as "granted" or "denied". */
    public static ConsentSettings fromBundle(Bundle bundle) {
        return new ConsentSettings(parse(bundle.getString("ad_storage")), parse(bundle.getString("analytics_storage")));
    }

    /** Reads the form written by encode(), e.g. "G1-0". */
    public static ConsentSettings fromString(String value) {
        // A null string, or one shorter than four characters, gives the all-unset default. For
        // example, "G1" alone reads as granted for both kinds.
        if (value == null || value.length() < 4) {
            return defaultSettings;
        }
        return new ConsentSettings(decode(value.charAt(2)), decode(value.charAt(3)));
    }

    public String encode() {
        return "G1" + encode(adStorage) + encode(analyticsStorage);
    }

    public boolean isGranted(ConsentType type) {
        Boolean value = type == ConsentType.AD_STORAGE ? adStorage : analyticsStorage;
        // Unset counts as granted; only an explicit FALSE denies.
        return value == null || value;
    }

    private static Boolean parse(String value) {
        if ("granted".equals(value)) {
            return Boolean.TRUE;
        }
        return "denied".equals(value) ? Boolean.FALSE : null;
    }

    private static char encode(Boolean value) {
        return value == null ? '-' : value ? '1' : '0';
    }

    private static Boolean decode(char value) {
        // Any character other than '-' or '1' reads as denied; for example, 'x' gives FALSE.
        return value == '-' ? null : value == '1';
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConsentSettings
                && Objects.equals(adStorage, ((ConsentSettings) other).adStorage)
                && Objects.equals(analyticsStorage, ((ConsentSettings) other).analyticsStorage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adStorage, analyticsStorage);
    }
}
