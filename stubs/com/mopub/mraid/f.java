// Stand-in for MoPub's picture-download listener under its shrunk name: com.mopub.mraid.e calls
// onSuccess() once a picture is saved and onFailure() otherwise.
package com.mopub.mraid;

interface f {
    void onSuccess();

    void onFailure();
}
