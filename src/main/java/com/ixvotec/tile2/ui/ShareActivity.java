/*
 * Shows the post-game screen with the score, song name, a spinning CD cover and up to four share
 * icons, and sends taps either to the share manager or to a cover picker. onCreate reads the
 * static ShareState and decides whether a float dialog is pending. onResume then either schedules
 * tips or shows a loading toast that later opens that dialog. The Handler runs the timed steps by
 * message code: 5 opens the dialog, 1 and 2 show popup tips, 3 and 4 dismiss them. The picker's
 * onResult sets the cover and, on a first share, queues the second tip. The spin and bounce
 * animators start at most once and are cancelled in onDestroy.
 */
package com.ixvotec.tile2.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareInfo;
import com.ixvotec.share.ShareInfoListener;
import com.ixvotec.share.ShareManager;
import com.ixvotec.share.ShareState;
import com.ixvotec.tile2.ui.view.CircularImageView;
import com.ixvotec.tile2.ui.view.DismissCallback;
import com.ixvotec.tile2.ui.view.FloatDialogView;
import com.ixvotec.tile2.ui.view.ScoreRankView;
import com.ixvotec.tiles2mod.R;
import com.ixvotec.util.AppInfo;
import com.ixvotec.util.BottomMarginAnimator;
import com.ixvotec.util.CdCoverPicker;
import com.ixvotec.util.CoverResultListener;
import com.ixvotec.util.GameUtil;
import com.ixvotec.util.IoUtil;
import com.ixvotec.util.LogUtil;
import com.ixvotec.util.MusicTrackPlayer;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PlaceholderUtil;
import com.ixvotec.util.PrefsUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Shows the game score and song name with share buttons
 */
public class ShareActivity extends Activity implements
        View.OnClickListener, ShareInfoListener, CoverResultListener {
	private TextView scoreView, songNameView;
	/**
	 * The four share icon slots, filled in platform order by setShareIcons; slots past the
	 * platform count are hidden.
	 */
	private ImageView leftOneView, leftTwoView, leftThreeView, leftFourView;
	/**
	 * Package-private so ShareButtonAnimListener can pulse them in turn.
	 */
	ImageView openCamera,openGallery;
	private CircularImageView cdView;
	private ScoreRankView scoreRankView;
	/**
	 * Copied from ShareState in onCreate; shown on screen and passed to every share call.
	 */
	private String songName;
	/**
	 * Cached by applyCustomFont; stays null if the asset fails, so each later call tries to load
	 * it again.
	 */
	private Typeface typeface = null;
	/**
	 * True only if the first-share preference was never saved and tips are enabled; tapping the CD
	 * clears it, which stops the second tip and the preference write in onDestroy.
	 */
	private boolean firstShareFlag = false;
	/**
	 * Created on first use by initSharePicker, then reused for every gallery or camera request.
	 */
	private CdCoverPicker picker = null;
	/**
	 * The single tip popup; showPopupTip replaces it and messages 3 and 4 dismiss it and set it to
	 * null.
	 */
	PopupWindow popupWindow = null;
	/**
	 * whether the camera and gallery buttons keep pulsing in turn
	 */
	boolean tipPending = false;
	/**
	 * Hidden while the float dialog is pending, shown again when it dismisses.
	 */
	LinearLayout bottomShareBar;
	/**
	 * whether to show a 'loading' dialog
	 */
	boolean floatDialogShowing=false;
	/**
	 * Built on the first message 5 and reused if that message comes again.
	 */
	FloatDialogView floatDialogView = null;
	/**
	 * Platform codes from ShareState; entry i belongs to icon slot i and to getPlatform(i).
	 */
	int[] platforms = null;
	/**
	 * whether the first tip has been shown
	 */
	boolean firstTipShown = false;
	/**
	 * Kept so the immersive flags and the background can be set on the whole content view.
	 */
	View rootView;
	/**
	 * The CD's spin and the share icons' bounce, started once and cancelled in onDestroy.
	 */
	private ObjectAnimator spinAnim = null;
	private BottomMarginAnimator[] iconAnims = null;
		/**
		 * Created on the UI thread, so every message below runs there and may touch views.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Message 5 comes from showLoadingToast with the toast in obj: the toast is
				// cancelled before the dialog is shown.
				if(msg.what==5)
				{
					Toast toast=(Toast)msg.obj;
					toast.cancel();
					if(floatDialogView==null)
					{
					 floatDialogView=new FloatDialogView(ShareActivity.this, ShareActivity.this,platforms);
					floatDialogView.setCallback(new DismissCallback() {
						
						@Override
						public void onDismissed() {
					LogUtil.debug("ShareActivity", "Float dialog dismiss");
						floatDialogShowing=false;
						hideSystemUi(rootView);
						bottomShareBar.setVisibility(View.VISIBLE);
						openCamera.setVisibility(View.VISIBLE);
						openGallery.setVisibility(View.VISIBLE);
						showTips();
					
						}

						@Override
						public void onDismissing() {
							// Shows the share bar while dismissal is still in progress; camera and
							// gallery wait for onDismissed.
							bottomShareBar.setVisibility(View.VISIBLE);
						}
					});
					}
					floatDialogView.show();
				}
				// Below API 11, messages 1 to 4 are ignored; only message 5 is handled.
				if (Build.VERSION.SDK_INT < 11) {
				} else {
					// First tip: a popup by the camera and gallery buttons, and a pulse on gallery
					// that the listener passes back and forth while tipPending holds.
					if (msg.what == 1) {
						
						View tipView=LayoutInflater.from(ShareActivity.this).inflate(R.layout.pop_up_from_right, null);
						String text=getString(R.string.tip_one);
						showPopupTip(tipView,text);
						pulseView(openGallery);
						
						int[] location=new int[2];
						openCamera.getLocationOnScreen( location);
						// Puts the popup left of openCamera by the gallery width plus 15dp, and
						// one camera height plus 10dp above its top. With the camera at (600,
						// 300), 80px buttons and a density of 2: x = 600 - 80 - 30 = 490, y = 300
						// - 20 - 80 = 200.
						int x=location[0]-openGallery.getWidth()-AppInfo.dpToPx(15);/* left margin 15 */
						int y=location[1]-AppInfo.dpToPx(10)-openCamera.getHeight();
						popupWindow.showAtLocation(openGallery,  Gravity.TOP | Gravity.LEFT,  x, y); 
						// Dismisses the first tip after 5 s.
						handler.sendEmptyMessageDelayed(3, 5000);
						// Stops showTips from queuing the first tip again, and lets onResult queue
						// the second one.
						firstTipShown = true;
					} else if (msg.what == 2) {
						// Second tip: a popup 20dp from the left and 100dp from the bottom, next
						// to the share icons; message 4 removes it after 5 s.
						View tipView=LayoutInflater.from(ShareActivity.this).inflate(R.layout.pop_up_from_right, null);
						String text=getString(R.string.tip_two);
				
						showPopupTip(tipView, text);
						int x=AppInfo.dpToPx(20);/*left:20dp margin*/
						int y=AppInfo.dpToPx(100);/*bottom:100dp margin*/
					popupWindow.showAtLocation(leftOneView, Gravity.BOTTOM | Gravity.LEFT, x, y); 
						handler.sendEmptyMessageDelayed(4, 5000);
						
						// platforms may hold more than four entries; getShareIconViews stops at
						// the four slots.
						if (platforms != null) {
							ImageView[] icons = getShareIconViews(platforms);
							animateIcons(icons);
						}
					} else if (msg.what == 3) {
						// Messages 3 and 4 do the same thing; nulling the field makes the next
						// showPopupTip build a new popup.
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					} else if (msg.what == 4) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				}
			};
		};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The layout is inflated by hand so that rootView holds the view used for the system
			// UI flags and the background.
			rootView=LayoutInflater.from(this).inflate(R.layout.activity_share,null);
			setContentView(rootView);
			songName =ShareState.songName;
			firstShareFlag = PrefsUtil.getBooleanWithDefault("key_is_first_shared", true)
					&& ShareManager.getInstance().isTipEnabled();
			
			// Set before initViews, which hides the bar and buttons when it is true.
			floatDialogShowing = isShareEnabled();
			initViews();
			// Lets onShareInfoReady reach this activity; onDestroy clears it.
			ShareManager.getInstance().setShareInfoListener(this);
			Cocos2dxHelper.init(this);
			MusicTrackPlayer.getInstance().loadTracks(ShareState.musicTrack);
			MusicTrackPlayer.getInstance().start();
			EventLogger.getInstance().logEvent("active_share_activity");

			 // Holds the top four fifths of the home background; if loading fails the bitmap is
			 // null.
			 rootView.setBackgroundDrawable(new BitmapDrawable(this.getResources(),
		                loadBackgroundBitmap()));
			platforms = ShareState.getSharePlatforms();
			// Runs after initViews, because the icon slots must already be bound.
			setShareIcons(platforms);
		}

		private boolean isShareEnabled() {
			return ShareManager.getInstance().isShareEnabled();
		}
	/**
	 * invoke share activity
	 * @param context
	 */
	public static void start(Context context){
		LogUtil.debug("ShareActivity", "invokeActivity");
		Intent starter=new Intent(context,ShareActivity.class);
		context.startActivity(starter);
	}
	/**
	 * binding control
	 */
	private void initViews() {
		scoreView = (TextView) findViewById(R.id.txt_game_score);
		songNameView = (TextView) findViewById(R.id.txt_song_name);
		//songname
		songNameView.setText(songName);
		applyCustomFont(songNameView);
		applyCustomFont(scoreView);
		//game score
		scoreView.setText(ShareState.score);
		bottomShareBar=(LinearLayout)findViewById(R.id.layout_bottom_share_bar);
		leftOneView = (ImageView) findViewById(R.id.img_share_left_one);
		leftTwoView = (ImageView) findViewById(R.id.img_share_left_two);
		leftFourView = (ImageView) findViewById(R.id.img_share_left_four);
		leftThreeView = (ImageView) findViewById(R.id.img_share_left_three);
		openCamera=(ImageView)findViewById(R.id.img_open_camera);
		openGallery=(ImageView)findViewById(R.id.img_open_gallery);
		cdView = (CircularImageView) findViewById(R.id.img_CD);
		closeButton = (ImageView) findViewById(R.id.img_btn_close);
		scoreRankView = (ScoreRankView) findViewById(R.id.score_rank_view);
		// Fewer than 4 ranks shows stars, where rankCount % 4 equals rankCount for 0 to 3.
		// Otherwise it shows rankCount - 3 crowns. Example: 2 gives 2 stars, 5 gives 2 crowns.
		int rankCount = getRankCount();
		boolean usingStars = rankCount < 4;
		int crownRes = R.drawable.icon_crown;
		int starRes = R.drawable.icon_star;
		int actualRankCount = rankCount - 3;
		if (usingStars) {
			actualRankCount = rankCount % 4;
		}
		scoreRankView.setRankResource(usingStars ? starRes : crownRes, actualRankCount);
		leftFourView.setOnClickListener(this);
		leftOneView.setOnClickListener(this);
		leftTwoView.setOnClickListener(this);
		leftThreeView.setOnClickListener(this);
		cdView.setOnClickListener(this);
		openGallery.setOnClickListener(this);
		openCamera.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// While the dialog is pending, these views stay hidden until onDismissed shows them again.
		if (floatDialogShowing) {
			// when a dialog is showing, we should not display some views
			bottomShareBar.setVisibility(View.INVISIBLE);
			openCamera.setVisibility(View.INVISIBLE);
			openGallery.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Loads the font once; Typeface.createFromAsset throws RuntimeException when the asset can't
	 * be read, and then the view keeps its default font.
	 */
	private void applyCustomFont(TextView textView) {
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Futura condensed.ttf");
			} catch (RuntimeException e) {
				LogUtil.error("ShareActivity", e.getMessage());
				typeface = null;
			}
		}
		if (typeface != null) {
			textView.setTypeface(typeface);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		hideSystemUi(rootView);
		//show cd view
		showCd();
		//loading cd images
		loadCdCover();
		com.b.a.a.a_2.b(this);
		LogUtil.debug("ShareActivity", "onResume");
		PlaceholderUtil.apply("ShareActivity onResume ", this);
		if (Build.VERSION.SDK_INT >= 11) {
			spinView(cdView);
		}
		//tips are shown unless the float dialog is pending
		if (!floatDialogShowing) {
			showTips();
		} else {
			showLoadingToast();
		}
		MusicTrackPlayer.getInstance().resume();
	}
	/**
	 * On a first share, queues the first tip after 1.5 s and sets tipPending so the pulses chain.
	 * Otherwise the icons bounce at once, but only while the first tip hasn't been shown; after
	 * it, message 2 starts them.
	 */
	final void showTips(){
		if (firstShareFlag && !firstTipShown) {
			tipPending = true;
			handler.sendEmptyMessageDelayed(1, 1500);
		} else {
			if (Build.VERSION.SDK_INT > 10 && !firstTipShown) {
				if (platforms != null) {
					ImageView[] icons = getShareIconViews(platforms);
					animateIcons(icons);
				}
			}
		}
	}
	private ImageView[] getShareIconViews(int[] platforms) {
		// Capped at the four slots: 6 platforms give slots 0 to 3, 2 give slots 0 and 1.
		ImageView[] icons = new ImageView[Math.min(platforms.length, 4)];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = getShareIconView(i);
		}
		return icons;
	}
	/**
	 * The toast travels in the message so that message 5, 2 s later, can cancel it before the
	 * dialog appears.
	 */
	private void showLoadingToast() {
		Toast toast = Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_LONG);
		toast.show();
		Message msg = Message.obtain();
		msg.what = 5;
		msg.obj = toast;
		handler.sendMessageDelayed(msg, 2000);
	}
	/**
	 * close button.
	 */
	private ImageView closeButton;
	@Override
	protected void onPause() {
		// Drops every pending handler message, so no tip or dialog opens while paused; the popup
		// is dismissed but the field still points to it until showPopupTip replaces it.
		super.onPause();
		hideSystemUi(rootView);
		com.b.a.a.a_2.a(this);
	
		PlaceholderUtil.apply("ShareActivity onPause", this);
		handler.removeCallbacksAndMessages(null);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Paired with the resume call in onResume.
		MusicTrackPlayer.getInstance().stop();
	}
	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.debug("ShareActivity", "onStop");
	}

	/**
	 * Reads share_CD_bg.jpg from the app's private files directory; if the file is missing, the
	 * layout's own image stays.
	 */
	private void loadCdCover() {
		 File file= getFileStreamPath("share_CD_bg.jpg");
		if(file.exists()){
			Bitmap bm=BitmapFactory.decodeFile(file.getAbsolutePath(), null);
			BitmapDrawable cdCover=new BitmapDrawable(this.getResources(),bm);//load only when necessary; 
			cdView.setImageDrawable(cdCover);
		}
	}
	private void showCd() {
		cdView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		int platform = -1;
		switch (v.getId()) {
		case R.id.img_CD:
			if (!floatDialogShowing) {
				initSharePicker();
				picker.openGallery();
				firstShareFlag = false;
			}
			break;
		case R.id.img_open_gallery:
			if (floatDialogShowing) {
				return;
			}
			tipPending = false;
			initSharePicker();
			picker.openGallery();
			break;
		case R.id.img_btn_close:
			if (floatDialogShowing) {
				return;
			}
			// Logs the exit, reports the operation under a page code chosen from the share source,
			// then finishes.
			EventLogger.getInstance().logEvent("clk_quit_chg_cd_cover_pg");
			int page = 2;
			// Maps the share source to a page. Source 1 and any other unlisted source use 2;
			// source 2 uses 5.
			switch (ShareState.source) {
			case 1:
				page = 2;
				break;
			case 2:
				page = 5;
				break;
			}
			int pageCode = EventLogger.getPageCode(page);
			ShareManager.getInstance().reportOperation(pageCode, 3003, 2);
			ShareActivity.this.finish();
			break;
		case R.id.img_open_camera:
			if (floatDialogShowing) {
				return;
			}
			tipPending = false;
			initSharePicker();
			picker.openCamera();
			break;
		// The bottom IDs map to the same positions as the left slots.
		case R.id.img_share_bottom_left_one:
			platform = getPlatform(0);
			break;
		case R.id.img_share_bottom_left_two:
			platform = getPlatform(1);
			break;
		case R.id.img_share_bottom_left_three:
			platform = getPlatform(2);
			break;
		case R.id.img_share_bottom_left_four:
			platform = getPlatform(3);
			break;
		case R.id.img_share_left_one:
			platform = getPlatform(0);
			break;
		case R.id.img_share_left_two:
			platform = getPlatform(1);
			break;
		case R.id.img_share_left_three:
			platform = getPlatform(2);
			break;
		case R.id.img_share_left_four:
			platform = getPlatform(3);
			break;
		}
		// platform stays -1 for buttons that are not share buttons. Share buttons always give a
		// positive value, because getPlatform falls back to 5.
		if (platform > 0) {
			// Registers the listener again before sharing so onShareInfoReady reaches this
			// instance; the score is read again from NativeUtil, not taken from ShareState.score.
			ShareManager.getInstance().setShareInfoListener(this);
			String score = NativeUtil.getScore();
			ShareManager.getInstance().share(score, songName, null, platform);
		}
	}
	private void initSharePicker() {
		if (picker == null) {
			picker = new CdCoverPicker(this);
			picker.setListener(this);
		}
	}

	@Override
	public void onShareInfoReady(ShareInfo info) {
		ShareManager.getInstance().share(ShareActivity.this, info);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
		if (picker != null) {
			picker.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.debug("ShareActivity", "onDestroy");
		ShareManager.getInstance().setShareInfoListener(null);
		ShareManager.getInstance().release();
		if (firstShareFlag) {
			PrefsUtil.saveBoolean("key_is_first_shared", false);
		}
		floatDialogShowing=false;
		picker = null;
		if (spinAnim != null) {
			spinAnim.cancel();
		}
		if (iconAnims != null) {
			for (BottomMarginAnimator animator : iconAnims) {
				animator.stop();
			}
		}
	}
	/**
	 * when processing result from local file 
	 */
	@Override
	public void onResult(boolean success, String coverPath) {
		if (success && !TextUtils.isEmpty(coverPath)) {
			Bitmap bm = BitmapFactory.decodeFile(coverPath, null);
			BitmapDrawable cover = new BitmapDrawable(this.getResources(), bm);
			// show cover on screen
			cdView.setImageDrawable(cover);
		}
		if (firstShareFlag && firstTipShown) {
			handler.sendEmptyMessageDelayed(2, 500);
			if (Build.VERSION.SDK_INT > 10) {
				spinView(cdView);
			}
		}
	}
	private int getRankCount() {
		return GameUtil.getRankCount();
	}

	/**
	 * Builds the popup but does not show it; each caller places it with showAtLocation. Any
	 * earlier popup is dismissed first, so only one exists at a time.
	 */
	private void showPopupTip(View tipView, String text) {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
		popupWindow=new PopupWindow(tipView,ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			TextView popupContentView = (TextView) tipView
				.findViewById(R.id.txt_popup_window_content);
			popupContentView.setText(text);
			applyCustomFont(popupContentView);
	}
	@TargetApi(11)
	void pulseView(View view) {
		if (Build.VERSION.SDK_INT < 11) {
			return;
		}
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator flashAnim = ObjectAnimator.ofFloat(view, "alpha", new float[] {
				1.0f, 0.6f, 1.0f });
		flashAnim.setRepeatCount(1);
		flashAnim.setRepeatMode(ValueAnimator.REVERSE);
		ObjectAnimator openUpAnim = ObjectAnimator.ofFloat(view, "scaleX", new float[] {
				1.0f, 1.1f, 1.0f });
		openUpAnim.setRepeatCount(1);
		openUpAnim.setRepeatMode(ValueAnimator.RESTART);
		ObjectAnimator openUpAnim2 = ObjectAnimator.ofFloat(view, "scaleY", new float[] {
				1.0f, 1.1f, 1.0f });
		openUpAnim2.setRepeatCount(1);
		openUpAnim2.setRepeatMode(ValueAnimator.RESTART);
		animatorSet.setDuration(1500);
		animatorSet.playTogether(flashAnim, openUpAnim, openUpAnim2);
		animatorSet.addListener(new ShareButtonAnimListener(this, view));
		animatorSet.start();
	}
	@TargetApi(11)
	private void spinView(View view) {
		if (Build.VERSION.SDK_INT < 11 || spinAnim != null) {
			return;
		}
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", new float[] { 0, 360 });
		anim.setDuration(15000);
		anim.setRepeatMode(ValueAnimator.RESTART);
		anim.setRepeatCount(ValueAnimator.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		spinAnim = anim;
		anim.start();
	}
	/**
	 * Runs once per activity. delay = 1500 / (3 * (n - 1)) ms, using 1 in place of n - 1 when n is
	 * 1: 4 icons give 1500 / 9 = 166, 1 icon gives 500. Each animator also gets its slot index.
	 */
	private void animateIcons(ImageView[] icons) {
		if (Build.VERSION.SDK_INT < 11 || iconAnims != null) {
			return;
		}
		int count = icons.length > 1 ? icons.length - 1 : 1;
		long delay = 1500 / (3 * count);
		BottomMarginAnimator[] anims = new BottomMarginAnimator[icons.length];
		for (int i = 0; i < icons.length; i++) {
			anims[i] = new BottomMarginAnimator(icons[i], 1500, i, (int) delay, 0.5f);
		}
		for (BottomMarginAnimator animator : anims) {
			animator.start();
		}
		iconAnims = anims;
	}
	/**
	 * A region decoder decodes only the top four fifths of the asset: 1920 rows give 1536. Returns
	 * null on IOException; the stream is closed either way.
	 */
	private Bitmap loadBackgroundBitmap() {
		/**
		 * load background picture
		 */
		InputStream is = null;
		Bitmap bm = null;
		try {
			is = getAssets().open("res/UI/UIHome/UIHomeBg.png");
			/**
			 * crop bm
			 */
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
			int croppedHeight = decoder.getHeight() * 4 / 5;
			bm = decoder.decodeRegion(new Rect(0, 0, decoder.getWidth(), croppedHeight),
					new BitmapFactory.Options());
			decoder.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtil.closeQuietly(is);
		}
		return bm;
	}
	private void hideSystemUi(View v) {
		// Asks for full screen with the navigation bar hidden, in sticky immersive mode.
		if (Build.VERSION.SDK_INT > 10) {
			v.setSystemUiVisibility(
					 View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					 | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	/**
	 * current share methods
	 * @param platforms
	 */
	private void setShareIcons(int[] platforms) {
		// Platform i gets slot i, and the slots after the last platform, up to four, are set to
		// GONE. Entries past the fourth get no view and are skipped. Example: 2 platforms fill
		// slots 0 and 1 and hide slots 2 and 3.
		int size = platforms.length;
		int idx = 0;
		for (int i = 0; i < size; i++) {
			int iconResourceId = getIconResource(platforms[i]);
			setShareIcon(idx, iconResourceId);
			idx++;
		}
		for (int i = idx; i < 4; i++) {
			hideShareIcon(i);
		}
	}
	private void setShareIcon(int position, int iconResource) {
		ImageView iv = getShareIconView(position);
		if (iv != null) {
			iv.setImageResource(iconResource);
		}
	}
	/**
	 * Returns null for positions outside 0 to 3; callers check for null.
	 */
	private ImageView getShareIconView(int position) {
		ImageView iv = null;
		switch (position) {
		case 0:
			iv = leftOneView;
			break;
		case 1:
			iv = leftTwoView;
			break;
		case 2:
			iv = leftThreeView;
			break;
		case 3:
			iv = leftFourView;
			break;
		}
		return iv;
	}
	private void hideShareIcon(int i) {
		ImageView iv = getShareIconView(i);
		if (iv != null) {
			iv.setVisibility(View.GONE);
		}
	}
	/**
	 * Codes 2, 3, 4, 6, 7 and 8 have their own icons; any other code, including the fallback 5,
	 * uses the system icon.
	 */
	public static int getIconResource(int platform) {
		int iconResourceId;
		switch (platform) {
		case 2:
			iconResourceId = R.drawable.btn_facebook_selector;
			break;
		case 3:
			iconResourceId = R.drawable.btn_messenger_selector;
			break;
		case 4:
			iconResourceId = R.drawable.btn_twitter_selector;
			break;
		case 6:
			iconResourceId = R.drawable.btn_wechat_selector;
			break;
		case 7:
			iconResourceId = R.drawable.btn_wechat_timeline_selector;
			break;
		case 8:
			iconResourceId = R.drawable.btn_sina_selector;
			break;
		default:
			iconResourceId = R.drawable.btn_system_selector;
			break;
		}
		return iconResourceId;
	}
	/**
	 * Falls back to 5 when platforms is null or too short for the position.
	 */
	private int getPlatform(int position) {
		return platforms != null && platforms.length > position ? platforms[position] : 5;
	}
}
