package com.ixvotec.game.messagebox;

/**
 * Called to ask the listener to refresh its messages.
 */
public abstract interface OnRefreshMessage
{
  public abstract void onRefresh();
}
