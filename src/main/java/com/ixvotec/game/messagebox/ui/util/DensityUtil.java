/*
 * Converts between pixels, dp and sp, and scales sizes laid out against a 720 by 1280 design that
 * assumes a density of 2, which is 360 dp across. The public converters all run through
 * convertUnit, which picks a formula by an internal unit code and reads the current
 * DisplayMetrics. The design-scale codes use widthScale and heightScale, which are computed on
 * first use and then shared by every caller. The class also resizes and re-margins views in place,
 * reads screen metrics, and fits text into a width by shrinking its size.
 */
package com.ixvotec.game.messagebox.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.game.messagebox.MessageBoxManager;

import java.lang.reflect.Field;

public class DensityUtil {
  /**
   * Density buckets in dpi, compared with DisplayMetrics.densityDpi in isLowDensity.
   */
  public static final int DENSITY_LOW = 120;
  public static final int DENSITY_MEDIUM = 160;
  public static final int DENSITY_HIGH = 240;
  public static final int DENSITY_XHIGH = 320;

  public static final float DESIGN_WIDTH = 720f;
  public static final float DESIGN_HEIGHT = 1280f;

  /**
   * The density the 720 by 1280 design is assumed to have. With it, getWidthScale returns the
   * screen's width in dp divided by 360.
   */
  public static final float SCALE_BASE = 2f;

  /**
   * Cached by getWidthScale and getHeightScale; the context passed on the first call fixes the
   * value for every later call.
   */
  public static Float widthScale = null;
  public static Float heightScale = null;

  /**
   * UNIT_DIP and UNIT_SP equal TypedValue.COMPLEX_UNIT_DIP and COMPLEX_UNIT_SP, which is what lets
   * convertUnit pass them straight to applyDimension.
   */
  private static final int UNIT_DIP = 1;
  private static final int UNIT_SP = 2;
  private static final int UNIT_PX_TO_DP = 6;
  private static final int UNIT_PX_TO_SP = 7;
  private static final int UNIT_HEIGHT_SCALE_DP = 8;
  private static final int UNIT_HEIGHT_SCALE_PX = 9;
  private static final int UNIT_WIDTH_SCALE_DP = 10;

  private static float convertUnit(Context context, int unit, float value,
      DisplayMetrics metrics) {
    // A unit code with no matching case leaves the result at 0.
    float result = 0f;
    switch (unit) {
      case UNIT_DIP:
      case UNIT_SP:
        result = TypedValue.applyDimension(unit, value, metrics);
        break;
      case UNIT_PX_TO_DP:
        result = value / metrics.density;
        break;
      case UNIT_PX_TO_SP:
        result = value / metrics.scaledDensity;
        break;
      case UNIT_WIDTH_SCALE_DP:
        // Scales the design dp value first and then converts dp to px: at width scale 1.2 and
        // density 3, 100 becomes 120 dp and then 360 px.
        result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getWidthScale(context) * value,
                metrics);
        break;
      case UNIT_HEIGHT_SCALE_DP:
        result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getHeightScale(context) * value,
                metrics);
        break;
      case UNIT_HEIGHT_SCALE_PX:
        // No density factor applies here; the height-scaled value is returned as pixels, so 100 at
        // scale 1.5 gives 150.
        result = getHeightScale(context) * value;
        break;
    }
    return result;
  }

  public static int dipToPx(Context context, float dip) {
    // The int cast truncates: 1.5 dp at density 1.5 is 2.25 px and returns 2.
    return (int) convertUnit(context, UNIT_DIP, dip, context.getResources().getDisplayMetrics());
  }

  public static int spToPx(Context context, float sp) {
    return (int) convertUnit(context, UNIT_SP, sp, context.getResources().getDisplayMetrics());
  }

  public static int pxToDip(Context context, float px) {
    return (int) convertUnit(context, UNIT_PX_TO_DP, px, context.getResources().getDisplayMetrics());
  }

  public static int pxToSp(Context context, float px) {
    return (int) convertUnit(context, UNIT_PX_TO_SP, px, context.getResources().getDisplayMetrics());
  }

  public static int designWidthToPx(Context context, float widthDip) {
    return (int) convertUnit(context, UNIT_WIDTH_SCALE_DP, widthDip,
        context.getResources().getDisplayMetrics());
  }

  public static int designHeightToPx(Context context, float heightDip) {
    return (int) convertUnit(context, UNIT_HEIGHT_SCALE_DP, heightDip,
        context.getResources().getDisplayMetrics());
  }

  public static int designHeightToPxRaw(Context context, float heightDip) {
    return (int) convertUnit(context, UNIT_HEIGHT_SCALE_PX, heightDip,
        context.getResources().getDisplayMetrics());
  }

  public static float getWidthScale(Context context) {
    if (widthScale == null) {
      // Example: a 1080 px wide screen at density 3 gives 1080 × 2 / (3 × 720) = 1.0, the same as
      // the 720 px design at density 2. A 1440 px screen at density 3.5 gives about 1.14.
      widthScale = getScreenWidth(context) * SCALE_BASE / (getDensity(context) * DESIGN_WIDTH);
    }
    return widthScale;
  }

  public static float getHeightScale(Context context) {
    if (heightScale == null) {
      // Same formula against the 1280 px design height, using heightPixels from the context's
      // current display metrics.
      heightScale = getScreenHeight(context) * SCALE_BASE / (getDensity(context) * DESIGN_HEIGHT);
    }
    return heightScale;
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  public static float getDensity(Context context) {
    return context.getResources().getDisplayMetrics().density;
  }

  public static void setLayoutSize(View target, int w, int h) {
    if (target == null) {
      return;
    }
    ViewGroup.LayoutParams params = target.getLayoutParams();
    if (null == params) {
      return;
    }
    // 0xfffffffd in either argument leaves that dimension as it is; any other value, including 0,
    // is written.
    if (w != 0xfffffffd) {
      params.width = w;
    }
    if (h != 0xfffffffd) {
      params.height = h;
    }

    // Setting the params back, even the same object, makes the view request a new layout so the
    // change shows.
    target.setLayoutParams(params);
  }

  public static void setLayoutMargins(View target, int left, int top, int right, int bottom) {
    if (target == null) {
      return;
    }
    ViewGroup.LayoutParams params = target.getLayoutParams();
    if (null == params) {
      return;
    }

    // Only these three MarginLayoutParams types are handled; any other parameter type leaves the
    // margins untouched.
    if (params instanceof RelativeLayout.LayoutParams) {
      applyMargins(target, (RelativeLayout.LayoutParams) params, left, top, right, bottom);
      return;
    }

    if (params instanceof LinearLayout.LayoutParams) {
      applyMargins(target, (LinearLayout.LayoutParams) params, left, top, right, bottom);
      return;
    }

    if (params instanceof FrameLayout.LayoutParams) {
      applyMargins(target, (FrameLayout.LayoutParams) params, left, top, right, bottom);
      return;
    }
  }

  private static void applyMargins(View target, ViewGroup.MarginLayoutParams params, int left,
      int top, int right, int bottom) {
    if (target == null) {
      return;
    }
    // Same sentinel as setLayoutSize: 0xfffffffd keeps the current margin.
    if (left != 0xfffffffd) {
      params.leftMargin = left;
    }
    if (top != 0xfffffffd) {
      params.topMargin = top;
    }
    if (right != 0xfffffffd) {
      params.rightMargin = right;
    }
    if (bottom != 0xfffffffd) {
      params.bottomMargin = bottom;
    }
    target.setLayoutParams(params);
  }

  public static void setListItemLayoutSize(View target, int w, int h) {
    if (target == null) {
      return;
    }
    // Existing params must be AbsListView.LayoutParams or the cast throws. When params already
    // exist nothing changes, so this only sizes a view that has none.
    AbsListView.LayoutParams params = (AbsListView.LayoutParams) target.getLayoutParams();
    if (params == null) {
      if (w == 0xfffffffd) {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so a dimension passed as the sentinel fills
        // the list's width or height.
        w = -1;
      }
      if (h == 0xfffffffd) {
        h = -1;
      }
      params = new AbsListView.LayoutParams(w, h);
      target.setLayoutParams(params);
    }
  }

  public static void resetLayout(View target) {
    // Margins go to 0, and width and height go to exactly 0 px rather than to wrap or match sizes.
    setLayoutMargins(target, 0, 0, 0, 0);
    setLayoutSize(target, 0, 0);
  }

  public static boolean isLowDensity(Context context) {
    float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    // Only exactly 120 or 160 dpi count; other values such as 213 return false.
    return (densityDpi == DENSITY_LOW) || (densityDpi == DENSITY_MEDIUM);
  }

  public static int getVisibleFrameTop(Activity activity) {
    Rect r = new Rect();
    View view = activity.getWindow().getDecorView();
    view.getWindowVisibleDisplayFrame(r);

    return r.top;
  }

  public static int getStatusBarHeight() {
    int result = 0;
    try {
      // Reads the dimension id from the platform's internal resource class by reflection and
      // resolves it with the manager's context. Any failure is printed and the method returns 0.
      Class<?> c = Class.forName("com.android.internal.R$dimen");
      Object obj = c.newInstance();
      Field field = c.getField("status_bar_height");
      int resId = Integer.parseInt(field.get(obj).toString());
      result = MessageBoxManager.getInstance().getContext().getResources()
          .getDimensionPixelSize(resId);
    } catch(Exception e1) {
      e1.printStackTrace();
    }
    return result;
  }

  public static double getScreenDiagonalInches(Context context) {
    int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
    int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
    int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    // Divides the pixel diagonal by densityDpi: 1080 by 1920 at 480 dpi gives about 2203 / 480 ≈
    // 4.59.
    return Math.sqrt(Math.pow(widthPixels, 2) + Math.pow(heightPixels, 2))
        / densityDpi;
  }

  public static int getWindowWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getWindowHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  public static int getContentHeight(Context context) {
    // Equals the full height when getStatusBarHeight falls back to 0.
    return context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight();
  }

  public static String getResolutionText(Context context) {
    // Produces width*height, for example 1080*1920, in the current orientation.
    return String.format("%s*%s", context.getResources().getDisplayMetrics().widthPixels,
        context.getResources().getDisplayMetrics().heightPixels);
  }

  public static boolean isSmallScreen(Context context) {
    // Compares the pixel count with 384000: 480 by 800 is exactly 384000 and counts as small,
    // while 540 by 960 does not.
    return context.getResources().getDisplayMetrics().widthPixels
        * context.getResources().getDisplayMetrics().heightPixels <= 640 * 600;
  }

  public static void setEllipsizedText(TextView textView, String text, int width, int textSizeSpMax,
      int textSizeSpMin) {
    if (textView == null) {
      return;
    }
    // These cases set the text without changing its size or ellipsizing it.
    if (TextUtils.isEmpty(text) || width <= 0 || textSizeSpMax < textSizeSpMin) {
      textView.setText(text);
      return;
    }

    int maxWidth = width - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
    // Both sides stay comparable: the width is divided by scaledDensity, and the paint measures at
    // targetTextSize raw pixels. Together this matches measuring at targetTextSize sp against the
    // pixel width.
    maxWidth = pxToSp(textView.getContext(), maxWidth);

    float targetTextSize = textSizeSpMax;
    TextPaint paint = textView.getPaint();
    paint.setTextSize(targetTextSize);

    // Shrinks the text one sp per pass. With max 16 and min 12, a text still too wide at 13 drops
    // to 12 and is ellipsized at the end without being measured at 12. If max equals min and the
    // text is too wide, it is set at that size with no ellipsis.
    while (true) {
      float measuredWidth = paint.measureText(text);
      if (measuredWidth >= maxWidth) {
        if (targetTextSize > textSizeSpMin) {
          targetTextSize--;
          if (targetTextSize > textSizeSpMin) {
            paint.setTextSize(targetTextSize);
            continue;
          }
          targetTextSize = textSizeSpMin;
          textView.setEllipsize(TextUtils.TruncateAt.END);
          break;
        }
      }
      break;
    }
    // TextView.setTextSize takes sp, the unit targetTextSize was chosen in. It also replaces the
    // size the paint was given while measuring.
    textView.setTextSize(targetTextSize);

    textView.setText(text);
  }
}
