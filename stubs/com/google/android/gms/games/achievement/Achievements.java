// Stand-in for Play Games' Achievements (Games.Achievements): unlocks are accepted and kept in
// UNLOCKED (ids in unlock order) for this process; the screen is an Intent for the host.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashSet;
import java.util.Set;

public class Achievements {
    public static final Set<String> UNLOCKED = new LinkedHashSet<>();

    public void unlock(GoogleApiClient client, String id) {
        UNLOCKED.add(id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }
}
