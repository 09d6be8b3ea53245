/*
 * Shows one process-wide loading tip: a spinning circle that, once its rotation ends, gives way to
 * a text message. The static field mLoadingTipsView holds the single shown instance, so
 * showMessageToast creates and shows a view only when none is held, and removeMessageToast or a
 * delayed task clears it. mInfinite is static and read by startAnim during construction, so
 * showMessageToast sets it before building the view. The view is shown either as a Toast or added
 * straight to the WindowManager with getLayoutParams, depending on SystemUtil.shouldUseToast.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.system.SystemUtil;

/**
 * AD加载中提示Toast View
 * 
 */
public class ADLoadingTipsView extends LinearLayout {

	LinearLayout mTipsLayout;
	private TextView mMsgTv;
	LinearLayout mLoadingLinearLayout;
	private ImageView mLoadingCircle;
	private TextView mLoadingTv;
	private Context mContext;
	/**
	 * Non-null from a successful show until removeMessageToast, the delayed removal or a failed
	 * addView clears it; hasLoadingTipsView reports exactly this state.
	 */
	static ADLoadingTipsView mLoadingTipsView = null;

	/**
	 * Static rather than per view because startAnim reads it inside the constructor, before any
	 * instance setter could run; it also decides whether the delayed removal shows a failure
	 * Toast.
	 */
	static boolean mInfinite = false;

	public ADLoadingTipsView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ADLoadingTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		// Inflates into this layout, so every findViewById below searches the inflated children.
		LayoutInflater.from(mContext).inflate(R.layout.message_tag_ad_loading_view, this);
		mLoadingLinearLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mLoadingCircle = (ImageView) findViewById(R.id.loading_cicle);
		mLoadingTv = (TextView) findViewById(R.id.loading_tv);
		mTipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
		mMsgTv = (TextView) findViewById(R.id.msg_toast_text);
		startAnim();
	}

	private void setMsgText(String str) {
		mMsgTv.setText(str);
	}

	private void startAnim() {
		// Turns from 359 to 0 degrees around the view's centre, so the circle spins
		// counter-clockwise once per 500 ms cycle.
		RotateAnimation animation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setRepeatMode(Animation.RESTART);
		if (mInfinite) {
			animation.setRepeatCount(Animation.INFINITE);
		} else {
			// One repeat means two cycles, about 1000 ms, before onAnimationEnd swaps the spinner
			// for the tips layout; with INFINITE the end never comes and the spinner stays.
			animation.setRepeatCount(1);
		}
		animation.setInterpolator(new LinearInterpolator());
		mLoadingCircle.clearAnimation();
		mLoadingCircle.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLoadingLinearLayout.setVisibility(View.GONE);
				mTipsLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public static boolean hasLoadingTipsView() {
		return mLoadingTipsView != null;
	}

	public static void removeMessageToast() {
		Context context = MessageBoxManager.getInstance().getContext();
		if (context == null || mLoadingTipsView == null) {
			return;
		}
		// Removal errors are swallowed so the static fields below are still reset and the next
		// call can show a new tip.
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(mLoadingTipsView);
		} catch (Exception ex) {

		}
		mLoadingTipsView = null;
		mInfinite = false;
	}

	/**
	 * 显示一个MessageToast
	 */
	public static void showMessageToast(int duration, boolean tips) {
		showMessageToast(duration, tips, false);
	}

	/**
	 * 显示一个MessageToast 无穷
	 */
	public static void showMessageToast(int duration, final boolean tips, boolean infinite) {
		final Context context = MessageBoxManager.getInstance().getContext();

		if (context != null) {
			// Set before the null check, so a call made while a tip is already held changes
			// mInfinite for that tip's pending removal without showing anything new.
			mInfinite = infinite;

			boolean notLandscape = true;
			Configuration configuration = context.getResources().getConfiguration(); // 获取设置的配置信息
			if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				notLandscape = false;
			}
			if (mLoadingTipsView == null) {
				mLoadingTipsView = new ADLoadingTipsView(context);
				if (tips) {
					mLoadingTipsView.setMsgText(context.getResources().getText(R.string.message_tag_luck_skip_ad).toString());
				}
				// The Toast path has no delayed removal, so mLoadingTipsView stays non-null after
				// the toast disappears until removeMessageToast is called.
				if (SystemUtil.shouldUseToast(context)) {
					Toast t = new Toast(context);
					// duration goes to Toast.setDuration here, while the window path below uses
					// the same value as a delay in milliseconds.
					t.setDuration(duration);

					if (notLandscape) {
						t.setGravity(Gravity.CENTER, 0, 0);
					} else {
						t.setGravity(Gravity.CENTER, 0, 0);
					}
					t.setView(mLoadingTipsView);
					t.show();
				} else {
					// Only the window path sets this background; the Toast path shows the view as
					// inflated.
					mLoadingTipsView.setBackgroundResource(R.drawable.message_tag_tips_bg);
					WindowManager.LayoutParams layoutParams = getLayoutParams(context);
					final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					try {
						wm.addView(mLoadingTipsView, layoutParams);
					} catch (Exception ex) {
						// Not shown, so nothing would remove it: clear it for the next tip.
						mLoadingTipsView = null;
						mInfinite = false;
						return;
					}
					// Captured so the delayed task can tell whether the static field still holds
					// this same view.
					final ADLoadingTipsView shown = mLoadingTipsView;
					mLoadingTipsView.postDelayed(new Runnable() {
						public void run() {
						    try {
								// The check skips removal when removeMessageToast has already
								// cleared this view, or a later tip has taken its place.
								if (mLoadingTipsView == shown) {
	                                wm.removeView(mLoadingTipsView);
	                                // Reaching the timeout while still infinite means the spinner
	                                // never finished, so a failure Toast is shown and the flag is
	                                // reset.
	                                if (mInfinite) {
	                                    Toast.makeText(context, "Failed, please try again!", Toast.LENGTH_LONG).show();
	                                    mInfinite = false;
	                                }
	                                mLoadingTipsView = null;
								}
                            } catch (Exception e) {
                            }
						}
					}, duration);
				}
			}
		}
	}

	/**
	 * Builds a wrap-content window centred on screen with no dimming, of toast type and not
	 * focusable, so it takes no key focus from the window below it.
	 */
	public static WindowManager.LayoutParams getLayoutParams(Context context) {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.dimAmount = 0;
		layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.packageName = context.getPackageName();
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}
}
