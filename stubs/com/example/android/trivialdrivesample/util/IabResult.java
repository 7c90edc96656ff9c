/*
 * Stand-in for the in-app billing helper, which no registry serves: only the members this app calls.
 * Setup succeeds, the inventory owns nothing and every purchase flow ends unpaid, unless a test says
 * otherwise through ownForTest or payForTest.
 */
package com.example.android.trivialdrivesample.util;

public class IabResult {
    private final boolean success;

    public IabResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
