package com.ixvotec.game.messagebox.util;

import android.text.TextUtils;

class RedirectCallbackAdapter implements UrlCallback {
    /** UrlRedirectCache */
    final UrlRedirectCache owner;
    /** 原始的url */
    final String url;

    RedirectCallbackAdapter(UrlRedirectCache cache, String url) {
        this.owner = cache;
        this.url = url;
    }

    /**
     * Called on completion; removing the url from activeLoads frees a concurrency slot before
     * processQueue refills it, both under the owner's lock, as enqueueWithExtras holds it.
     */
    @Override
    public void onResult(String finalUrl) {
        synchronized (owner.lock) {
            // 处理过
            owner.activeLoads.remove(url);
            // 插入结果处理缓存
            if (!TextUtils.isEmpty(finalUrl)) {
                // Empty results are not cached, so the url stays eligible for a later retry.
                owner.putCached(url, finalUrl);
            }
            //       处理列表队列中的其它待处理的任务 
            owner.processQueue();
        }
    }
}
