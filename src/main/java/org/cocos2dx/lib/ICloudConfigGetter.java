package org.cocos2dx.lib;

/**
 * Typed lookup of cloud config values, addressed by function type, section and key. Each typed
 * getter returns the given default when the value is absent, so callers always get a usable value.
 * getData instead returns the raw data string of a whole section.
 */
public interface ICloudConfigGetter {

    /**
     * get int value from cloud config
     *
     * @param defaultValue if no value, return defaultValue
     */
    int getIntValue(int functionType, String section, String key, int defaultValue);

    /**
     * get long value from cloud config
     *
     * @param defaultValue if no value, return defaultValue
     */
    long getLongValue(int functionType, String section, String key, long defaultValue);

    /**
     * get String value from cloud config
     *
     * @param defaultValue if no value, return defaultValue
     */
    String getStringValue(int functionType, String section, String key, String defaultValue);

    /**
     * get boolean value from cloud config
     *
     * @param defaultValue if no value, return defaultValue
     */
    boolean getBooleanValue(int functionType, String section, String key, boolean defaultValue);

    /**
     * get double value from cloud config
     *
     * @param defaultValue if no value, return defaultValue
     */
    double getDoubleValue(int functionType, String section, String key, double defaultValue);

    /**
     * @return real data string
     */
    String getData(int functionType, String section);
}
