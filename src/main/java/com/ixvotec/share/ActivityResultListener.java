/*
 * Callback contract for an activity result's request code, result code and intent.
 */
package com.ixvotec.share;

import android.content.Intent;

public interface ActivityResultListener {
	public void onActivityResult(int requestCode, int resultCode, Intent intent);
}
