// Stand-in for Firebase Auth's PlayGamesAuthProvider.
package com.google.firebase.auth;

/**
 * Ignores the auth code, which Firebase's credential carries.
 */
public final class PlayGamesAuthProvider {
    private PlayGamesAuthProvider() {
    }

    public static AuthCredential getCredential(String serverAuthCode) {
        return new AuthCredential();
    }
}
