// Stand-in for Firebase Auth's AuthCredential; nothing is checked, so it carries nothing.
package com.google.firebase.auth;

public class AuthCredential {
    AuthCredential() {
    }
}
