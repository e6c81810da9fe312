// Stand-in for Firebase Firestore: the in-memory database behind the FirebaseFirestore stand-in,
// one per process. Holds every collection and the rules for storing, reading and comparing values.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class LocalStore {

    static final Object LOCK = new Object();

    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    // Collection path ("a" or "a/id/b") -> document id -> stored fields.
    private static final Map<String, TreeMap<String, Map<String, Object>>> COLLECTIONS =
            new TreeMap<String, TreeMap<String, Map<String, Object>>>();
    // Collection paths whose calls fail, as when the server's rules refuse them.
    private static final Set<String> REFUSED = new HashSet<String>();

    private LocalStore() {
    }

    /** The documents of a collection, sorted by id; created empty on first use. Call under LOCK. */
    static TreeMap<String, Map<String, Object>> documents(String collectionPath) {
        TreeMap<String, Map<String, Object>> docs = COLLECTIONS.get(collectionPath);
        if (docs == null) {
            docs = new TreeMap<String, Map<String, Object>>();
            COLLECTIONS.put(collectionPath, docs);
        }
        return docs;
    }

    static void clear() {
        synchronized (LOCK) {
            COLLECTIONS.clear();
            REFUSED.clear();
        }
    }

    static void refuse(String collectionPath) {
        synchronized (LOCK) {
            REFUSED.add(collectionPath);
        }
    }

    /** A failed task when calls on this collection are refused, else null. */
    static <T> Task<T> refusal(String collectionPath) {
        synchronized (LOCK) {
            if (!REFUSED.contains(collectionPath)) return null;
        }
        return Tasks.forException(new IllegalStateException("PERMISSION_DENIED: " + collectionPath));
    }

    static String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }

    /** Turns data given to add/set into a fresh stored map. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toFields(Object data) {
        Object value = normalize(data);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Document data must be a map or an object with fields");
        }
        return (Map<String, Object>) value;
    }

    /**
     * Copies a value into its stored form: Integer/Short/Byte become Long, Float becomes Double,
     * enums their name, maps and lists are copied with their contents normalized, other objects
     * become maps of their fields. An increment stored where no number was becomes its operand.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof FieldValue) {
            return ((FieldValue) value).applyTo(null);
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof Collection) {
            List<Object> copy = new ArrayList<Object>();
            for (Object item : (Collection<?>) value) {
                copy.add(normalize(item));
            }
            return copy;
        }
        // Gson reads fields, private ones too, and drops null ones; Firestore maps getters and
        // public fields and stores nulls.
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<Object>();
            for (JsonElement item : (JsonArray) element) {
                list.add(fromJson(item));
            }
            return list;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            Number number = primitive.getAsNumber();
            if (number instanceof Double || number instanceof Float) {
                return number.doubleValue();
            }
            if (number instanceof Long || number instanceof Integer
                    || number instanceof Short || number instanceof Byte) {
                return number.longValue();
            }
            double asDouble = number.doubleValue();
            if (asDouble == Math.rint(asDouble) && Math.abs(asDouble) < 9.0e18) {
                return number.longValue();
            }
            return asDouble;
        }
        return primitive.getAsString();
    }

    /** Deep copy of a stored value (maps and lists are copied, the rest is immutable). */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                copy.add(copy(item));
            }
            return copy;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copyFields(Map<String, Object> fields) {
        return (Map<String, Object>) copy(fields);
    }

    /** True when the dotted path names a field present in the map (its value may be null). */
    static boolean has(Map<String, Object> fields, String path) {
        Object current = fields;
        for (String part : path.split("\\.", -1)) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(part)) {
                return false;
            }
            current = ((Map<?, ?>) current).get(part);
        }
        return true;
    }

    /** The value at a dotted path, or null when any step is missing. */
    static Object read(Map<String, Object> fields, String path) {
        Object current = fields;
        for (String part : path.split("\\.", -1)) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(part);
        }
        return current;
    }

    /** Writes a value at a dotted path, creating (or replacing non-map values with) nested maps. */
    @SuppressWarnings("unchecked")
    static void write(Map<String, Object> fields, String path, Object value) {
        String[] parts = path.split("\\.", -1);
        Map<String, Object> current = fields;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = current.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                current.put(parts[i], next);
            }
            current = (Map<String, Object>) next;
        }
        current.put(parts[parts.length - 1], value);
    }

    /** Equality as queries see it: numbers by value (1 equals 1L and 1.0). */
    static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compareNumbers((Number) a, (Number) b) == 0;
        }
        if (a instanceof List && b instanceof List) {
            List<?> left = (List<?>) a;
            List<?> right = (List<?>) b;
            if (left.size() != right.size()) {
                return false;
            }
            for (int i = 0; i < left.size(); i++) {
                if (!valuesEqual(left.get(i), right.get(i))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof Map && b instanceof Map) {
            Map<?, ?> left = (Map<?, ?>) a;
            Map<?, ?> right = (Map<?, ?>) b;
            if (!left.keySet().equals(right.keySet())) {
                return false;
            }
            for (Object key : left.keySet()) {
                if (!valuesEqual(left.get(key), right.get(key))) {
                    return false;
                }
            }
            return true;
        }
        return a == null ? b == null : a.equals(b);
    }

    /** Ordering of values: null, then booleans, numbers (by value), strings, then anything else. */
    static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return compareNumbers((Number) a, (Number) b);
        }
        if (a instanceof String) {
            // Java compares UTF-16 units, while Firestore orders strings by their UTF-8 bytes, so
            // characters above U+FFFF can sort differently.
            return ((String) a).compareTo((String) b);
        }
        // Lists, maps and other values all tie here; Firestore ranks arrays before maps and
        // compares them element by element.
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof String) {
            return 3;
        }
        return 4;
    }

    private static int compareNumbers(Number a, Number b) {
        if (isIntegral(a) && isIntegral(b)) {
            return Long.compare(a.longValue(), b.longValue());
        }
        // A long against a double goes through double, so 9007199254740993L equals
        // 9007199254740992.0 here, though Firestore tells them apart. Double.compare also puts NaN
        // above every number; Firestore puts it first.
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }
}
