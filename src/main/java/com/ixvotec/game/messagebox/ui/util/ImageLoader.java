/*
 * Drawing helpers for message cards: gradient backgrounds with rounded corners, and loading
 * network images into ImageViews through the Volley ImageLoader held by ImageLoaderManager. They
 * also warm that loader for a message's images, open a message's link, and mask a bitmap to
 * rounded corners. Loaded views stay invisible until a usable bitmap arrives, and go invisible
 * again on an error.
 */
package com.ixvotec.game.messagebox.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.cache.imageloader.ImageLoaderManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.model.Message.Attachment;
import com.ixvotec.game.messagebox.util.AppStoreUtil;

public class ImageLoader {
	private static final String WEBVIEW_PREFIX = "webview:";
	private static final String BROWSER_PREFIX = "browser:";

	/**
	 * Computed in pixels when the class first loads, from MessageBoxManager's context, so that
	 * context must be set before anything here is used.
	 */
	public static final float CORNER_RADIUS = DensityUtil.dipToPx(MessageBoxManager.getInstance().getContext(), 6);

	// gradient colors
	public static final int GRADIENT_COLORS_A[] = { 0xffe0463c, 0xffe34638, 0xffe1483f };
	public static final int GRADIENT_COLORS_B[] = { 0xffed782f, 0xfff07c20, 0xffef7f31 };
	public static final int GRADIENT_COLORS_C[] = { 0xff23b76c, 0xff13bb69, 0xff25ba6c };
	public static final int GRADIENT_COLORS_D[] = { 0xff4085ed, 0xff267af2, 0xff2c7eee };

	// 带透明的白色，渐变
	public static final int GRADIENT_COLORS_FADE_WHITE[] = { 0xffffff, 0x3cffffff, 0x7affffff };
	public static final int GRADIENT_COLORS_WHITE[] = { 0xffffffff, 0xffffffff, 0xffffffff };

	/**
	 * GradientDrawable reads the eight values as x and y radius pairs for top-left, top-right,
	 * bottom-right and bottom-left. This array rounds only the top two corners, and
	 * BOTTOM_CORNER_RADII rounds only the bottom two.
	 */
	public static final float TOP_CORNER_RADII[] = { CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, 0, 0, 0, 0 };
	public static final float BOTTOM_CORNER_RADII[] = { 0, 0, 0, 0, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS };
	public static final float ALL_CORNER_RADII[] = { CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS,
			CORNER_RADIUS, CORNER_RADIUS };

	public static void setGradientBackground(View view, int[] colors, float[] cornerRadius) {
		// Colours run from top to bottom in array order; each array here holds three stops.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gd.setCornerRadii(cornerRadius);
		view.setBackgroundDrawable(gd);
	}

	public static boolean isValidBitmap(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}

	public static void loadImage(final String url, final ImageView view) {
		if (TextUtils.isEmpty(url)) {
			view.setVisibility(View.INVISIBLE);
			return;
		}

		// Volley calls onResponse immediately during get, with the cached bitmap or a null one,
		// and calls it again once a network load finishes. isValidBitmap makes the code ignore a
		// null immediate response.
		Bitmap cached = ImageLoaderManager.getInstance().getImageLoader().get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				final Bitmap bitmap = response.getBitmap();
				if (view != null && isValidBitmap(bitmap)) {
					view.setVisibility(View.VISIBLE);
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
				}
			}
		}).getBitmap();
		// Handles an in-memory hit returned by get; on a miss the view stays hidden until the
		// listener's later response shows it.
		if (view != null) {
			if (isValidBitmap(cached)) {
				view.setVisibility(View.VISIBLE);
				view.setImageBitmap(cached);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	public static void loadRoundedImage(final String url, final ImageView view, final int radius) {
		if (TextUtils.isEmpty(url)) {
			view.setVisibility(View.INVISIBLE);
			return;
		}

		Bitmap cached = ImageLoaderManager.getInstance().getImageLoader().get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				final Bitmap bitmap = response.getBitmap();
				if (view != null && isValidBitmap(bitmap)) {
					view.setVisibility(View.VISIBLE);
					// Each delivery builds a new rounded copy, while the cached original stays
					// unrounded, so loadImage on the same URL shows square corners.
					view.setImageBitmap(toRoundedBitmap(bitmap, radius));
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
				}
			}
		}).getBitmap();
		if (view != null) {
			if (isValidBitmap(cached)) {
				view.setVisibility(View.VISIBLE);
				view.setImageBitmap(toRoundedBitmap(cached, radius));
			} else {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Fetches a message's images (card, popup and reward icons) into the caches ahead of showing
	 * them.
	 */
	public static void preload(Context context, Message message) {
		if (message == null) {
			return;
		}
		preloadUrl(message.getBgUrl());
		preloadUrl(message.getPopupBgUrl());
		Attachment[] attachments = message.getAttachments();
		if (attachments != null) {
			for (Attachment attachment : attachments) {
				preloadUrl(attachment.getIconUrl());
			}
		}
	}

	private static void preloadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			// The empty listener only makes Volley fetch and cache the image, which a later
			// loadImage for the same URL can then use.
			ImageLoaderManager.getInstance().getImageLoader().get(url, new ImageListener() {
				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
				}

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}

	public static void openMessageLink(Context context, Message message) {
		if (context != null && message != null) {
			String urlString = message.getRmdUrl();
			// A missing or empty link does nothing.
			if (urlString != null && !TextUtils.isEmpty(urlString)) {
				AppStoreUtil.openUrl(context,urlString);
			}
		}
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static Bitmap toRoundedBitmap(Bitmap originBitmap, int px) {
		Bitmap output = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = px;

		paint.setAntiAlias(true);
		// Starts from fully transparent pixels, then paints an opaque rounded rectangle that
		// serves as the mask.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the source bitmap only where the mask is opaque, so the corners outside the
		// rounded rectangle stay transparent and the mask's colour never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(originBitmap, rect, rect, paint);

		// The source bitmap is left unchanged and is not recycled.
		return output;
	}
}
