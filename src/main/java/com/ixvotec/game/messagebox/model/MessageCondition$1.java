package com.ixvotec.game.messagebox.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCondition$1
        implements Parcelable.Creator<MessageCondition> {
    @Override
    public MessageCondition createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public MessageCondition[] newArray(int size) {
        return createArray(size);
    }

    /**
     * The leading int written by each writeToParcel picks the subclass, and that subclass's
     * readFromParcel must read the remaining fields in the same order they were written.
     */
    public MessageCondition readFromParcel(Parcel source) {
        int type = source.readInt();
        MessageCondition condition = null;
        switch (type) {
            case MessageCondition$PackageInstalledCondition.TYPE_PKG_INSTALLED:
                condition = MessageCondition$PackageInstalledCondition.readFromParcel(source);
                break;
            case MessageCondition$PackageNotInstalledCondition.TYPE_PKG_NOT_INSTALLED:
                condition = MessageCondition$PackageNotInstalledCondition.readFromParcel(source);
                break;
            case MessageCondition$DailyShowCondition.TYPE_SHOW_DAILY:
                condition = MessageCondition$DailyShowCondition.readFromParcel(source);
                break;
        }
        // An unknown type tag throws instead of returning null, because the parcel position would
        // otherwise be left inconsistent for later reads.
        if (condition == null) {
            throw new IllegalArgumentException("Unknown Condition type: " + type);
        }
        return condition;
    }

    public MessageCondition[] createArray(int size)
    {
        return new MessageCondition[size];
    }
}
