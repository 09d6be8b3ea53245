package com.ixvotec.game.messagebox;

/**
 * Reports the outcome of handling a message: a success flag and a result object.
 */
public abstract interface MessageHandleCallback
{
  public abstract void onResult(boolean success, Object result);
}
