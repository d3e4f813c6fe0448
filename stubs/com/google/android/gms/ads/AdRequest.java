// Stand-in for Google Mobile Ads: a request that no ad network ever receives.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
