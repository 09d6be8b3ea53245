/*
 * Contract for one ad network: the host activity forwards its lifecycle and back presses, and
 * callers check isReady, show, load and register an AdListener.
 */
package com.ixvotec.ads;

import android.app.Activity;

public interface AdProvider {

    void init(Activity activity);

    public void onStart(Activity activity);
    public void onResume(Activity activity);
    public void onPause(Activity activity);
    public void onStop(Activity activity);
    public boolean onBackPressed();
    public void onDestroy(Activity activity);

    boolean isReady();

    boolean show();
    public void load();

    public void setListener(AdListener l);

}
