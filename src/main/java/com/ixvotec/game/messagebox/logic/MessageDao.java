package com.ixvotec.game.messagebox.logic;

import android.content.ContentValues;

import com.ixvotec.game.messagebox.model.Message;

import java.util.List;

/**
 * Storage of messages. Queries that find no row return null, not an empty list.
 */
public interface MessageDao {

    Message getById(long id);

    /**
     * Returns null, not an empty list, when nothing matches, so callers check for null before
     * iterating.
     */
    List<Message> queryAll(boolean includeExpired, boolean updateExpired);

    /**
     * Messages whose red dot type equals the given one.
     */
    List<Message> queryByType(int type, boolean includeExpired, boolean updateExpired);

    /**
     * Messages with any red dot type other than none.
     */
    List<Message> queryOther(boolean includeExpired, boolean updateExpired);

    int count(boolean includeExpired, boolean removeExpired);

    boolean insert(Message message);

    boolean save(Message message);

    boolean update(Message message, ContentValues content);

    boolean deleteById(long id);
}
