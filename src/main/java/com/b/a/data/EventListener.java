/*
 * A callback that receives an integer event type and a long timestamp.
 */
package com.b.a.data;

public interface EventListener {
    void onEvent(int type, long timeStamp);
}
