// Stand-in for Firebase Firestore's DocumentReference: one document of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

/**
 * There is no equals or hashCode here, so two references to one document are unequal, unlike
 * Firestore's, which compare by path.
 */
public class DocumentReference {

    private final String collectionPath;
    private final String id;

    DocumentReference(String collectionPath, String id) {
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** A subcollection of this document, e.g. "app_gallery". */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this.collectionPath + "/" + id + "/" + collectionPath);
    }

    /** A snapshot of the document; exists() is false when it is not stored. */
    public Task<DocumentSnapshot> get() {
        Task<DocumentSnapshot> refused = LocalStore.refusal(collectionPath);
        if (refused != null) return refused;
        Map<String, Object> fields;
        synchronized (LocalStore.LOCK) {
            Map<String, Object> stored = LocalStore.documents(collectionPath).get(id);
            fields = stored == null ? null : LocalStore.copyFields(stored);
        }
        return Tasks.forResult(new DocumentSnapshot(id, fields));
    }

    /** Replaces the whole document; data is a Map or an object with fields. */
    public Task<Void> set(Object data) {
        Task<Void> refused = LocalStore.refusal(collectionPath);
        if (refused != null) return refused;
        Map<String, Object> fields = LocalStore.toFields(data);
        synchronized (LocalStore.LOCK) {
            LocalStore.documents(collectionPath).put(id, fields);
        }
        return Tasks.forResult(null);
    }

    /** Sets one field; a dotted name ("a.b") writes into nested maps. */
    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    /** Sets the given fields (dotted names write into nested maps); fails if there is no document. */
    public Task<Void> update(Map<String, Object> data) {
        Task<Void> refused = LocalStore.refusal(collectionPath);
        if (refused != null) return refused;
        synchronized (LocalStore.LOCK) {
            Map<String, Object> stored = LocalStore.documents(collectionPath).get(id);
            if (stored == null) {
                return Tasks.forException(new IllegalStateException(
                        "NOT_FOUND: No document to update: " + collectionPath + "/" + id));
            }
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof FieldValue) {
                    value = ((FieldValue) value).applyTo(LocalStore.read(stored, entry.getKey()));
                } else {
                    value = LocalStore.normalize(value);
                }
                LocalStore.write(stored, entry.getKey(), value);
            }
        }
        return Tasks.forResult(null);
    }

    /** Removes the document (its subcollections stay, as in Firestore). */
    public Task<Void> delete() {
        Task<Void> refused = LocalStore.refusal(collectionPath);
        if (refused != null) return refused;
        synchronized (LocalStore.LOCK) {
            LocalStore.documents(collectionPath).remove(id);
        }
        return Tasks.forResult(null);
    }
}
