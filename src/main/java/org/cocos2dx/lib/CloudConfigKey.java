/*
 * Constants shaped to fill the function type, section and key arguments of ICloudConfigGetter
 * lookups.
 */
package org.cocos2dx.lib;

public class CloudConfigKey {
    public static final int FUNCTION_TYPE = 2;

    public static final String SECTION_COMMON = "section_cocos2dx_sound_pool";

    public static final String CLOUD_MAX_STREAMS = "max_streams";
}
