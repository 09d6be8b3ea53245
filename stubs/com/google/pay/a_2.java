// Stand-in for the billing helper under its shrunk names (Play billing can't be had here): a()
// is the helper, b() releases it, a(requestCode, resultCode, data) claims the result of its own
// purchase screen. No purchase is ever started, so it answers unpaid: no result is its own
// (false); only a test's call to claimResultsForTest(true) makes it claim them.
package com.google.pay;

import android.content.Intent;

public class a_2 {
    private static a_2 instance;
    private static boolean claimsResults;

    public static a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void b() {
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        return claimsResults;
    }

    /** Test hook: true makes a(requestCode, resultCode, data) claim every result. */
    public static void claimResultsForTest(boolean claim) {
        claimsResults = claim;
    }
}
