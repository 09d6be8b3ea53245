package com.ixvotec.game.messagebox.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查是否安装了某些APP；所有都不装，则条件节满足
 */
class MessageCondition$PackageNotInstalledCondition extends MessageCondition{
    public static final int TYPE_PKG_NOT_INSTALLED = 2;
    private List<String> packageNames;
    private static final String PKGS_KEY = "pkgs";

    public MessageCondition$PackageNotInstalledCondition(List<String> packageNames) {
        this.packageNames = new ArrayList<String>(packageNames);
    }

    /**
     * Fails if any listed package is installed. An empty list is always satisfied, which is the
     * opposite of PackageInstalledCondition.
     */
    @Override
    public boolean isSatisfied(Context context) {
        PackageManager pm = context.getPackageManager();
        if (packageNames != null && packageNames.size() > 0) {
            for (String pkg : packageNames) {
                try {
                    PackageInfo info = pm.getPackageInfo(pkg, 0);
                    if (info != null) {
                        return false;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return true;
    }

    /**
     * A missing or empty "pkgs" array gives an empty list, which makes this condition always true.
     */
    public static MessageCondition$PackageNotInstalledCondition parseJson(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray(PKGS_KEY);
        List<String> packageNames = new ArrayList<String>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String pkg = jsonArray.optString(i);
                packageNames.add(pkg);
            }
        }
        return new MessageCondition$PackageNotInstalledCondition(packageNames);
    }

    public static MessageCondition$PackageNotInstalledCondition readFromParcel(Parcel source) {
        List<String> packages = new ArrayList<String>();
        source.readStringList(packages);
        return new MessageCondition$PackageNotInstalledCondition(packages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The type tag goes first so that MessageCondition$1 can pick readFromParcel. The string list
     * must follow directly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TYPE_PKG_NOT_INSTALLED);
        dest.writeStringList(packageNames);
    }

    /**
     * "pkgs" is left out when the list is empty, and parseJson treats that the same as an empty
     * list.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "pkg_not_installed");
            if (packageNames != null && packageNames.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String p : packageNames) {
                    jsonArray.put(p);
                }
                jsonObject.put(PKGS_KEY, jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
