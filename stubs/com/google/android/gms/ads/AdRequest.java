// Stand-in for AdMob's ad request and its builder (the demo screens called the builder by its
// shrunk name c, with a() for build(); they are pointed here). A request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
