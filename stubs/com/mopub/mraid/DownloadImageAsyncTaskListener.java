// Stand-in for MoPub's picture-download listener (nested in MoPub's
// MraidNativeCommandHandler.DownloadImageAsyncTask): DownloadImageAsyncTask calls onSuccess() once
// a picture is saved and onFailure() otherwise.
package com.mopub.mraid;

interface DownloadImageAsyncTaskListener {
    void onSuccess();

    void onFailure();
}
