// Stand-in for Google Sign-In's GoogleSignInAccount (see GoogleSignIn): no sign-in succeeds
// here, so none is ever made.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private String id;
    private String email;
    private String displayName;

    private GoogleSignInAccount() {
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
