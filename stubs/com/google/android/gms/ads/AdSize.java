// Stand-in for the mobile ads SDK's AdSize (the SDK is not served here). Written from its callers.
package com.google.android.gms.ads;

/**
 * An ad's size in dp.
 */
public final class AdSize {
    /** The banner size. */
    public static final AdSize l = new AdSize(320, 50);

    public final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
