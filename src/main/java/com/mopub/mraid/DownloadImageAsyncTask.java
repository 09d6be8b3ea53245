/*
 * Downloads one image URL in the background into the external Pictures folder and names the file
 * from the URL path plus an image type taken from Content-Type. It then asks the media scanner to
 * index the file. doInBackground returns the outcome, and onPostExecute passes it to
 * notifyListener on the main thread.
 */
package com.mopub.mraid;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import com.mopub.common.Preconditions;
import com.mopub.common.util.ResponseHeader;
import com.mopub.common.util.Streams;
import com.mopub.mobileads.factories.HttpClientFactory;
import com.mopub.network.HeaderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

class DownloadImageAsyncTask extends AsyncTask<String, Void, Boolean> {
    
    private final Context context;
    
    private final DownloadImageAsyncTaskListener listener;

    public DownloadImageAsyncTask(Context context, DownloadImageAsyncTaskListener listener) {
        // Keeps the application context rather than the one passed in; the media scanner
        // connection is later built from it.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first argument is used, and it is checked before anything is fetched or
        // written.
        Preconditions.checkState(params.length > 0);
        Preconditions.checkNotNull(params[0]);
        InputStream is = null;
        FileOutputStream fos = null;

        File picturesDir = getPictureStoragePath();
        // The mkdirs result is ignored; if the folder is missing, opening the output stream throws
        // an IOException and the task returns false.
        picturesDir.mkdirs();

        URI uri = URI.create(params[0]);
        HttpClient client = HttpClientFactory.create();
        HttpGet get = com.mopub.common.HttpClient.initializeHttpGet(uri.toString());
        try {
            HttpResponse response = client.execute(get);
            is = response.getEntity().getContent();
            String locationHeader = HeaderUtils.extractHeader(response, ResponseHeader.LOCATION);
            // A Location header, if present, changes only how the file is named; the bytes still
            // come from this response's body.
            URI redirectUri = locationHeader != null 
                    ? URI.create(locationHeader) : uri;
            String fileName = getFileNameForUriAndHttpResponse(redirectUri, response);
            
            File destFile = new File(picturesDir, fileName);
            fos = new FileOutputStream(destFile);
            Streams.copyContent(is, fos);
            loadPictureIntoGalleryApp(destFile.toString());
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed on every path, and either may still be null.
            Streams.closeStream(is);
            Streams.closeStream(fos);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyListener(result);
    }
    
    protected void notifyListener(Boolean result) {
        // A null result counts as failure, the same as false.
        if (result != null && result) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
    
    /**
     * Takes the last path segment as the name and, when Content-Type has an image/ part, appends
     * its subtype unless it is already there: path /a/cat with image/png gives cat.png, while
     * cat.png stays cat.png. Returns null when the URI has no path.
     */
    private String getFileNameForUriAndHttpResponse(URI uri, HttpResponse response) {
        String fileName = null;
        String path = uri.getPath();
        if (path != null) {
            File destFile = new File(path);
            fileName = destFile.getName();
            Header contentHeader = response.getFirstHeader("Content-Type");
            if (contentHeader != null) {
                // Splitting on semicolons separates the type from its parameters, and only the
                // first part containing image/ is used.
                String[] types = contentHeader.getValue().split(";");
                for (String type : types) {
                    if (type.contains("image/")) {
                        String imageType = type.split("/")[1];
                        imageType = "." + imageType;
                        if (!fileName.endsWith(imageType)) {
                            fileName = fileName + imageType;
                        }
                        break;
                    }
                }
            }
        }
        return fileName;
    }
    
    private File getPictureStoragePath() {
        return new File(Environment.getExternalStorageDirectory(), "Pictures");
    }
    
    private void loadPictureIntoGalleryApp(String path) {   
        // The client and the connection refer to each other, so the connection is handed to the
        // client after both exist and only then is connect called.
        MoPubMediaScannerConnectionClient client = new MoPubMediaScannerConnectionClient(path, null);
        MediaScannerConnection connection = new MediaScannerConnection(context, client);
        client.setMediaScannerConnection(connection);
        connection.connect();
    }
}
