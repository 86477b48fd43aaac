// Stand-in for Firebase Auth's FirebaseUser (what getCurrentUser returns); the app reads nothing
// from it.
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}
