// Stand-in for Play Games' Players (Games.Players): the player of the signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    Players() {
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(client.getContext());
        return account == null ? null : new Player(account.getDisplayName());
    }
}
