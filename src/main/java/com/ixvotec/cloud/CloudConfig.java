/*
 * Sends each cloud config read to one of two backends, chosen by the current process. The service
 * process reads the local config store directly. Any other process forwards the call over IPC
 * through CloudConfigIpcClient, and its server side calls back into this same singleton in the
 * service process. init follows the same split: it either starts the periodic refresh or asks the
 * service process to start it. The class also holds the config version string that
 * CloudUpdateReceiver sets.
 */
package com.ixvotec.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixvotec.cloud.remote.CloudConfigIpcClient;
import com.ixvotec.runtime.ProcessChecker;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigStore;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigValues;

public class CloudConfig implements CloudConfigSource {

    private static volatile CloudConfig instance;

    /**
     * Stays "unknow" until CloudUpdateReceiver copies the version from section_version after an
     * update broadcast.
     */
    private String version = "unknow";

    /**
     * Runs on the main thread; CloudConfigIpcClient.init never reads the null Context and only
     * sends func_type 7, so the server starts DelayedTaskScheduler with its own context.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            remoteSource.init(null);
        }
    };

    public static CloudConfig getInstance() {
        if (instance == null) {
            // 处理多线程竞争产生多个实例的情况
            synchronized (CloudConfig.class) {
                // 需要在同步代码内再判断一次
                if (instance == null) {
                    instance = new CloudConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Used only outside the service process; inside it, every getter bypasses this field.
     */
    CloudConfigSource remoteSource = new CloudConfigIpcClient();

    private CloudConfig() {
    }

    @Override
    public String getString(int cloudConfigType, String section) {
        // Unlike the typed getters, this reads through DeepCloudConfigStore rather than
        // DeepCloudConfigValues and takes no default.
        if (ProcessChecker.isServiceProcess()) {
            return DeepCloudConfigStore.getInstance().getString(cloudConfigType, section);
        } else {
            return remoteSource.getString(cloudConfigType, section);
        }
    }

    @Override
    public String getStringOrDefault(int cloudConfigType, String section, String key, String defaultValue) {
        if (ProcessChecker.isServiceProcess()) {
            return DeepCloudConfigValues.getStringOrDefault(cloudConfigType, section, key, defaultValue);
        } else {
            return remoteSource.getStringOrDefault(cloudConfigType, section, key, defaultValue);
        }
    }

    @Override
    public int getInt(int cloudConfigType, String section, String key, int defaultValue) {
        if (ProcessChecker.isServiceProcess()) {
            return DeepCloudConfigValues.getInt(cloudConfigType, section, key, defaultValue);
        } else {
            return remoteSource.getInt(cloudConfigType, section, key, defaultValue);
        }
    }

    @Override
    public long getLong(int cloudConfigType, String section, String key, long defaultValue) {
        if (ProcessChecker.isServiceProcess()) {
            return DeepCloudConfigValues.getLong(cloudConfigType, section, key, defaultValue);
        } else {
            return remoteSource.getLong(cloudConfigType, section, key, defaultValue);
        }
    }

    @Override
    public boolean getBoolean(int cloudConfigType, String section, String key, boolean defaultValue) {
        if (ProcessChecker.isServiceProcess()) {
            return DeepCloudConfigValues.getBoolean(cloudConfigType, section, key, defaultValue);
        } else {
            return remoteSource.getBoolean(cloudConfigType, section, key, defaultValue);
        }
    }

    @Override
    public double getDouble(int cloudConfigType, String section, String key, double defaultValue) {
        if (ProcessChecker.isServiceProcess()) {
            return DeepCloudConfigValues.getDouble(cloudConfigType, section, key, defaultValue);
        } else {
            return remoteSource.getDouble(cloudConfigType, section, key, defaultValue);
        }
    }

    @Override
    public void init(Context app) {
        if (ProcessChecker.isServiceProcess()) { //初始化云端数据
            DelayedTaskScheduler.getInstance(app).start();
        } else {
            // Outside the service process the IPC init request is not sent on the caller's thread;
            // it goes out later on the main thread through the handler.
            handler.sendEmptyMessage(0);
        }
    }

    public String getVersion() {
        // Also catches a null passed to setVersion, so callers always get a non-empty string.
        if (TextUtils.isEmpty(version)) {
            return "unknow";
        }

        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
