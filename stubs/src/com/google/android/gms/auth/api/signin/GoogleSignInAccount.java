// Stand-in for Google Play services' GoogleSignInAccount: an email and an id token (null when the
// options asked for none). play-services-base 17.0.0 also ships a GoogleSignInAccount, made only by
// Play services' sign-in; this one, compiled with the app, takes its place in target/classes.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
