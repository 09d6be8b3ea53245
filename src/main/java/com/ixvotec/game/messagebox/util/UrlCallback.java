package com.ixvotec.game.messagebox.util;

/**
 * URL跳转 异步回调接口
 *
 */
public interface UrlCallback {

    /**
     * 异步重定向URL解析回调
     * @param url 跳转最终URL
     */
    void onResult(String url);
}
