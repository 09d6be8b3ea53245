// Stand-in for Play Games' leaderboards under their shrunk names (Play Games can't be had here):
// a(client, id, score) submits a score, kept only for scoresForTest(); a(client, id) gives the intent
// that opens a leaderboard, which no screen here answers.
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.p;

import java.util.ArrayList;
import java.util.List;

public class j {
    private static final List<String> scores = new ArrayList<>();

    public static synchronized void a(p client, String leaderboardId, int score) {
        scores.add(leaderboardId + "=" + score);
    }

    /** Test hook: the scores submitted so far, as "leaderboard=score". */
    public static synchronized List<String> scoresForTest() {
        return new ArrayList<>(scores);
    }

    public static Intent a(p client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("leaderboard_id", leaderboardId);
    }
}
