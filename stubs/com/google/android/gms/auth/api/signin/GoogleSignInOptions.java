// Stand-in for Play services' GoogleSignInOptions: the games sign-in and its scope.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public Scope[] getScopeArray() {
        return new Scope[] {new Scope("games_lite")};
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        // No server is asked: the account makes up its own code.
        public Builder requestServerAuthCode(String serverClientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
