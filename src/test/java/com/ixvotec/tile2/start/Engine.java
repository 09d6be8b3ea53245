/*
 * Records every call the app makes into the native engine and answers the getters from system
 * properties. Under Robolectric, each @Implementation method replaces the NativeUtil native method
 * of the same name. Each one passes its name and arguments to call, which formats a line, adds it
 * to the shared list, prints it and returns the property engine.NAME, or null when that property
 * is unset. The getters turn that answer into their return type, so an unset property gives null,
 * 0 or false. calls hands out a copy, so callers can compare snapshots while new calls keep
 * arriving.
 */
package com.ixvotec.tile2.start;

import com.ixvotec.util.NativeUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's native side: every native method of NativeUtil lands here. Each call is printed and
 * kept; getters answer -Dengine.NAME=VALUE, else Java's default (as Robolectric would).
 */
@Implements(NativeUtil.class)
public class Engine {
    /**
     * Any thread may add to this list, so both the add in call and the copy in calls hold the
     * Engine class lock. Nothing here removes entries, so a caller can take the current size as a
     * mark and later read only the lines after it.
     */
    private static final List<String> calls = new ArrayList<>();

    /** The calls the app made into the engine so far, as "name(arg, ...)". */
    public static synchronized List<String> calls() {
        // The copy is taken under the lock, so a caller can iterate over it or take a subList
        // while other threads keep appending to the original.
        return new ArrayList<>(calls);
    }

    /**
     * Only the name picks the property, so every call of one method gets the same answer whatever
     * its arguments.
     */
    private static Object call(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            // Strings are wrapped in double quotes so a line reads like source: call("reportData",
            // "a", "b", false) gives reportData("a", "b", false). Other values, null included, go
            // through StringBuilder.append, which writes null as null.
            sb.append(i == 0 ? "" : ", ").append(args[i] instanceof String ? "\"" + args[i] + "\"" : args[i]);
        }
        String line = sb.append(')').toString();
        // Only the add is locked; formatting and printing happen outside the lock.
        synchronized (Engine.class) {
            calls.add(line);
        }
        System.out.println("  engine <- " + line);
        return System.getProperty("engine." + name);
    }

    private static String str(Object o) {
        // Keeps null as null rather than the text "null" that String.valueOf would produce.
        return o == null ? null : String.valueOf(o);
    }

    private static int num(Object o) {
        // An unset property gives 0, Java's int default; a value that is not an integer makes the
        // getter throw NumberFormatException.
        return o == null ? 0 : Integer.parseInt(String.valueOf(o));
    }

    @Implementation protected static void notifySelectImageResult(boolean ok, String path) { call("notifySelectImageResult", ok, path); }
    @Implementation protected static void shareCallback(int err, int kind) { call("shareCallback", err, kind); }
    @Implementation protected static void sendEmailCallback(int err) { call("sendEmailCallback", err); }
    @Implementation protected static void backKeyClicked() { call("backKeyClicked"); }
    @Implementation protected static String getScore() { return str(call("getScore")); }
    /**
     * Parsed inline: -Dengine.getRankPercent=0.75 returns 0.75f, and an unset property returns 0.
     */
    @Implementation protected static float getRankPercent() { Object o = call("getRankPercent"); return o == null ? 0 : Float.parseFloat(String.valueOf(o)); }
    @Implementation protected static String getSongName() { return str(call("getSongName")); }
    @Implementation protected static String getAlbumPersonalText() { return str(call("getAlbumPersonalText")); }
    @Implementation protected static String getHallLevel() { return str(call("getHallLevel")); }
    @Implementation protected static void notifyNetWorkChange(int status) { call("notifyNetWorkChange", status); }
    @Implementation protected static void payCallback(int result) { call("payCallback", result); }
    @Implementation protected static void sendOrderInfo(String sku, String payload) { call("sendOrderInfo", sku, payload); }
    @Implementation protected static void sendConsumeInfo(String sku, String payload) { call("sendConsumeInfo", sku, payload); }
    @Implementation protected static void getPriceCallback(String price) { call("getPriceCallback", price); }
    @Implementation protected static void reportData(String cmd, String data, boolean decode) { call("reportData", cmd, data, decode); }
    @Implementation protected static void loginCallback(int err) { call("loginCallback", err); }
    @Implementation protected static void reqMeInfoCallback(String info) { call("reqMeInfoCallback", info); }
    @Implementation protected static void reqMeFriendsCallback(String friends) { call("reqMeFriendsCallback", friends); }
    @Implementation protected static void nativeReportGameSerivesResult(boolean result) { call("nativeReportGameSerivesResult", result); }
    /**
     * Boolean.parseBoolean gives false for null and for anything other than true in any letter
     * case, so gameInit answers true only when -Dengine.gameInit=true is set.
     */
    @Implementation protected static boolean gameInit() { return Boolean.parseBoolean(str(call("gameInit"))); }
    @Implementation protected static void adStatusCallback(int state, int type, int taskGr) { call("adStatusCallback", state, type, taskGr); }
    @Implementation protected static void reportTask() { call("reportTask"); }
    @Implementation protected static int getInstallTime() { return num(call("getInstallTime")); }
    @Implementation protected static int getScoreLevel() { return num(call("getScoreLevel")); }
    @Implementation protected static void modifyDiamond(boolean add, int count) { call("modifyDiamond", add, count); }
    @Implementation protected static void modifyEnergy(boolean add, int count) { call("modifyEnergy", add, count); }
    @Implementation protected static void modifyGold(boolean add, int count) { call("modifyGold", add, count); }
    @Implementation protected static void reportTabshowOfShare(int type, int clt, int to) { call("reportTabshowOfShare", type, clt, to); }
    @Implementation protected static void refreshSDKMessage() { call("refreshSDKMessage"); }
}
