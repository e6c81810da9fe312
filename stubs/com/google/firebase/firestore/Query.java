// Stand-in for Firebase Firestore's Query: equality filters and ordering over one collection of
// the in-memory database, evaluated when get() is called.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Filters and sorts one collection of the in-memory store when get() runs, copying each matching
 * document so later writes leave the results unchanged; an equality filter plus orderBy on another
 * field needs no composite index here, unlike Firestore.
 */
public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final String path;
    private final List<String> filterFields;
    private final List<Object> filterValues;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;

    Query(String path) {
        this(path, new ArrayList<String>(), new ArrayList<Object>(),
                new ArrayList<String>(), new ArrayList<Direction>());
    }

    private Query(String path, List<String> filterFields, List<Object> filterValues,
                  List<String> orderFields, List<Direction> orderDirections) {
        this.path = path;
        this.filterFields = filterFields;
        this.filterValues = filterValues;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
    }

    /** Keeps documents whose field (dotted paths allowed) equals the value; numbers by value. */
    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filterFields.add(field);
        query.filterValues.add(LocalStore.normalize(value));
        return query;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    /** Orders by the field; as in Firestore, documents without the field are left out. */
    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    public Task<QuerySnapshot> get() {
        Task<QuerySnapshot> refused = LocalStore.refusal(path);
        if (refused != null) return refused;
        List<QueryDocumentSnapshot> results = new ArrayList<QueryDocumentSnapshot>();
        synchronized (LocalStore.LOCK) {
            for (Map.Entry<String, Map<String, Object>> entry : LocalStore.documents(path).entrySet()) {
                if (matches(entry.getValue())) {
                    results.add(new QueryDocumentSnapshot(entry.getKey(),
                            LocalStore.copyFields(entry.getValue())));
                }
            }
        }
        Collections.sort(results, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                Direction last = Direction.ASCENDING;
                for (int i = 0; i < orderFields.size(); i++) {
                    last = orderDirections.get(i);
                    // Lists and maps compare as equal in this stub, which leaves such ties to the
                    // document id, whereas Firestore orders arrays element by element and maps by
                    // their entries.
                    int result = LocalStore.compareValues(a.get(orderFields.get(i)), b.get(orderFields.get(i)));
                    if (result != 0) {
                        return last == Direction.DESCENDING ? -result : result;
                    }
                }
                int byId = a.getId().compareTo(b.getId());
                return last == Direction.DESCENDING ? -byId : byId;
            }
        });
        return Tasks.forResult(new QuerySnapshot(results));
    }

    private boolean matches(Map<String, Object> fields) {
        for (int i = 0; i < filterFields.size(); i++) {
            String field = filterFields.get(i);
            if (!LocalStore.has(fields, field)
                    || !LocalStore.valuesEqual(LocalStore.read(fields, field), filterValues.get(i))) {
                return false;
            }
        }
        for (String field : orderFields) {
            if (!LocalStore.has(fields, field)) {
                return false;
            }
        }
        return true;
    }

    private Query copy() {
        return new Query(path, new ArrayList<String>(filterFields), new ArrayList<Object>(filterValues),
                new ArrayList<String>(orderFields), new ArrayList<Direction>(orderDirections));
    }
}
