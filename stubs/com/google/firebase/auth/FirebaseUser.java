// Stand-in for Firebase Auth's FirebaseUser: the one local account of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String uid;
    private final String displayName;
    private final String photoUrl;

    FirebaseUser(String uid, String displayName, String photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Never null here, unlike Firebase's, which is null for a user without a photo.
     */
    public Uri getPhotoUrl() {
        return Uri.parse(photoUrl);
    }
}
