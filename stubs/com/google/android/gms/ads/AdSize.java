/*
 * Stand-in for the ad service's banner sizes: only the one the screens ask for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
