// Stand-in for Firebase Firestore: an in-memory database per process, for running the app locally
// and under tests. Writes are stored at once; every call answers with an already completed Task.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** A collection by path: "name", or "name/docId/subName" for a subcollection. */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /** Makes every later call on this collection fail, as the server's rules refuse it (until clearPersistence). */
    public void refuse(String collectionPath) {
        LocalStore.refuse(collectionPath);
    }

    /** Empties the in-memory database (every collection of this process) and lifts every refusal. */
    public Task<Void> clearPersistence() {
        // Firestore clears only the local cache, never server data; this empties everything.
        LocalStore.clear();
        return Tasks.forResult(null);
    }
}
