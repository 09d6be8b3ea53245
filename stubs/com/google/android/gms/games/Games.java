// Stand-in for Play Games' entry point: Leaderboards is its leaderboards API.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Leaderboards Leaderboards = new Leaderboards();
}
