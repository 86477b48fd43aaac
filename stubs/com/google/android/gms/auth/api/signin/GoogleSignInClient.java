// Stand-in for Play services' GoogleSignInClient: the sign-in screen is an Intent for the host,
// which answers through onActivityResult (see GoogleSignInAccount.EXTRA_DISPLAY_NAME).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.api.signin.SIGN_IN");
    }
}
