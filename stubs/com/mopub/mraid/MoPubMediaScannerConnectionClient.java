// Stand-in for MoPub's media-scanner client (nested in MoPub's MraidNativeCommandHandler):
// DownloadImageAsyncTask makes it with a saved picture's path (and a null MIME type) and hands it
// the connection with setMediaScannerConnection(); once connected it has the file scanned, then
// disconnects.
package com.mopub.mraid;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MoPubMediaScannerConnectionClient
        implements MediaScannerConnection.MediaScannerConnectionClient {
    private final String path;
    private final String mimeType;
    private MediaScannerConnection connection;

    MoPubMediaScannerConnectionClient(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    void setMediaScannerConnection(MediaScannerConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onMediaScannerConnected() {
        if (connection != null) {
            connection.scanFile(path, mimeType);
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
