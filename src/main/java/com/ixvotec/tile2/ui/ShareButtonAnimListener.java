/*
 * Passes the tip pulse back and forth between the gallery and camera buttons, pulsing the other
 * one each time a pulse ends, as long as the activity's tipPending stays true.
 */
package com.ixvotec.tile2.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.ixvotec.tiles2mod.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class ShareButtonAnimListener implements Animator.AnimatorListener {
	final ShareActivity activity;
	private View anchorView;

	public ShareButtonAnimListener(ShareActivity activity, View anchorView) {
		super();
		this.activity = activity;
		this.anchorView = anchorView;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (anchorView != null) {
			switch (anchorView.getId()) {
			case R.id.img_open_gallery:
				if (activity.tipPending)
					activity.pulseView(activity.openCamera);
				break;
			case R.id.img_open_camera:
				if (activity.tipPending)
					activity.pulseView(activity.openGallery);
				break;
			}
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
