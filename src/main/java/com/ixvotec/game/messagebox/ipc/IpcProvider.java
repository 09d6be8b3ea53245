package com.ixvotec.game.messagebox.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.ReflectiveIpcHandler;
import com.ixvotec.game.messagebox.base.config.ipc.ConfigIpcHandler;
import com.ixvotec.game.messagebox.system.RuntimeCheck;

/**
 * The message box's own IPC provider, declared in the service process: a request is an insert of
 * its arguments with "ipc_id", and the handler's reply comes back as the tail of the returned Uri.
 */
public class IpcProvider extends ContentProvider {

	/**
	 * invoke strips IPC_PREFIX_LENGTH from the returned Uri, so a reply reads back correctly only
	 * when insert was called with this exact Uri.
	 */
	private static final Uri IPC_URI = Uri.parse("content://com.ixvotec.tiles2mod.messagebox.ipc_provider");
	/**
	 * The +1 covers the "/" that insert appends before the result string.
	 */
	private static final int IPC_PREFIX_LENGTH = IPC_URI.toString().length() + 1;

	@Override
	public boolean onCreate() {
		RuntimeCheck.init(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Handlers read the service process's preferences and flags, so they run only there.
		RuntimeCheck.checkServiceProcess();

		String retVal = "";
		if (values != null) {
			String handleResult = handleInsert(values.getAsInteger("ipc_id"), values);
			if (handleResult != null) {
				retVal = handleResult;
			}
		}
		// Uri.toString gives back the parsed string unchanged, so invoke can cut off the reply by
		// length even when it holds "/" or "?".
		return Uri.parse(uri.toString() + "/" + retVal);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	private String handleInsert(int ipcId, ContentValues args) {
		BaseIpcHandler handler = createHandler(ipcId);
		if (handler == null) {
			return "";
		}
		// attach comes before handle because handlers read getContext while handling.
		handler.attach(getContext());
		return handler.handle(args);
	}

	/**
	 * Cases must match IpcRequest.getId values; an unknown id gives "" and no handler runs.
	 */
	static BaseIpcHandler createHandler(int ipcId) {
		switch (ipcId) {
		case 1:
			return new ConfigIpcHandler();
		case 2:
			return new ReflectiveIpcHandler();
		default:
			return null;
		}
	}

	/**
	 * Sends the request to the service process and returns the handler's reply; "" when the
	 * provider gave no reply.
	 */
	public static String invoke(ContentValues args, IpcRequest request) {
		if (request == null) {
			return "";
		}
		if (args == null) {
			args = new ContentValues();
		}
		// Overwrites any ipc_id already in args; the caller's ContentValues is changed in place.
		args.put("ipc_id", request.getId());

		Uri uri = null;
		try {
			// An IllegalStateException from the resolver counts as no reply, giving "".
			uri = MessageBoxManager.getInstance().getContext().getContentResolver().insert(IPC_URI, args);
		} catch (IllegalStateException e) {
		}
		String result = "";
		if (uri != null) {
			String uriStr = uri.toString();
			// A length equal to the prefix means an empty reply, which stays "".
			if (!TextUtils.isEmpty(uriStr) && uriStr.length() > IPC_PREFIX_LENGTH) {
				result = uriStr.substring(IPC_PREFIX_LENGTH);
			}
		}
		return result;
	}
}
