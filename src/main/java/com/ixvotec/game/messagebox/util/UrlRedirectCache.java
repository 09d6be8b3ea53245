package com.ixvotec.game.messagebox.util;

import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * URL重定向解析队列. 通过 RedirectResolver 解析URL是否有301/302重定向跳转
 *
 */
public class UrlRedirectCache {

    /** 队列最大允许存储数量 */
    public static final int MAX_QUEUE_SIZE = 50;

    /** 并发异步解析任务数 */
    public static final int MAX_CONCURRENT = 2;

    /** URL解析结果缓存尺寸 */
    public static final int CACHE_SIZE = 100;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile UrlRedirectCache instance;

    final Object lock = new Object();

    /** 与PendingLoad.url对应 */
    HashMap activeLoads = new HashMap();

    /**
     * Newest entries sit at the head; when full, the tail (oldest) is dropped, and processQueue
     * takes from the head, so the most recent request runs first.
     */
    private LinkedList<PendingLoad> pendingQueue = new LinkedList<PendingLoad>();

    /** <原始url ，解析得到的进过多次重定向跳转后的最终url> */
    private LruCache<String, String> cache = new LruCache<String, String>(
            CACHE_SIZE);

    public static UrlRedirectCache getInstance() {
        if (instance == null) {
            synchronized (UrlRedirectCache.class) {
                if (instance == null) {
                    instance = new UrlRedirectCache();
                }
            }
        }
        return instance;
    }

    protected UrlRedirectCache() {
        super();
    }

    /**
     * 加入URL解析队列， 队列中的任务限定数量为50，通过 {@link RedirectResolver}
     * 利用HTTP协议发送request请求，解析urls是否有301,302的跳转链，并得到最终url
     * <ul>
     * <li>{@link PendingLoad }
     * <li>{@link RedirectResolver#load(String, String, String, String)}
     * </ul>
     * @param type
     *            Value to categorize. Use -1 to ignore
     * @param url
     *            上报的url
     */
    public void enqueue(int type, String url) {
        enqueueWithExtras(type, url, "", "", "");
    }

    /**
     * 加入URL解析队列， 队列中的任务限定数量为50，通过 {@link RedirectResolver}
     * 利用HTTP协议发送request请求，解析urls是否有301,302的跳转链，并得到最终url
     * <ul>
     * <li>{@link PendingLoad }
     * <li>{@link RedirectResolver#load(String, String, String, String)}
     * </ul>
     * @param type
     *            Value to categorize. Use -1 to ignore
     * @param url
     *            上报的url
     * @param extra1
     * @param extra2
     * @param extra3
     */
    public void enqueueWithExtras(int type, String url,
            String extra1, String extra2, String extra3) {
        // Negative type, empty url, or SDK 10 and below are dropped silently, with no queueing and
        // no callback.
        if (type < 0 || TextUtils.isEmpty(url) || Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return;
        }
        // 应用市场链接无需解析重定向
        if(AppStoreUtil.isMarketUrl(url)) {
            return;
        }
        // Queue, activeLoads and cache are all guarded by lock; isQueued, findQueued, isKnown and
        // processQueue assume the caller holds it.
        synchronized (lock) {
            // A url already cached or in flight is ignored entirely, so a repeated request never
            // re-resolves until the LRU entry is evicted.
            if (!isKnown(url)) { // 防重：url没有处理过（同时不在正在被异步处理）
                if (isQueued(url)) { // 防重：此url已经处于url list中，
                    PendingLoad head = findQueued(url);
                    if (head != null) {
                        // 已经处于队列中的，队列压缩，保存在队列头部
                        pendingQueue.remove(head);
                        // A duplicate request moves the existing entry to the head rather than
                        // adding a second one, keeping each url queued at most once.
                        pendingQueue.addFirst(head);
                    }
                } else {
                    // With 50 queued, the 51st new url evicts the oldest waiting entry, which is
                    // then never resolved.
                    if (pendingQueue.size() >= MAX_QUEUE_SIZE) {
                        // 队满，删除队尾
                        pendingQueue.removeLast();
                    }
                    // 执行到此，url unknown且完全没有处于队列中
                    // 加入队首
                    pendingQueue.addFirst(new PendingLoad(this, type, url,
                            extra1, extra2, extra3));
                }
                // Only starts work if fewer than MAX_CONCURRENT loads are active; otherwise the
                // entry waits for a completion callback.
                processQueue();
            }
        }
    }

    public String getCached(String url) {
        synchronized (lock) {
            return cache.get(url);
        }
    }

    /**
     * 移除给定type类型的加载项
     * <ul>
     * <li>{@link PendingLoad } 加载项data bean
     * <li>{@link PendingLoad#type } 加载类型
     * </ul>
     * @param type {@link PendingLoad#type }
     */
    public void removeByType(int type) {
        synchronized (lock) {
            LinkedList<PendingLoad> removeList = new LinkedList<PendingLoad>();
            for (PendingLoad load : pendingQueue) {
                if (load.type == type) {
                    removeList.add(load);
                }
            }
            if (!removeList.isEmpty()) {
                pendingQueue.removeAll(removeList);
            }
        }

    }

    private boolean isQueued(String url) {
        for (PendingLoad load : pendingQueue) {
            if (load.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回队列中第一个url匹配的加载项
     * @param url
     * @return 匹配的PendingLoad，没有则返回null
     */
    private PendingLoad findQueued(String url) {
        for (PendingLoad load : pendingQueue) {
            if (load.url.equals(url)) {
                return load;
            }
        }
        return null;
    }

    private boolean isKnown(String url) {
        // An empty final url is never cached, so such urls can be enqueued and resolved again.
        return cache.get(url) != null || activeLoads.containsKey(url);
    }

    /**
     * 缓存原始url到解析得到的最终url
     * @param url
     * @param finalUrl
     */
    void putCached(String url, String finalUrl) {
        synchronized (lock) {
            cache.put(url, finalUrl);
        }
    }

    final void processQueue() {
        // Starts at most MAX_CONCURRENT loads; with 2 active, nothing is dequeued until onResult
        // removes one.
        while (activeLoads.size() < MAX_CONCURRENT && !pendingQueue.isEmpty()) {
            PendingLoad nextLoad = pendingQueue.removeFirst();
            String url = nextLoad.url;
            RedirectResolver resolver = new RedirectResolver();
            // 设置异步回调
            resolver.setCallback(new RedirectCallbackAdapter(this, url));
            // 异步处理重定向
            activeLoads.put(url, resolver); // 处理中...
            resolver.load(url, nextLoad.extra1, nextLoad.extra2, nextLoad.extra3);
        }
    }

    /**
     * One url waiting in the queue, with its type and the extras passed on to RedirectResolver.load.
     */
    static class PendingLoad {
        final UrlRedirectCache owner;
        final int type;
        final String url;
        final String extra1;
        final String extra2;
        final String extra3;

        PendingLoad(UrlRedirectCache owner, int type, String url, String extra1, String extra2,
                String extra3) {
            this.owner = owner;
            this.type = type;
            this.url = url;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
        }
    }
}
