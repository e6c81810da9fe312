// Stand-in for Firebase Firestore's DocumentSnapshot: a copy of one document of the in-memory
// database taken at read time. Field names may be dotted paths into nested maps ("page.id").
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> fields;

    /** fields is null when the document does not exist. */
    DocumentSnapshot(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return fields != null;
    }

    /** A copy of all fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return fields == null ? null : LocalStore.copyFields(fields);
    }

    /** The field's value (maps and lists copied), or null when missing. */
    public Object get(String field) {
        return fields == null ? null : LocalStore.copy(LocalStore.read(fields, field));
    }

    /** The field when it holds a string, else null. */
    public String getString(String field) {
        // A value of another type gives null here and in the getters below; Firestore throws
        // instead.
        Object value = get(field);
        return value instanceof String ? (String) value : null;
    }

    /** The field's number as a long (a double is truncated), else null. */
    public Long getLong(String field) {
        Object value = get(field);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    /** The field's number as a double, else null. */
    public Double getDouble(String field) {
        Object value = get(field);
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    /** The field when it holds a boolean, else null. */
    public Boolean getBoolean(String field) {
        Object value = get(field);
        return value instanceof Boolean ? (Boolean) value : null;
    }
}
