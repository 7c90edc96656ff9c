/*
 * Stand-in for the in-app billing helper, which no registry serves: only the members this app calls.
 * Setup succeeds, the inventory owns nothing and every purchase flow ends unpaid, unless a test says
 * otherwise through ownForTest or payForTest.
 */
package com.example.android.trivialdrivesample.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
