/*
 * Stand-in for the in-app billing helper, which no registry serves: only the members this app calls.
 * Setup succeeds, the inventory owns nothing and every purchase flow ends unpaid, unless a test says
 * otherwise through ownForTest or payForTest.
 */
package com.example.android.trivialdrivesample.util;

public class Inventory {
    private final Purchase owned;

    public Inventory(Purchase owned) {
        this.owned = owned;
    }

    public Purchase getPurchase(String sku) {
        return owned != null && owned.getSku().equals(sku) ? owned : null;
    }
}
