// Stand-in for AdMob's ad size under its shrunk name: a is the banner size, 320 x 50 dp.
package com.google.android.gms.ads;

public class d {
    public static final d a = new d(320, 50);
    final int widthDp;
    final int heightDp;

    private d(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
