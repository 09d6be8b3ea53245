// Stand-in for MoPub's error codes: the MoPub stand-in never fails a load, so it has none.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
