package com.ixvotec.share;

/**
 * The share channels that have their own class.
 */
public enum ShareType {
    /**
     * Other platforms go through the system share and have no channel class.
     */
    WeChat
}
