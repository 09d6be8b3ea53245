/*
 * Callback with no arguments that MessageBoxSdk.showGiftTips passes on to the gift tips view.
 */
package com.ixvotec.game.messagebox;

public interface OnRefreshMessage
{
  void onRefresh();
}
