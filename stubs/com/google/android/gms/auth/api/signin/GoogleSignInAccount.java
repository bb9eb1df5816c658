// Stand-in for Google Sign-In (Google Play services), a sign-in service on a host program that
// is not rebuilt here: the account that the host's sign-in screen answers with.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    /** The extras of the sign-in screen's result intent that carry the account. */
    public static final String EXTRA_GIVEN_NAME = "googleSignInGivenName";
    public static final String EXTRA_EMAIL = "googleSignInEmail";
    public static final String EXTRA_PHOTO_URL = "googleSignInPhotoUrl";

    private final String givenName;
    private final String email;
    private final String photoUrl;

    GoogleSignInAccount(String givenName, String email, String photoUrl) {
        this.givenName = givenName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
