/*
 * Client side of the cloud config IPC. Each getter packs its call into ContentValues with a
 * numeric func_type and positional args arg1 to arg4, sends it through IpcProvider, and parses the
 * string reply. The func_type numbers 1 to 7 must stay in step with the switch in
 * CloudConfigIpcServer, which runs the same call on CloudConfig and turns the result into a
 * string.
 */
package com.ixvotec.cloud.remote;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigSource;
import com.ixvotec.ipc.IpcProvider;
import com.ixvotec.ipc.IpcRequest;

public class CloudConfigIpcClient implements CloudConfigSource, IpcRequest {
    @Override
    public String getString(int cloudConfigType, String section) {
        ContentValues values = new ContentValues();
        values.put("func_type", 1);
        values.put("arg1", cloudConfigType);
        values.put("arg2", section);
        // Returns the reply unchanged, so a null or empty reply reaches the caller with no default
        // applied.
        return IpcProvider.sendRequest(values, this);
    }

    @Override
    public String getStringOrDefault(int cloudConfigType, String section, String key, String defaultValue) {
        ContentValues values = new ContentValues();
        values.put("func_type", 2);
        values.put("arg1", cloudConfigType);
        values.put("arg2", section);
        values.put("arg3", key);
        values.put("arg4", defaultValue);
        String result = IpcProvider.sendRequest(values, this);
        // A null or empty reply falls back to the caller's default.
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return defaultValue;
    }

    @Override
    public int getInt(int cloudConfigType, String section, String key, int defaultValue) {
        ContentValues values = new ContentValues();
        values.put("func_type", 3);
        values.put("arg1", cloudConfigType);
        values.put("arg2", section);
        values.put("arg3", key);
        values.put("arg4", defaultValue);
        String result = IpcProvider.sendRequest(values, this);
        if (!TextUtils.isEmpty(result)) {
            // A reply of "42" gives 42; a non-empty reply that is not a whole number makes
            // Integer.valueOf throw NumberFormatException instead of using the default.
            return Integer.valueOf(result);
        }
        return defaultValue;
    }

    @Override
    public long getLong(int cloudConfigType, String section, String key, long defaultValue) {
        ContentValues values = new ContentValues();
        values.put("func_type", 4);
        values.put("arg1", cloudConfigType);
        values.put("arg2", section);
        values.put("arg3", key);
        values.put("arg4", defaultValue);
        String result = IpcProvider.sendRequest(values, this);
        if (!TextUtils.isEmpty(result)) {
            return Long.valueOf(result);
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(int cloudConfigType, String section, String key, boolean defaultValue) {
        ContentValues values = new ContentValues();
        values.put("func_type", 5);
        values.put("arg1", cloudConfigType);
        values.put("arg2", section);
        values.put("arg3", key);
        values.put("arg4", defaultValue);
        String result = IpcProvider.sendRequest(values, this);
        if (!TextUtils.isEmpty(result)) {
            // Boolean.valueOf is true only for "true" in any case, so any other non-empty reply
            // gives false, not the default.
            return Boolean.valueOf(result);
        }
        return defaultValue;
    }

    @Override
    public double getDouble(int cloudConfigType, String section, String key, double defaultValue) {
        ContentValues values = new ContentValues();
        values.put("func_type", 6);
        values.put("arg1", cloudConfigType);
        values.put("arg2", section);
        values.put("arg3", key);
        values.put("arg4", defaultValue);
        String result = IpcProvider.sendRequest(values, this);
        if (!TextUtils.isEmpty(result)) {
            // The server sends String.valueOf of a double, such as "0.5", which parses back to the
            // same value.
            return Double.valueOf(result);
        }
        return defaultValue;
    }

    @Override
    public int getIpcId() {
        // Passed to IpcProvider with every request from this client; it is the same for all seven
        // operations.
        return 1;
    }

    @Override
    public void init(Context app) {
        ContentValues values = new ContentValues();
        values.put("func_type", 7);
        IpcProvider.sendRequest(values, this);
    }
}
