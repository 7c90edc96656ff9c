/*
 * Stand-in for the in-app billing helper, which no registry serves: only the members this app calls.
 * Setup succeeds, the inventory owns nothing and every purchase flow ends unpaid, unless a test says
 * otherwise through ownForTest or payForTest.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class IabHelper {
    private static Purchase owned;
    private static boolean pays;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Only a test's own call: the purchase the store reports as owned, or null for none. */
    public static void ownForTest(Purchase purchase) {
        owned = purchase;
    }

    /** Only a test's own call: whether purchase flows are paid. */
    public static void payForTest(boolean paid) {
        pays = paid;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true), new Inventory(owned));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(pays), pays ? new Purchase(sku, extraData) : null);
    }
}
