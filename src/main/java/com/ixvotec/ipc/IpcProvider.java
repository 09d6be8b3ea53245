/*
 * Uses a ContentProvider's insert as a cross-process call. sendRequest stores the request's ipc id
 * in the values and inserts them at the fixed URI. In the provider's process, insert requires the
 * service process (ProcessChecker is set up in onCreate), builds the handler through
 * IpcHandlerFactory, attaches the context and runs handle. The handler's string comes back as the
 * path after the URI, and sendRequest strips that prefix to recover it. Query, getType, delete and
 * update do nothing.
 */
package com.ixvotec.ipc;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixvotec.runtime.ProcessChecker;
import com.ixvotec.tile2.GameApp;

public class IpcProvider extends ContentProvider {

	private static Uri IPC_URI = Uri
	.parse("content://com.ixvotec.tiles2mod.ipc_provider");
	/**
	 * The URI string plus one character for the "/" that insert appends before the result.
	 */
	private static int IPC_PREFIX_LENGTH = IPC_URI.toString().length() + 1;
	private static Object lock = new Object();
	private static boolean clientAcquired = false;

	private static ContentProviderClient providerClient = null;

	private static ContentResolver getContentResolver() {
		return GameApp.appContext.getContentResolver();
	}

	public static void acquireProviderClient() {
		synchronized (lock) {
			// The flag is set before the SDK check, so the acquire is attempted at most once per
			// process, even on versions where no client is taken.
			if (!clientAcquired) {
				clientAcquired = true;
				// 仅在这些系统版本上预先获取ContentProviderClient
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
						&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2
						|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
						&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
					providerClient = getContentResolver()
							.acquireContentProviderClient(IPC_URI);
				}
			}
		}
	}

	@Override
	public boolean onCreate() {
		ProcessChecker.init(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ProcessChecker.assertServiceProcess();

		// Null values, an unknown ipc id or a null handler result all give an empty string, so the
		// returned Uri is the request URI followed by a bare "/".
		String retVal = "";
		if (values != null) {
			int ipcId = values.getAsInteger("ipc_id");
			String handleResult = handleInsert(ipcId, values);
			if (handleResult != null) {
				retVal = handleResult;
			}
		}
		return Uri.parse(new StringBuilder(uri.toString()).append("/")
				.append(retVal).toString());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	private String handleInsert(int ipcId, ContentValues args) {
		IpcHandler handler = IpcHandlerFactory.createHandler(ipcId);
		if (handler != null) {
			handler.attach(getContext());
		}

		return handler != null ? handler.handle(args) : "";
	}

	public static String sendRequest(ContentValues args,
			IpcRequest request) {
		// An IllegalStateException from insert is swallowed and leaves uri null, so the caller
		// gets "".
		if (request == null)
			return "";

		if (args == null) {
			args = new ContentValues();
		}
		args.put("ipc_id", request.getIpcId());

		acquireProviderClient();
		Uri uri = null;
		try {
			uri = getContentResolver().insert(IPC_URI, args);
		} catch (IllegalStateException e) {
		}
		String result = "";
		if (uri != null) {
			String uriStr = uri.toString();
			// Example: a result of "abc" comes back as the URI followed by "/abc", and the
			// substring yields "abc". An empty result leaves the length equal to the prefix, so
			// the method returns "".
			if (!TextUtils.isEmpty(uriStr) && uriStr.length() > IPC_PREFIX_LENGTH)
				result = uriStr.substring(IPC_PREFIX_LENGTH);
		}
		return result;
	}
}
