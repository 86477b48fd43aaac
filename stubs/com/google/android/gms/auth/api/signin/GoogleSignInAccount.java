// Stand-in for Play services' GoogleSignInAccount: a player known by display name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    // The extra of the host's answer to GoogleSignInClient.getSignInIntent() that carries the
    // player's display name (a String); an answer without it is a failed sign-in.
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    private final String displayName;

    public GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getServerAuthCode() {
        return "auth-code-" + displayName;
    }
}
