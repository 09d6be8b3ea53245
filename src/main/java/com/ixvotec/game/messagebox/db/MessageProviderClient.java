/*
 * Thin wrapper over ContentResolver that addresses one table at a time by appending its name to a
 * base URI. Each operation builds that URI, which on some API levels also caches a
 * ContentProviderClient for the authority, and then calls the resolver. A RuntimeException is
 * printed and turned into a fallback result: a null cursor, false for insert, or -1 for delete and
 * update.
 */
package com.ixvotec.game.messagebox.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.MessageBoxManager;

import java.util.HashMap;

/**
 * 访问Provider的客户端
 */
public class MessageProviderClient {
    private Context context;
    private Uri baseUri;
    private ContentResolver resolver;
    /**
     * Guards the lazily created clientCache shared by all instances.
     */
    private static Object lock = new Object();
    private static HashMap<String, ContentProviderClient> clientCache = null;

    // 在部分系统版本上为每个 authority 缓存一个 ContentProviderClient
    private static void acquireClient(Uri uri) {
        // Only API 16–18 and 9–10 cache a client; on every other level this method does nothing.
        if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1))
                && uri != null) {

            String authority = uri.getAuthority();
            if (!TextUtils.isEmpty(authority)) {
                synchronized (lock) {
                    if (clientCache == null) {
                        clientCache = new HashMap<String, ContentProviderClient>();
                    }

                    // One client per authority: the first acquired client is stored, and a null
                    // result is not cached, so the next call tries again.
                    ContentProviderClient client = clientCache.get(authority);
                    if (client == null) {
                        // Uses the MessageBoxManager context, not the context given to the
                        // constructor; the cached client is only held, since the operations below
                        // go through resolver.
                        client = MessageBoxManager.getInstance().getContext().getContentResolver()
                                .acquireContentProviderClient(uri);
                        if (client != null) {
                            clientCache.put(authority, client);
                        }
                    }
                }
            }
        }
    }


    public MessageProviderClient(Context context, Uri uri) {
        baseUri = uri;
        this.context = context;
        resolver = context.getContentResolver();
    }

    public Uri buildUri(String tableName) {
        final Uri uri = baseUri.buildUpon().appendPath(tableName).build();
        acquireClient(uri);
        return uri;
    }

    public Cursor query(String tableName, String[] projection, String selection
            , String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(buildUri(tableName), projection, selection
                    , selectionArgs, sortOrder);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return cursor;
    }

    public boolean insert(String tableName, ContentValues values) {
        boolean result = false;
        try {
            final Uri uri = buildUri(tableName);
            result = resolver.insert(uri, values) != null;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int delete(String tableName, String selection, String[] selectionArgs) {
        // -1 marks a caught failure, distinct from 0 rows affected.
        int count = -1;
        try {
            count = resolver.delete(buildUri(tableName), selection, selectionArgs);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return count;
    }

    public int update(String tableName, ContentValues values, String selection, String[] selectionArgs) {
        int count = -1;
        try {
            count = resolver.update(buildUri(tableName), values, selection, selectionArgs);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return count;
    }
}
