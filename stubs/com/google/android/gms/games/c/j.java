// Stand-in for Play Games' leaderboards under their shrunk names (Play Games can't be had here):
// a(client, id, score) submits a score, which is kept nowhere; a(client, id) gives the intent
// that opens a leaderboard, which no screen here answers.
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.p;

public class j {
    public static void a(p client, String leaderboardId, int score) {
    }

    public static Intent a(p client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("leaderboard_id", leaderboardId);
    }
}
