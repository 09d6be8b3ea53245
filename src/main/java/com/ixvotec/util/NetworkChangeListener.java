package com.ixvotec.util;

/**
 * Told the new network type (ConnectionUtil.getNetworkType) after each connectivity change.
 */
public interface NetworkChangeListener {
    /**
     * type has the numbering used by ConnectionUtil.getNetworkType.
     */
    void onNetworkChanged(int type);
}
