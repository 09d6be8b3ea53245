/*
 * Receives the outcome of a MessageHandler call: a success flag and any result object.
 */
package com.ixvotec.game.messagebox;

public interface MessageHandleCallback
{
  void onResult(boolean success, Object result);
}
