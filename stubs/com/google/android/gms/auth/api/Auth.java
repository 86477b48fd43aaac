// Stand-in for Play services' Auth: GoogleSignInApi reads the host's answer to the sign-in
// Intent (see GoogleSignInAccount.EXTRA_DISPLAY_NAME).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    public static final class SignInApi {
        private SignInApi() {
        }

        // Succeeds when the answer carries the player's display name, and remembers the account
        // for GoogleSignIn.getLastSignedInAccount; fails for no answer or no name.
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String name = data == null ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME);
            if (name == null || name.isEmpty()) {
                return new GoogleSignInResult(null,
                        new Status(CommonStatusCodes.CANCELED, "Sign-in was cancelled."));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(name);
            GoogleSignIn.setLastSignedInAccount(account);
            return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
        }
    }
}
