// Stand-in for the billing SDK's pay manager (Play billing can't be had here). It answers unpaid:
// getPendingOrders() has no pending order ("") and queryPrice finds no price, so it answers
// nothing; only a test's call to setPendingOrdersForTest gives other pending orders.
package com.google.pay;

public class PayManager {
    private static PayManager instance;
    private static String pendingOrders = "";

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public String getPendingOrders() {
        return pendingOrders;
    }

    public void queryPrice(String skus) {
    }

    /** Test hook: what getPendingOrders() answers from now on ("" for none). */
    public static void setPendingOrdersForTest(String orders) {
        pendingOrders = orders;
    }
}
