/*
 * Host hook, set through the settings, that handles one JSON message and answers via the callback.
 */
package com.ixvotec.game.messagebox;

import org.json.JSONObject;

public interface MessageHandler
{
  void handleMessage(JSONObject message, MessageHandleCallback callback);
}
