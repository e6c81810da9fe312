// Stand-in for Firebase Firestore's CollectionReference: a collection of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class CollectionReference extends Query {

    CollectionReference(String path) {
        super(checkPath(path));
    }

    private static String checkPath(String path) {
        if (path == null || path.isEmpty() || path.split("/", -1).length % 2 == 0
                || path.startsWith("/") || path.endsWith("/") || path.contains("//")) {
            throw new IllegalArgumentException("Invalid collection path: " + path);
        }
        return path;
    }

    /** A reference to a new document with a generated 20-character id (nothing is written). */
    public DocumentReference document() {
        return new DocumentReference(path, LocalStore.newId());
    }

    public DocumentReference document(String documentId) {
        // Firestore accepts a relative path with slashes here; this stub refuses any id that
        // contains one.
        if (documentId == null || documentId.isEmpty() || documentId.contains("/")) {
            throw new IllegalArgumentException("Invalid document id: " + documentId);
        }
        return new DocumentReference(path, documentId);
    }

    /** Stores a new document with a generated id; data is a Map or an object with fields. */
    public Task<DocumentReference> add(Object data) {
        Task<DocumentReference> refused = LocalStore.refusal(path);
        if (refused != null) return refused;
        Map<String, Object> fields = LocalStore.toFields(data);
        DocumentReference reference = document();
        synchronized (LocalStore.LOCK) {
            LocalStore.documents(path).put(reference.getId(), fields);
        }
        return Tasks.forResult(reference);
    }
}
