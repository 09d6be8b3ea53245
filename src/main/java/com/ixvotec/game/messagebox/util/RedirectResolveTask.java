package com.ixvotec.game.messagebox.util;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 处理链接进行HTTP 重定向的异步任务
 *
 */
public class RedirectResolveTask extends StringAsyncTask<String, Void, String> {

    /** Requests one resolve makes at most, as a browser gives up on a redirect loop */
    static final int MAX_REDIRECTS = 20;

    String pendingUrl = "";
    String errorMessage = "";
    String responseBody = "";
    final RedirectResolver resolver;

    public RedirectResolveTask(RedirectResolver resolver) {
        super();
        this.resolver = resolver;
    }

    /**
     * 顺序执行，直到结束条件 :
     * <ul>
     * <li>没有Location重定向字段返回
     * <li> 原始的链接或者最终的转换的Location的Url是market://
     * <li> 已发出 MAX_REDIRECTS 次请求
     * </ul>
     */
    @Override
    protected String resolveRedirects(String... urls) {
        // Follows 301/302 hops until a non-redirect or failed request, or for MAX_REDIRECTS
        // requests; a market link in Location stops the loop and is returned as the result.
        String resultUrl = urls[0];
        HttpResponse response = null;
        int hops = 0;
        // 下载获取链接的头部信息 
        while (hops++ < MAX_REDIRECTS && null != (response = resolver.executeRequest(resultUrl))) {
            // 如果返回状态码为 301 或者 302
            if (response.getStatusLine() != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                // Other status codes, including 303 and 307, end the loop and return the current
                // url unchanged.
                if (statusCode == 301 || statusCode == 302) {
                    // 获取重定向的地址
                    Header header = response.getFirstHeader("Location");
                    if (header != null) {
                        // A null Location value is returned as null, so the caller sees an empty
                        // result.
                        resultUrl = header.getValue();
                        // 过滤market:// 重定向链接
                        if (resultUrl != null && !AppStoreUtil.isMarketUrl(resultUrl)) {
                            continue;
                        }
                    } else {
                        // 如果没有Location属性，直接将原URL返回
                        return resultUrl;
                    }
                }
            }
            // Reached for any non-redirect response or a market redirect; a redirect cycle ends
            // at the hop limit with the url it has reached.
            break;
        }
        return resultUrl;
    }

    @Override
    protected void onResolved(String realUrl) {
        resolver.handleResolvedUrl(realUrl);
    }
}
