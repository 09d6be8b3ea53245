/*
 * Builds a request signature from an HTTP method and a URL. It joins the method value, the encoded
 * path and the encoded, key-sorted query as method&path&params, takes an HMAC-SHA1 of that text
 * with a fixed key, Base64-encodes the result and percent-encodes it. encodeParam is the one
 * encoder for every part, and sortedParams and joinParams prepare the query. Any parse, encoding
 * or crypto exception makes sign return null.
 */
package com.ixvotec.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UrlSigner {

    public static String sign(HttpMethod method, String url) {
        try {
            URL parsedUrl = new URL(url);

            StringBuilder sb = new StringBuilder(64);
            sb.append(method.getValue());
            String encodedUrlPath = encodeParam(parsedUrl.getPath(), "utf-8");
            sb.append('&').append(encodedUrlPath);
            // getQuery returns null when the URL has no query; sortedParams then returns null and
            // joinParams gives an empty string, so the signed text ends with '&'.
            String encodedQuery = parsedUrl.getQuery();

            // Example: for path /a/b and query y=2&x=1, the text becomes the method value followed
            // by &%2Fa%2Fb&x%3D1%26y%3D2.
            String encodedParams = encodeParam(joinParams(sortedParams(encodedQuery)), "utf-8");
            sb.append('&').append(encodedParams);
            String signStr = sb.toString();
            byte[] res = hmacSha1(signStr, "SIGNING_SECRET&");
            // Base64.DEFAULT ends its output with a line break, which is removed; the 20-byte HMAC
            // gives 28 characters, and any '+', '/' and '=' among them are then percent-encoded.
            String sign = toBase64(res)
                    .replaceAll("\n", "");
            return encodeParam(sign, "utf-8");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * URLEncoder follows form encoding, which writes a space as '+' and leaves '*' alone; both are
     * rewritten, so "a b*" becomes "a%20b%2A".
     */
    private static String encodeParam(String param, String encoding) throws UnsupportedEncodingException {
        String ret = URLEncoder.encode(param, encoding);
        int len = ret.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = ret.charAt(i);
            if (c == '+') {
                sb.append("%20");
            } else if (c == '*') {
                sb.append("%2A");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String[] sortedParams(String encodedUrlQuery) {
        String[] sortedParams = null;
        if (!TextUtils.isEmpty(encodedUrlQuery)) {
            String[] params = encodedUrlQuery.split("&");
            Map<String, String> kv = new HashMap<>();
            for (String s : params) {
                // Items that do not split into exactly two parts, such as a=b=c, a= or a bare a,
                // are dropped; a repeated key keeps its last value.
                String[] oneParam = s.split("=");
                if (oneParam.length == 2) {
                    kv.put(oneParam[0], oneParam[1]);
                }
            }
            Set<String> keySet = kv.keySet();
            sortedParams = new String[keySet.size()];
            int cnt = 0;
            for (String k : keySet) {
                sortedParams[cnt++] = k;
            }
            // Keys sort by String.compareTo, so uppercase letters come before lowercase.
            Arrays.sort(sortedParams);
            for (int i = 0; i < sortedParams.length; i++) {
                String k = sortedParams[i];
                sortedParams[i] = k + '=' + kv.get(k);
            }
        }
        return sortedParams;
    }

    private static String joinParams(String[] params) {
        String ret;
        if (params == null || params.length == 0) {
            ret = "";
        } else {
            StringBuilder sb = new StringBuilder(16);
            int pos = 0;

            for (String s : params) {
                // Any pair whose text contains sig= is left out of the signed string, including a
                // pair where only the value contains it.
                if (s.contains("sig=")) {
                    continue;
                }
                // Puts '&' only between kept pairs, before each but the first, so wherever a "sig="
                // pair sorts, the joined string has no trailing '&'.
                if (pos > 0) {               // 行末无'&'
                    sb.append('&');
                }
                sb.append(s);
                pos++;
            }
            ret = sb.toString();
        }
        return ret;
    }

    private static byte[] hmacSha1(String value, String key)
            throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is a fixed literal; both the key and the message are taken as UTF-8 bytes.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("utf-8"), "HmacSHA1");
        mac.init(secretKeySpec);
        return mac.doFinal(value.getBytes("utf-8"));
    }

    private static String toBase64(byte[] src) {
        return Base64.encodeToString(src, Base64.DEFAULT);
    }

}
