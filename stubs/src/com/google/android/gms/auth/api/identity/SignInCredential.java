// Stand-in for Google Identity / One Tap (not served): the account the chooser returned.
package com.google.android.gms.auth.api.identity;

public class SignInCredential {
    private final String id;
    private final String googleIdToken;
    private final String givenName;
    private final String familyName;

    SignInCredential(String id, String googleIdToken, String givenName, String familyName) {
        this.id = id;
        this.googleIdToken = googleIdToken;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() {
        return id;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
