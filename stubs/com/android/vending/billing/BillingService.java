/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It sells nothing:
 * every purchase answers "not bought", unless a test itself calls setPurchasedForTest.
 */
package com.android.vending.billing;

import android.content.Context;

public final class BillingService {
    private static boolean purchased = false;

    private BillingService() {
    }

    /** Asks the store to buy the item; answers whether it was bought. */
    public static boolean purchase(Context context, String itemId) {
        return purchased;
    }

    /** For tests only: makes the next purchases answer as bought (or not). */
    public static void setPurchasedForTest(boolean bought) {
        purchased = bought;
    }
}
