/*
 * Options the host passes to init: message handler, reporter, font and the app-resume flag. The
 * two invoker setters store nothing on this object; they hand their argument straight to
 * singletons, so they take effect at once, even if this object is never passed to init.
 */
package com.ixvotec.game.messagebox;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.cloud.CloudConfigManager;
import com.ixvotec.game.messagebox.cloud.ICloudConfigGetter;
import com.ixvotec.game.messagebox.cloud.IPullCloudConfig;
import com.ixvotec.game.messagebox.report.KInfocReporter;

public class MessageBoxSdkSettings {
  private static final boolean DEBUG = false;
  private String mAssetFontPath;
  private MessageHandler mMessageHandler = null;
  private KInfocReporter mKInfocReporter = null;
  private Typeface mTypeface;
  private boolean mAppResume;

  public MessageHandler getMessageHandler() {
    return this.mMessageHandler;
  }

  public KInfocReporter getKInfocReporter() {
    return this.mKInfocReporter;
  }

  public String getAssetFontPath() {
    return this.mAssetFontPath;
  }

  public Typeface getTypeface() {
    // Resolved once and cached: a non-empty asset path loads that font through the manager's
    // context, which needs init to have run, otherwise the default typeface is used; changing the
    // path afterwards has no effect.
    if (this.mTypeface == null) {
      if (!TextUtils.isEmpty(this.mAssetFontPath)) {
        this.mTypeface = Typeface.createFromAsset(MessageBoxManager.getInstance().getContext().getAssets(), this.mAssetFontPath);
      }
      if (this.mTypeface == null) {
        this.mTypeface = Typeface.DEFAULT;
      }
    }
    return this.mTypeface;
  }

  public void setMessageHandler(MessageHandler handler) {
    this.mMessageHandler = handler;
  }

    /**
     * 设置云端配置获取接口
     * @param invoker
     */
    public void setCloudGetterInvoker(ICloudConfigGetter invoker)
    {
        CloudConfigManager.getInstance().setDelegate(invoker);
    }

    /**
     * 设置主动拉消息接口
     *
     * @param invoker
     */
    public void setPullConfgInvoker(IPullCloudConfig invoker) {
        MessageBoxManager.getInstance().setPullConfig(invoker);
  }
  public void setKInfocReporter(KInfocReporter reporter) {
    this.mKInfocReporter = reporter;
  }

  public void setAssetFontPath(String assetFontPath)
  {
    this.mAssetFontPath = assetFontPath;
  }

  public boolean isAppResume()
  {
    return this.mAppResume;
  }

  /**
   * Set through MessageBoxSdk.setAppResume.
   */
  public void setAppResume(boolean appResume)
  {
    this.mAppResume = appResume;
  }
}
