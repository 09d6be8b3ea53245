/*
 * Drives the demo ad screens with Robolectric and checks them through the messages their listeners
 * log under the "admsg:" tag. The main screen's interstitial button shows a loaded ad and runs
 * through loaded, opened and closed, and its banner button starts the banner screen. The banner
 * screen starts with one AdView in its container, and refresh swaps it for a new one.
 */
package com.qq.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.ixvotec.tiles2mod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    @Before
    public void clearLog() {
        // Robolectric keeps log items across calls, so they are cleared before each test and each
        // test reads only its own.
        ShadowLog.clear();
    }

    /** What the demo screens logged, in order (their listeners log each ad event). */
    private static List<String> adLog() {
        // Ad callbacks are posted to the main looper; idling it runs them before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("admsg:")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void mainDemoShowsLoadedInterstitialAndOpensBannerScreen() {
        MainDemoActivity activity = Robolectric.buildActivity(MainDemoActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.browser_interstitial).isShown());
        assertTrue(activity.findViewById(R.id.div_banner).isShown());
        activity.findViewById(R.id.browser_interstitial).performClick();
        assertEquals(Arrays.asList("******Interstitial onAdLoaded", "******Interstitial onAdOpened",
                "******Interstitial onAdClosed"), adLog());

        activity.findViewById(R.id.div_banner).performClick();
        // The click only records the intent, so the started screen is read from the shadow
        // activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerDemoActivityADMOB.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bannerDemoAddsBannerAndRefreshLoadsANewOne() {
        BannerDemoActivityADMOB activity =
                Robolectric.buildActivity(BannerDemoActivityADMOB.class).setup().get();
        RelativeLayout container = activity.findViewById(R.id.banner);
        View first = container.getChildAt(0);
        assertEquals(1, container.getChildCount());
        assertTrue(first instanceof AdView);
        assertEquals(Arrays.asList("******Banner onAdLoaded"), adLog());

        activity.findViewById(R.id.refresh).performClick();
        // Refresh replaces the banner instead of adding one, so the container still holds a single
        // child.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertNotSame(first, container.getChildAt(0));
        // The log is not cleared between reads, so the first load's message is still there ahead
        // of the new one.
        assertEquals(Arrays.asList("******Banner onAdLoaded", "******Banner onAdLoaded"), adLog());
    }
}
