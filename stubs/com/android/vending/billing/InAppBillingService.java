// Stand-in for the Play Store's in-app billing service, the store app that Google's Play Billing
// library binds to; this host has no Play Store. Billing is not rebuilt: the store describes each
// product that it is asked about and takes no payment, so every purchase is answered
// BILLING_UNAVAILABLE (not paid). The library's binder interface `zzd` is the one it calls.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.google.android.gms.internal.play_billing.zzd;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends Binder implements zzd {
    public InAppBillingService() {
        attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Each product id of ITEM_ID_LIST, described as an item of [type]. */
    private static Bundle details(String type, Bundle skus) {
        ArrayList<String> list = new ArrayList<>();
        try {
            for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
                // The title is the product id and no price is set. The Play Store's details carry
                // the listed title and price.
                list.add(new JSONObject().put("productId", id).put("type", type).put("title", id).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BillingResponseCode.OK);
        answer.putStringArrayList("DETAILS_LIST", list);
        return answer;
    }

    private static Bundle unpaid() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BillingResponseCode.BILLING_UNAVAILABLE);
        answer.putString("DEBUG_MESSAGE", "This store takes no payment.");
        return answer;
    }

    // Is billing supported, for any API version and type: yes.
    @Override public int zza(int api, String pkg, String type) { return BillingResponseCode.OK; }
    @Override public int zzb(int api, String pkg, String type) { return BillingResponseCode.OK; }
    @Override public int zzc(int api, String pkg, String type, Bundle extras) { return BillingResponseCode.OK; }

    // Product details.
    @Override public Bundle zzk(int api, String pkg, String type, Bundle skus) { return details(type, skus); }
    @Override public Bundle zzl(int api, String pkg, String type, Bundle skus, Bundle extras) { return details(type, skus); }

    // Buying, acknowledging, consuming, owned purchases, history, price changes: nothing is paid.
    @Override public Bundle zzd(int api, String pkg, String token, Bundle extras) { return unpaid(); }
    @Override public Bundle zze(int api, String pkg, String token, Bundle extras) { return unpaid(); }
    @Override public Bundle zzf(int api, String pkg, String sku, String type, String payload) { return unpaid(); }
    @Override public Bundle zzg(int api, String pkg, String sku, String type, String payload, Bundle extras) { return unpaid(); }
    @Override public Bundle zzh(int api, String pkg, String type, String token, Bundle extras) { return unpaid(); }
    @Override public Bundle zzi(int api, String pkg, String type, String token) { return unpaid(); }
    @Override public Bundle zzj(int api, String pkg, String type, String token, Bundle extras) { return unpaid(); }
    @Override public Bundle zzm(int api, String pkg, String sku, String type, Bundle extras) { return unpaid(); }
}
