package com.ixvotec.game.messagebox.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查是否安装了某些APP；其中有一个安装了，则条件节满足
 */
class MessageCondition$PackageInstalledCondition extends MessageCondition{
    public static final int TYPE_PKG_INSTALLED = 1;
    private List<String> packageNames;
    private static final String PKGS_KEY = "pkgs";


    /**
     * Copies the list, so later changes to the caller's list do not affect this condition. A null
     * list throws.
     */
    public MessageCondition$PackageInstalledCondition(List<String> packageNames) {
        this.packageNames = new ArrayList<String>(packageNames);
    }


    /**
     * Returns true as soon as any one listed package is found. An empty list is never satisfied.
     */
    @Override
    public boolean isSatisfied(Context context) {
        boolean hasInstalled = false;
        PackageManager pm = context.getPackageManager();
        if (packageNames != null && packageNames.size() > 0) {
            for (String aPackage : packageNames) {
                try {
                    pm.getPackageInfo(aPackage, 0);
                    hasInstalled = true;
                    break;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return hasInstalled;
    }

    /**
     * A missing or empty "pkgs" array gives an empty list, which makes this condition always
     * false.
     */
    public static MessageCondition$PackageInstalledCondition parseJson(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray(PKGS_KEY);
        List<String> packageNames = new ArrayList<String>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String pkg = jsonArray.optString(i);
                packageNames.add(pkg);
            }
        }
        return new MessageCondition$PackageInstalledCondition(packageNames);
    }

    public static MessageCondition$PackageInstalledCondition readFromParcel(Parcel source) {
        List<String> packages = new ArrayList<String>();
        source.readStringList(packages);
        return new MessageCondition$PackageInstalledCondition(packages);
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
        dest.writeInt(TYPE_PKG_INSTALLED);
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
            jsonObject.put("type", "pkg_installed");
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
