// Stand-in for Firebase Auth's FacebookAuthProvider: wraps a Facebook access token as a credential
// for the local FirebaseAuth stand-in.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
