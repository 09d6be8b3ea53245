/*
 * Talks to the share server for the result-sharing flow. Each endpoint URL is built from apiHost
 * plus a share path; appendCommonParams then adds the query string, and signUrl adds the
 * signature, in that order. The request runs on a ShareUrlThread, ShareAudioThread,
 * ShareBannerThread or ShareImageThread, and that thread stores returned links in PrefsUtil.
 * buildShareJson combines those stored links with ShareState flags into the share record. httpGet,
 * postData and uploadFile do the blocking HTTP work on those threads.
 */
package com.ixvotec.util;

import android.text.TextUtils;

import com.drarivik.cloudconfig.util.ServerSettings;
import com.ixvotec.share.ShareState;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2mod.R;
import com.ixvotec.util.report.DeviceInfo;
import com.ixvotec.util.report.DeviceInfoData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareApi {
    /**
     * The share server: the manifest's meta-data share_api_url, else the server the game was made
     * for.
     */
    static String apiHost() {
        return ServerSettings.get(GameApp.appContext, "share_api_url", "http://p2.api.example");
    }

    public static void fetchShareLinks() {
        final String shareId = ShareState.getShareId();
        // Clears both stored links first, so readers see empty strings until the thread stores new
        // ones, and also after a failed request.
        PrefsUtil.saveString("key_share_h5_url", "");
        PrefsUtil.saveString("key_share_bannner_url", "");
        new ShareUrlThread(shareId).start();
    }

    public static void uploadShareAudio() {
        // The id and audio data are read here, on the caller's thread, and handed to the thread.
        final String shareId = ShareState.getShareId();
        final String audioData = ShareState.audioData;
        new ShareAudioThread(shareId, audioData).start();
    }

    public static void uploadShareBanner(final int mode, final String title, final String score, int iconRes) {
        JSONObject playerInfo = new JSONObject();
        try {
            playerInfo.put("type", String.valueOf(mode));
            playerInfo.put("name", title);
            playerInfo.put("score", score);
            playerInfo.put("star", String.valueOf(iconRes));
            // The unit label depends on mode: 0 uses sharepic_score, and any other value uses
            // Text_world_tile. A JSONException is only printed, and whatever fields were set are
            // still sent.
            playerInfo.put("unit", GameApp.appContext.getString(mode == 0 ? R.string.sharepic_score : R.string.Text_world_tile));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        final String json = playerInfo.toString();

        // The URL is built and signed here, before the thread starts, so the thread only sends it.
        String url = apiHost() + "/shares/" + ShareState.getShareId() + "/banner";
        url = appendCommonParams(url);
        final String signed = signUrl(HttpMethod.PUT, url);

        // Cleared before the upload; ShareBannerThread refills it only when the server returns an
        // image_url.
        PrefsUtil.saveString("key_screenshot_url", "");

        new ShareBannerThread(signed, json).start();
    }

    public static void uploadShareImage() {
        final String shareId = ShareState.getShareId();
        new ShareImageThread(shareId).start();
    }

    public static String buildShareJson() {
        JSONObject shareJson = new JSONObject();
        try {
            shareJson.put("desc", NativeUtil.getAlbumPersonalText());
            shareJson.put("score", ShareState.score);
            shareJson.put("music_name", ShareState.songName);
            shareJson.put("star", GameUtil.getStar());
            // A link is left out while its upload is still running. image_url waits for
            // ShareImageThread to clear imageUploading, and audio_url waits for ShareAudioThread
            // to clear audioPending.
            if (!ShareState.imageUploading) {
                shareJson.put("image_url", PrefsUtil.getStringWithDefault("key_share_bg_file_url", ""));
            }
            if (!ShareState.audioPending) {
                // With a null default, a missing stored link makes put remove the key, so
                // audio_url is then absent rather than empty.
                shareJson.put("audio_url", PrefsUtil.getStringWithDefault("key_share_audio_url", null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return shareJson.toString();
    }

    /**
     * Appends sig as the last parameter, where UrlSigner.sign gets the method and the URL exactly
     * as passed in, so it runs after appendCommonParams. E.g. a URL already holding ?_plat=android
     * gets &sig=..., and one with no query gets ?sig=.
     */
    static String signUrl(final HttpMethod method, final String url) {
        final String sign = UrlSigner.sign(method, url);
        String signedUrl = url;
        try {
            URL parsedUrl = new URL(url);
            String query = parsedUrl.getQuery();
            if (null == query) {
                signedUrl = signedUrl + "?sig=" + sign;
            } else {
                signedUrl = signedUrl + "&sig=" + sign;
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            // A URL that cannot be parsed is treated as already having a query.
            signedUrl = signedUrl + "&sig=" + sign;
        }

        return signedUrl;
    }

    static String appendCommonParams(String url) {
        // E.g. language en and country US give _lang=en-US; an empty country gives just en.
        final String language = PrefsUtil.getStringWithDefault("key_language_selected", "en");
        final String country = PrefsUtil.getStringWithDefault("key_country_selected", "");
        StringBuilder sb = new StringBuilder();
        sb.append(language);
        if (!TextUtils.isEmpty(country)) {
            sb.append("-");
            sb.append(country);
        }

        String lang = sb.toString();

        // Always starts the query with ?, so the URL passed in must not have a query yet.
        url = url + "?" +
                "_plat=android" +
                "&_cv=" + AppInfo.getVersion(GameApp.appContext, GameApp.appContext.getPackageName()) +
                "&_network=" +
                ConnectionUtil.getNetworkType(GameApp.appContext) +
                "&_lang=" + lang;

        return url;
    }

    /**
     * Returns the response body for status 200 or 201, with each line followed by a newline. Any
     * other status, or any exception, yields an empty string.
     */
    public static String httpGet(String url) {
        String result = "";
        HttpURLConnection hc = null;
        try {
            URL urlObj = new URL(url);
            hc = (HttpURLConnection) urlObj.openConnection();
            hc.setDoOutput(false);
            hc.setDoInput(true);
            hc.setUseCaches(false);
            hc.setReadTimeout(10000);
            hc.setConnectTimeout(10000);
            hc.setRequestMethod("GET");

            hc.connect();

            final int code = hc.getResponseCode();
            if (code == 200 || code == 201) {
                StringBuffer resultBuilder = new StringBuffer();
                BufferedReader breader = new BufferedReader(new InputStreamReader(hc.getInputStream(), "UTF-8"), 10240);

                while (true) {
                    String line = breader.readLine();
                    if (line == null) {
                        break;
                    }
                    resultBuilder.append(line).append("\n");
                }

                breader.close();
                // The finally block disconnects again; it also covers the paths that never reach
                // this line.
                hc.disconnect();
                result = resultBuilder.toString();
            }
        } catch (Exception e) {
        } finally {
            if (null != hc) {
                hc.disconnect();
            }
        }
        return result;
    }

    // Sends the string as the request body; up to three attempts, one second apart.
    public static String postData(String url, String data) {
        // An empty url or empty data returns null without a request; after three failed attempts
        // the result is an empty string.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(data))
            return null;

        String result = "";
        HttpURLConnection connection = null;
        int retry = 0;
        while (true) {
            try {
                URL urlObj = new URL(url);
                connection = (HttpURLConnection) urlObj.openConnection();
                // Every attempt opens a new connection and sends a PUT.
                setupMultipartConnection(connection, HttpMethod.PUT, "7d51e5840296");

                final DataOutputStream request = new DataOutputStream(connection.getOutputStream());
                request.write(data.getBytes("UTF-8"));
                request.flush();

                // getInputStream throws for an HTTP error status, so a 4xx or 5xx reply counts as
                // a failed attempt and is retried.
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                while (true) {
                    int read = is.read(buffer, 0, 1024);
                    if (read != -1) {
                        baos.write(buffer, 0, read);
                    } else {
                        break;
                    }
                }

                request.close();
                is.close();

                // Decoded with the platform's default charset.
                result = baos.toString();
                break;
            } catch (Exception e) {
                // E.g. the first two failures each wait one second and loop again. The third
                // failure prints the trace, and the check below ends the loop with the empty
                // result.
                retry++;
                if (retry < 3) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e2) {
                    }
                    if (null != connection) {
                        connection.disconnect();
                        connection = null;
                    }
                } else {
                    e.printStackTrace();
                    if (null != connection) {
                        connection.disconnect();
                        connection = null;
                    }
                }
            } finally {
                // Runs after a success too, closing the connection once the body is read.
                if (null != connection) {
                    connection.disconnect();
                }
            }

            if (retry >= 3) {
                break;
            }
        }
        return result;
    }

    private static String buildUserAgent() {
        DeviceInfoData dataDevice = DeviceInfo.getDeviceData(GameApp.appContext);

        // E.g. model X1, OS version 28 and client version 1.2 give mt=X1;os=28;cv=1.2.
        String mt = dataDevice.model;
        int os = dataDevice.osVersion;
        return String.format("mt=%s;os=%s;cv=%s", mt,
                String.valueOf(os), dataDevice.clientVersion);
    }

    // Sends the file's content as the request body; up to three attempts, one second apart.
    public static String uploadFile(String url, String path) {
        // Only an empty url returns null; an empty path or a missing file still sends a request,
        // with an empty body.
        if (TextUtils.isEmpty(url))
            return null;

        String result = "";
        HttpURLConnection connection = null;
        int retry = 0;
        while (true) {
            try {
                byte[] buf = new byte[1024];
                URL urlObj = new URL(url);
                connection = (HttpURLConnection) urlObj.openConnection();
                setupMultipartConnection(connection, HttpMethod.PUT, "7d51e5840296");

                final DataOutputStream request = new DataOutputStream(connection.getOutputStream());
                if (!TextUtils.isEmpty(path)) {
                    File imageFile = new File(path);
                    if (imageFile.exists()) {
                        FileInputStream fis = new FileInputStream(imageFile);
                        try {
                            while (true) {
                                // A read of zero or -1 ends the copy; the file stream is closed
                                // even when writing fails.
                                int len = fis.read(buf, 0, 1024);
                                if (len > 0) {
                                    request.write(buf, 0, len);
                                } else {
                                    break;
                                }
                            }
                        } finally {
                            fis.close();
                        }

                    }
                }
                request.flush();

                // As in postData, an error status throws here, and the attempt is retried, up to
                // three attempts in all.
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                while (true) {
                    int read = is.read(buffer, 0, 1024);
                    if (read != -1) {
                        baos.write(buffer, 0, read);
                    } else {
                        break;
                    }
                }

                request.close();
                is.close();

                result = baos.toString();
                break;
            } catch (Exception e) {
                retry++;
                if (retry < 3) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e2) {
                    }
                    if (null != connection) {
                        connection.disconnect();
                        connection = null;
                    }
                } else {
                    e.printStackTrace();
                    if (null != connection) {
                        connection.disconnect();
                        connection = null;
                    }
                }
            } finally {
                if (null != connection) {
                    connection.disconnect();
                }
            }

            if (retry >= 3) {
                break;
            }
        }
        return result;
    }

    private static void setupMultipartConnection(HttpURLConnection connection, HttpMethod method, String boundary) throws ProtocolException {
        connection.setConnectTimeout(10000);
        // Reads may take 20 seconds, twice the connect timeout.
        connection.setReadTimeout(2 * 10000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        // setRequestMethod throws ProtocolException for a name it does not accept; callers catch
        // it as a failed attempt.
        connection.setRequestMethod(method.getMethodName());
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", buildUserAgent());
        Locale loc = Locale.getDefault();
        String country = loc.getCountry();
        String language = loc.getLanguage();
        // Built from the default locale: e.g. language en and country US give en-US,en;q=0.8.
        final String acceptLanguage = String.format("%s-%s,%s;q=0.8", language, country, language);
        connection.setRequestProperty("Accept-Language", acceptLanguage);
    }
}
