// Stand-in for Chartboost's errors: NO_AD_FOUND is what the stand-in answers when a video is
// shown with none ready.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
