package com.ixvotec.game.messagebox.base.util.io;

import android.content.SharedPreferences;

/**
 * Writes a preferences edit to disk.
 */
public class PrefsCommitter {

	/**
	 * Commits synchronously, so a value put by an IPC request is stored before the reply.
	 */
	public static void commit(SharedPreferences.Editor editor) {
		// Blocks the calling thread until the write finishes; apply would return first.
		editor.commit();
	}
}
