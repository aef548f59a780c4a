// Stand-in for Firebase Auth (not served): an id-token credential (Google, or Apple through the provider flow).
package com.google.firebase.auth;

public class OAuthCredential extends AuthCredential {
    private final String idToken;

    OAuthCredential(String provider, String idToken) {
        super(provider);
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
