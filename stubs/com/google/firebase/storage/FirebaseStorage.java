// Stand-in for Firebase Storage's FirebaseStorage: a local store whose objects are files under
// the app's files dir ("storage/" + path), for running the app locally and under tests.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    /**
     * Needs no initialized FirebaseApp, unlike Firebase.
     */
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The root of the store. */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
