/*
 * Plays a timed list of sound effects in a loop. loadTracks fills the list from JSON. start resets
 * to the first track and schedules a MusicTrackTask, which calls tick every 3 ms after a 1 s
 * delay. tick compares the elapsed time against each entry in list order. resume continues from
 * the saved elapsed time instead of zero.
 */
package com.ixvotec.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicTrackPlayer {
    public static MusicTrackPlayer getInstance() {
        if (instance == null) {
            synchronized (MusicTrackPlayer.class) {
                instance = new MusicTrackPlayer();
            }
        }

        return instance;
    }

    private static MusicTrackPlayer instance;
    private List<MusicTrackEntry> tracks = new ArrayList<MusicTrackEntry>();

    private Timer timer;
    private TimerTask task;
    private long period = 3;
    private int index = 0;
    private long startTime;
    private long elapsed = 0;

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so stop nulls both and this method
     * creates fresh ones.
     */
    private void ensureTimers() {
        if (null == timer) {
            timer = new Timer();
        }

        if (null == task) {
            task = new MusicTrackTask(this);
        }
    }

    public void start() {
        stop();

        ensureTimers();

        index = 0;
        elapsed = 0;

        // Adding the 1000 ms schedule delay makes elapsed start near 0 at the first tick.
        startTime = System.currentTimeMillis() + 1000;
        timer.schedule(task, 1000, period);
    }

    public void stop() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        if (null != task) {
            task.cancel();
            task = null;
        }
    }

    public void resume() {
        stop();

        ensureTimers();

        // Shifting startTime back by the saved elapsed keeps the timeline: paused at 5000 ms, the
        // first tick after the 1 s delay computes about 5000 again. index is kept, so tracks
        // already played are not replayed.
        startTime = System.currentTimeMillis() + 1000 - elapsed;
        timer.schedule(task, 1000, period);
    }

    /**
     * Expects {"play_track":[[file, time], ...]}. An empty string keeps the current list;
     * otherwise the list is cleared first, and a parse error keeps whatever entries were added
     * before it.
     */
    public void loadTracks(String json) {
        if (TextUtils.isEmpty(json) == false) {
            tracks.clear();

            try {
                JSONObject info = new JSONObject(json);
                if (info.isNull("play_track") == false) {
                    JSONArray array = info.getJSONArray("play_track");
                    if (null != array) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONArray item = array.getJSONArray(i);
                            if (null != item) {
                                MusicTrackEntry entry = new MusicTrackEntry(this);
                                entry.file = item.getString(0);
                                entry.time = item.getInt(1);

                                tracks.add(entry);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Plays every track whose time has come; restarts from the beginning once all are played.
    final void tick() {
        elapsed = System.currentTimeMillis() - startTime;
        final int count = tracks.size();
        if (index < count) {
            // Entries must be sorted by time, because the loop stops at the first one not yet due.
            for (int i = index; i < count; i++) {
                MusicTrackEntry track = tracks.get(i);
                if (elapsed < track.time) {
                    break;
                }

                Cocos2dxHelper.playEffect("res/music/" + track.file + ".mp3", false, 1, 0, 1);
                index++;
            }
        } else {
            // With an empty list this branch runs on every tick, so the loop restarts about once a
            // second.
            stop();

            start();
        }
    }
}
