package com.ixvotec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.ixvotec.share.ShareInfo;
import com.ixvotec.share.ShareState;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2mod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The share rules: how requests to the share server are signed, the share text, the platforms offered. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {
    private Application app;

    @Before
    public void app() {
        app = RuntimeEnvironment.getApplication();
        // The code under test reaches preferences and resources through GameApp.appContext, so it
        // is set before each test.
        GameApp.appContext = app;
    }

    @Test
    public void urlSignatureIsHmacSha1OfMethodPathAndSortedQueryAppendedAsSig() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("SIGNING_SECRET&".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // Base string: method, percent-encoded path and percent-encoded query sorted by key,
        // joined by '&'; "b=2&_lang=en&a=1" sorts to "_lang=en&a=1&b=2" because '_' comes before
        // 'a'.
        String base = "GET&%2Fshares%2Fx%2Furl&_lang%3Den%26a%3D1%26b%3D2";
        // The HMAC-SHA1 digest is Base64-encoded and then URL-encoded, so the sig can sit in a
        // query as it is.
        String expected = URLEncoder.encode(Base64.getEncoder().encodeToString(
                mac.doFinal(base.getBytes(StandardCharsets.UTF_8))), "UTF-8");

        assertEquals(expected, UrlSigner.sign(HttpMethod.GET, "http://127.0.0.1/shares/x/url?b=2&_lang=en&a=1"));
        assertEquals(expected, UrlSigner.sign(HttpMethod.GET, "http://127.0.0.1/shares/x/url?a=1&b=2&_lang=en"));
        String put = "http://127.0.0.1/shares/x";
        // signUrl adds "?sig=" to a URL without a query and "&sig=" to one with a query.
        assertEquals(put + "?sig=" + UrlSigner.sign(HttpMethod.PUT, put), ShareApi.signUrl(HttpMethod.PUT, put));
        assertEquals(put + "?a=1&sig=" + UrlSigner.sign(HttpMethod.PUT, put + "?a=1"),
                ShareApi.signUrl(HttpMethod.PUT, put + "?a=1"));
    }

    @Test
    public void aSignedUrlsSigPairIsLeftOutOfItsSignature() {
        String url = "http://127.0.0.1/shares/x/url?b=2&_lang=en&a=1";
        // Re-signing an already signed URL must give the same value, so the sig pair is left out
        // of the base string.
        assertEquals(UrlSigner.sign(HttpMethod.GET, url), UrlSigner.sign(HttpMethod.GET, url + "&sig=abc"));
    }

    @Test
    public void shareTextIsTheServersLinkForThisShareElseTheGamesPage() {
        ShareInfo info = new ShareInfo();
        info.setResult(5, 4);
        assertEquals(app.getString(R.string.share_default_url), info.getShareText());

        PrefsUtil.saveString("key_share_h5_url", "http://127.0.0.1:18652/s/abc");
        info.setResult(5, 4);
        assertEquals("http://127.0.0.1:18652/s/abc", info.getShareText());
    }

    @Test
    public void platformsAreTheInstalledAppsInOrderThenTheSystemShare() {
        // With no share apps installed, only the system share (5) is offered.
        assertArrayEquals(new int[] {5}, ShareState.getSharePlatforms());
        for (String p : new String[] {"com.sina.weibo", "com.twitter.android", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Three installed packages put three codes ahead of the system share, which stays last.
        assertArrayEquals(new int[] {2, 4, 8, 5}, ShareState.getSharePlatforms());
    }
}
