// Stand-in for Play Games' leaderboards (Play Games can't be had here), reached as
// Games.Leaderboards: submitScore(client, id, score) submits a score, kept only for
// scoresForTest(); getLeaderboardIntent(client, id) gives the intent that opens a leaderboard,
// which no screen here answers.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.p;

import java.util.ArrayList;
import java.util.List;

public class Leaderboards {
    private static final List<String> scores = new ArrayList<>();

    public void submitScore(p client, String leaderboardId, long score) {
        synchronized (Leaderboards.class) {
            scores.add(leaderboardId + "=" + score);
        }
    }

    /** Test hook: the scores submitted so far, as "leaderboard=score". */
    public static synchronized List<String> scoresForTest() {
        return new ArrayList<>(scores);
    }

    public Intent getLeaderboardIntent(p client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("leaderboard_id", leaderboardId);
    }
}
