package com.ixvotec.util.report;

/**
 * The device and app facts that reports and the share API's user agent carry.
 */
public class DeviceInfoData {
    public String brand;
    public String model;
    /**
     * The API level number, not the release name.
     */
    public int osVersion;
    /**
     * The versionName, or "" when unknown.
     */
    public String clientVersion;
}
