/*
 * Creates and upgrades the SQLite database that holds messages. onCreate builds the single table's
 * CREATE statement from MessageColumns.ALL_COLUMNS and asks columnType for each column's SQL type.
 * onUpgrade drops that table and builds it again.
 */
package com.ixvotec.game.messagebox.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvotec.game.messagebox.model.MessageColumns;

/**
 * Opens the message database behind DatabaseProvider: one table, "messages", with a row per
 * message id.
 */
public class MessageDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "message_sdk.db";
    /**
     * Raising this makes onUpgrade run on existing installs, and that deletes every stored
     * message.
     */
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_NAME = "messages";

    public MessageDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns not named as numbers hold text. expired_time stays NULL for a message that never
        // expires.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");
        // Columns follow ALL_COLUMNS order, with ", " only between them. A message id column A
        // followed by an unlisted column B gives "(A INTEGER PRIMARY KEY, B TEXT)".
        for (int i = 0; i < MessageColumns.ALL_COLUMNS.length; i++) {
            String column = MessageColumns.ALL_COLUMNS[i];
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(column).append(' ').append(columnType(column));
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    private static String columnType(String column) {
        // As INTEGER PRIMARY KEY, the message id becomes the rowid, so a second row with the same
        // id is rejected.
        if (MessageColumns.COLUMN_MSG_ID.equals(column)) {
            return "INTEGER PRIMARY KEY";
        }
        if (MessageColumns.COLUMN_RELATED_MSG_ID.equals(column)
                || MessageColumns.COLUMN_MSG_TYPE.equals(column)
                || MessageColumns.COLUMN_RCV_TIME.equals(column)
                || MessageColumns.COLUMN_EXPIRED_TIME.equals(column)
                || MessageColumns.COLUMN_STYLE.equals(column)
                || MessageColumns.COLUMN_RED_DOT_TYPE.equals(column)
                || MessageColumns.COLUMN_ACTION_TYPE.equals(column)
                || MessageColumns.COLUMN_POPUP_ACTION.equals(column)
                || MessageColumns.COLUMN_HANDLE_TIME.equals(column)
                || MessageColumns.COLUMN_AUTO_GIFT.equals(column)) {
            return "INTEGER";
        }
        // Any column not listed above, including one newly added to MessageColumns, is created as
        // TEXT.
        return "TEXT";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade does not migrate data: all rows are dropped before the table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
