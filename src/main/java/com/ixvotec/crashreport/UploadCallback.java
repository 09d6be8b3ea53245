package com.ixvotec.crashreport;

/**
 * Receives the outcome of an upload as a string.
 */
public interface UploadCallback
{
    void onResult(String result);
}
