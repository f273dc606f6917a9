/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads), which no
 * registry here serves. A request carries nothing; there is no ad server to send it to.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The ad server had no ad to give; the only answer the stand-ins give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
