/*
 * Callback that receives a ShareInfo once its share content is ready.
 */
package com.ixvotec.share;

public interface ShareInfoListener {

	void onShareInfoReady(ShareInfo shareInfo);
}
