/*
 * Posted to a background thread during UI-process setup; starts image preloading only when a
 * network is available, and is not retried when none is.
 */
package com.ixvotec.game.messagebox;

import com.ixvotec.game.messagebox.cache.MessageImagePreloader;
import com.ixvotec.game.messagebox.util.NetworkUtil;

class ImagePreloadTask implements Runnable {

    final MessageBoxManager core;

    ImagePreloadTask(MessageBoxManager core) {
        this.core = core;
    }

    @Override
    public void run() {
        if (NetworkUtil.isNetworkAvailable(core.context)) {
            MessageImagePreloader.getInstance().preloadImages();
        }
    }
}
