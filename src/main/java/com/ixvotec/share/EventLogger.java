/*
 * Holds event-logging helpers for the share flow. A lazily created singleton sends Facebook app
 * events with a fixed prefix. Static tables turn a page index from 1 to 5 into a name suffix, a
 * page code and an action code, and each table gives an empty or zero value for any other index.
 * The action code for view 5 on pages 2 and 5 also reads ShareState.shareType, so it can change
 * while the app runs.
 */
package com.ixvotec.share;

import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;

public class EventLogger {

    private static EventLogger instance = null;

    private EventLogger() {
    }

    /**
     * Checks without the lock first, so the lock is only taken while no instance exists yet.
     */
    public static EventLogger getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (EventLogger.class) {
            // Checks again under the lock, so two threads racing past the first check still create
            // only one logger.
            if (instance == null) {
                instance = new EventLogger();
            }
        }
        return instance;
    }

    private com.facebook.appevents.AppEventsLogger facebookLogger = null;

    /**
     * Created on first use from GameApp.appContext, so that context must be set before the first
     * event is logged.
     */
    private com.facebook.appevents.AppEventsLogger getFacebookLogger() {
        if (null == facebookLogger) {
            facebookLogger = com.facebook.appevents.AppEventsLogger.newLogger(GameApp.appContext);
        }
        return facebookLogger;
    }

    public void logEvent(final String event) {
        // A null or empty event is dropped, so nothing is sent as a bare "PT2_" event.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // Every event name gets the prefix, for example "share_click" is sent as
        // "PT2_share_click".
        getFacebookLogger().logEvent("PT2_" + event);
    }

    /**
     * Index 1 gives "_main", 3 gives "_setting" and 5 gives "_hall". Any index outside 1 to 5
     * gives an empty string, so appending the suffix leaves a name unchanged.
     */
    public static String getPageSuffix(int index) {
        String name = "";
        switch (index) {
            case 1:
                name = "_main";
                break;
            case 2:
                name = "_result";
                break;
            case 3:
                name = "_setting";
                break;
            case 4:
                name = "_energy";
                break;
            case 5:
                name = "_hall";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * The code a share report gives for the page. Same index range as the suffixes; an unknown
     * index gives 0, which callers then pass on as the page.
     */
    public static int getPageCode(int index) {
        int result = 0;
        switch (index) {
            case 1:
                result = 200;
                break;
            case 2:
                result = 300;
                break;
            case 3:
                result = 500;
                break;
            case 4:
                result = 800;
                break;
            case 5:
                result = 400;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Looks up the page first and then the view, so the same view id can give different codes on
     * different pages. For example, page 4 with view 2 gives 7001, while page 1 with view 2 gives
     * 0.
     */
    public static int getEventCode(int pageId, int viewId) {
        int actionType = 0;
        switch (pageId) {
            // Pages 1 and 3 share one table that has no entries for views 2 and 4, so those views
            // give 0 there.
            case 1:
            case 3: {
                switch (viewId) {
                    case 1:
                        actionType = 7001;
                        break;
                    case 3:
                        actionType = 7002;
                        break;
                    case 5:
                        actionType = 7004;
                        break;
                    case 6:
                        actionType = 7006;
                        break;
                    case 7:
                        actionType = 7007;
                        break;
                    case 8:
                        actionType = 7010;
                        break;
                    default:
                        actionType = 0;
                        break;
                }
                break;
            }
            case 2:
            // Pages 2 and 5 share this table. For view 5 with shareType 1 the result is 7005, with
            // 0 it is 7004, and with any other value it is 0.
            case 5: {
                switch (viewId) {
                    case 1:
                    case 2:
                        actionType = 7001;
                        break;
                    case 3:
                        actionType = 7002;
                        break;
                    case 4:
                        actionType = 7003;
                        break;
                    case 5:
                        // the code depends on the current share mode
                        if (1 == ShareState.shareType) {
                            actionType = 7005;
                        } else if (0 == ShareState.shareType) {
                            actionType = 7004;
                        } else {
                            actionType = 0;
                        }
                        break;
                    case 6:
                        actionType = 7006;
                        break;
                    case 7:
                        actionType = 7007;
                        break;
                    case 8:
                        actionType = 7010;
                        break;
                    default:
                        actionType = 0;
                        break;
                }
                break;
            }
            // Page 4 matches the page 2 and 5 table, except that view 5 always gives 7004 whatever
            // the share mode.
            case 4: {
                switch (viewId) {
                    case 1:
                    case 2:
                        actionType = 7001;
                        break;
                    case 3:
                        actionType = 7002;
                        break;
                    case 4:
                        actionType = 7003;
                        break;
                    case 5:
                        actionType = 7004;
                        break;
                    case 6:
                        actionType = 7006;
                        break;
                    case 7:
                        actionType = 7007;
                        break;
                    case 8:
                        actionType = 7010;
                        break;
                    default:
                        actionType = 0;
                        break;
                }
                break;
            }

            // An unknown page gives 0 whatever the view id.
            default:
                actionType = 0;
                break;
        }

        return actionType;
    }
}
