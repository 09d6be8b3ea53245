/*
 * Binds a list of Message objects to card views for a ListView, choosing one of two card widgets
 * by message style and reusing the recycled view only when it is already that widget's class. The
 * first time each message id is drawn, getView records it and reportExposure posts an exposure
 * event to the background thread. Ids stay recorded for the adapter's lifetime, so swapping the
 * list through setMessages does not report them again.
 */
package com.ixvotec.game.messagebox.ui.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.report.MsgCenterReporter;
import com.ixvotec.game.messagebox.report.NetworkTypeHelper;
import com.ixvotec.game.messagebox.ui.widget.MsgCardStyleA;
import com.ixvotec.game.messagebox.ui.widget.MsgCardStyleB;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

  Context context;

  private ArrayList<Message> messages;
  private ArrayList<Long> shownIds;

  @Override
  public Object getItem(int pos) {
    return getMessage(pos);
  }

  public MessageAdapter(Context context, ArrayList<Message> messages) {
    this.context = context;
    this.messages = messages;
    if (shownIds == null) {
      shownIds = new ArrayList<Long>();
    }
  }

  /**
   * Stores the new list without calling notifyDataSetChanged, so the caller must notify the
   * ListView after swapping.
   */
  public void setMessages(ArrayList<Message> messages) {
    this.messages = messages;
  }

  @Override
  public int getCount() {
    // messages must be non-null, because the constructor and setMessages store whatever list they
    // are given.
    return messages.size();
  }

  public Message getMessage(int pos) {
    return messages.get(pos);
  }

  @Override
  public long getItemId(int pos) {
    return pos;
  }

  @Override
  public View getView(int pos, View view, ViewGroup parent) {
    final Message message = messages.get(pos);
    if (message.getStyle() == 2) {
      if (view == null || !(view instanceof MsgCardStyleB)) {
        view = new MsgCardStyleB(context);
      }
      ((MsgCardStyleB) view).setMessageData(message);
    } else {
      if (view == null || !(view instanceof MsgCardStyleA)) {
        view = new MsgCardStyleA(context);
      }
      ((MsgCardStyleA) view).setMessageData(message);
    }

    // contains compares boxed Long ids by equals, so a message that is scrolled away and rebuilt
    // is reported only once.
    if (!shownIds.contains(message.getMsgId())) {
      shownIds.add(message.getMsgId());
      reportExposure(message, 1);
    }

    return view;
  }

  public void reportExposure(final Message message, final int fromType) {
    BackgroundThread.post(new Runnable() {
      @Override
      public void run() {
        // Style 2 is reported as 2 and every other style as 1, which matches the card choice in
        // getView. The short cast keeps only the low 16 bits of the id, so 70000 is sent as 4464.
        MsgCenterReporter.reportMessageEvent(NetworkTypeHelper.getNetworkType(context), 1,
            1, (short) (message.getMsgId()),
            message.getTitle(),
            message.getStyle() == 2 ? 2 : 1, fromType);
      }
    });
  }

}
