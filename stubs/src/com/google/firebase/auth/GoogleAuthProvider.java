// Stand-in for Firebase Auth (not served): turns a Google id token into a Firebase credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    /** The access token is not used: the stand-in signs in with the id token alone. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new OAuthCredential(PROVIDER_ID, idToken);
    }
}
