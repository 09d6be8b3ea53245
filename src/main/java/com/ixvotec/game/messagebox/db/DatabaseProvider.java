/*
 * ContentProvider backing the message store. Each query, insert, update and delete first checks
 * the URI. It then lazily opens one writable database through MessageDbHelper and runs the
 * operation on the table named by the URI's last path segment. onCreate stores the application
 * context, which acquireDatabase needs to open the database.
 */
package com.ixvotec.game.messagebox.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.logic.MessageDbHelper;
import com.ixvotec.game.messagebox.system.RuntimeCheck;

import java.util.List;

public class DatabaseProvider extends ContentProvider
{
    public static final String PATH_SEGMENT = "message_sdk";
    private Context context;
    private SQLiteDatabase database;
    
    public DatabaseProvider()
    {

    }

    @Override
    public boolean onCreate()
    {
        context = getContext().getApplicationContext();
        RuntimeCheck.init(getContext());
        return true;
    }

    /**
     * 获取数据库使用权
     * @return SQLite 数据库对象
     */
    private synchronized SQLiteDatabase acquireDatabase(Uri uri) 
    {
        List<String> segs = uri.getPathSegments();
        if (segs.size() != 2) {
            throw new RuntimeException("Error Uri");
        }
        if (!TextUtils.equals(segs.get(0), PATH_SEGMENT)) {
            throw new RuntimeException("database open failed!");
        }

        // Opened once and reused; the method is synchronized so two callers cannot each open a
        // database.
        if (database == null) {
            database = new MessageDbHelper(context).getWritableDatabase();
        }
        return database;
    }

    private String getTableName(Uri uri ) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = acquireDatabase(uri);
        String tableName = getTableName(uri);
        return database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) 
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) 
    {
        SQLiteDatabase database = acquireDatabase(uri);
        String tableName = getTableName(uri);
        long id = database.insert(tableName, null, values);
        // SQLiteDatabase.insert returns -1 on failure. On success this returns the request URI
        // itself, not a row URI, and MessageProviderClient only tests it for null.
        if(id <=0)
        {
            return null;
        }
        else
        {
            return uri;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) 
    {
        SQLiteDatabase database = acquireDatabase(uri);
        String tableName = getTableName(uri);
        // Returns the number of rows removed; MessageDao treats any count above zero as success.
        return database.delete(tableName, selection, selectionArgs);
        
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
    {
        SQLiteDatabase database = acquireDatabase(uri);
        String tableName = getTableName(uri);
        return database.update(tableName, values, selection, selectionArgs);
    }
}
