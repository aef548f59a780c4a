// Stand-in for Firebase Auth (not served): what a successful sign-in gives back.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;
    private final AuthCredential credential;

    AuthResult(FirebaseUser user, AuthCredential credential) {
        this.user = user;
        this.credential = credential;
    }

    public FirebaseUser getUser() {
        return user;
    }

    /** The provider credential of a provider (OAuth) sign-in; null for other sign-ins. */
    public AuthCredential getCredential() {
        return credential;
    }
}
