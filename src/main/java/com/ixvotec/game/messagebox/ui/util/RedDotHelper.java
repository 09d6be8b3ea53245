/*
 * Routes messages that carry a red dot by their red-dot type. Queued ones wait in pendingMessages
 * until flushPending clears them together, immediate ones are cleared on the background thread
 * right away, and other types are left alone.
 */
package com.ixvotec.game.messagebox.ui.util;

import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.model.Message;

import java.util.ArrayList;
import java.util.Iterator;

public class RedDotHelper {

  public static final int TYPE_QUEUED = 2;
  public static final int TYPE_IMMEDIATE = 3;
  public static final int TYPE_SILENT = 4;

  static ArrayList<Message> pendingMessages = new ArrayList<Message>();

  /**
   * Returns true for any message with a red dot, even when type does not match its red-dot type
   * and nothing is done. It returns false only for null or dot-less messages.
   */
  public static synchronized boolean dispatch(final Message message, final int type) {
    boolean used = false;

    if (message != null && message.hasRedDot()) {
      used = true;
      if (type == message.getRedDotType()) {
        // contains uses Message.equals, so dispatching the same message twice queues it only once.
        if (!pendingMessages.contains(message) && message.getRedDotType() == TYPE_QUEUED) {
          pendingMessages.add(message);
        } else if (message.getRedDotType() == TYPE_IMMEDIATE) {
          BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
              message.clearRedDot();
            }
          });
        }
      }
    }

    return used;
  }

  /**
   * Clears every queued dot and then empties the list, both on the background thread and under the
   * lock that dispatch holds while it queues.
   */
  public static void flushPending() {
    BackgroundThread.post(new Runnable() {
      @Override
      public void run() {
        synchronized (RedDotHelper.class) {
          if (pendingMessages != null && pendingMessages.size() > 0) {

            Message message;
            for (Iterator<Message> iterator = pendingMessages.iterator(); iterator.hasNext();) {
              message = iterator.next();
              message.clearRedDot();
            }

            pendingMessages.clear();
          }
        }
      }
    });
  }
}
