// Stand-in for Firebase Auth: signs in locally, with no server. A Facebook credential gives a user
// whose uid is derived from the token ("fb_" + hash), named "Local User", with a localhost photo
// URL. The signed-in user lasts for the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential has no token"));
        }
        // Unlike Firebase, no server checks the token here: any non-empty token signs in, and the
        // same token always gives the same uid.
        String uid = "fb_" + Long.toHexString(credential.token.hashCode() & 0xffffffffL);
        currentUser = new FirebaseUser(uid, "Local User", "http://localhost/photos/" + uid + ".png");
        return Tasks.forResult(new AuthResult(currentUser));
    }
}
