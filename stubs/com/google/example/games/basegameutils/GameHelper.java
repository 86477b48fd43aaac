// Stand-in for the Play Games samples' GameHelper (BaseGameActivity.mHelper). Sign-in always
// succeeds and is remembered in the app's SharedPreferences ("GameHelper", "signedIn"); the
// player is the last signed-in Google account, or "Игрок" if there is none. No turn-based match
// ever arrives.
package com.google.example.games.basegameutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class GameHelper {
    private final BaseGameActivity activity;
    private final GoogleApiClient client;

    GameHelper(BaseGameActivity activity) {
        this.activity = activity;
        client = new GoogleApiClient(activity);
    }

    GoogleApiClient getApiClient() {
        return client;
    }

    boolean isSignedIn() {
        return client.isConnected();
    }

    void beginUserInitiatedSignIn() {
        prefs().edit().putBoolean("signedIn", true).apply();
        signIn();
    }

    void onStart() {
        if (prefs().getBoolean("signedIn", false)) {
            signIn();
        } else {
            activity.onSignInFailed();
        }
    }

    void onStop() {
        client.disconnect();
    }

    private void signIn() {
        if (GoogleSignIn.getLastSignedInAccount(activity) == null) {
            GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("Игрок"));
        }
        client.connect();
        activity.onSignInSucceeded();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("GameHelper", Context.MODE_PRIVATE);
    }

    public boolean hasTurnBasedMatch() {
        return false;
    }

    public TurnBasedMatch getTurnBasedMatch() {
        return null;
    }

    public void clearTurnBasedMatch() {
    }
}
