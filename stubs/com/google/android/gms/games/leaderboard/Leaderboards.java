// Stand-in for Play Games' Leaderboards (Games.Leaderboards): scores are accepted and the last
// one of each leaderboard is kept in SUBMITTED for this process; a load of the player's score
// finds none; the screen is an Intent for the host.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.Map;

public class Leaderboards {
    public static final Map<String, Long> SUBMITTED = new LinkedHashMap<>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        SUBMITTED.put(leaderboardId, score);
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int timeSpan, int collection) {
        return new PendingResult<>(new LoadPlayerScoreResult() {
            @Override
            public Status getStatus() {
                return new Status(CommonStatusCodes.NETWORK_ERROR, "No score stored.");
            }

            @Override
            public LeaderboardScore getScore() {
                return null;
            }
        });
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS");
    }

    public interface LoadPlayerScoreResult extends Result {
        LeaderboardScore getScore();
    }
}
