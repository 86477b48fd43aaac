// Stand-in for Play Games' TurnBasedMultiplayer (Games.TurnBasedMultiplayer): the
// select-opponents screen is an Intent for the host.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class TurnBasedMultiplayer {
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers,
            boolean allowAutomatch) {
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS");
    }
}
