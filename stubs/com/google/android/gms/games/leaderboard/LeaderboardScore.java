// Stand-in for Play Games' LeaderboardScore; no score is ever found here.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
    long getRawScore();
}
