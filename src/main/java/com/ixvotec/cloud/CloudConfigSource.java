/*
 * Shared read API for cloud config values: each typed getter takes a config type, section, key and
 * fallback. CloudConfig and CloudConfigIpcClient implement it, and init prepares the source.
 */
package com.ixvotec.cloud;

import android.content.Context;

public interface CloudConfigSource {
    String getString(int cloudConfigType, String section);
    String getStringOrDefault(int cloudConfigType, String section, String key, String defaultValue);
    int getInt(int cloudConfigType, String section, String key, int defaultValue);
    long getLong(int cloudConfigType, String section, String key, long defaultValue);
    boolean getBoolean(int cloudConfigType, String section, String key, boolean defaultValue);
    double getDouble(int cloudConfigType, String section, String key, double defaultValue);

    void init(Context app);
}
