// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): Query over the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Equality filters and a limit over one collection. get() answers with the current result; a
 * snapshot listener gets the current result and then a new one after each change to the collection,
 * always on the main looper.
 */
public class Query {
    final FirebaseFirestore store;
    final String collection;
    private final List<String> fields;
    private final List<Object> values;
    private final long limit;

    Query(FirebaseFirestore store, String collection, List<String> fields, List<Object> values, long limit) {
        this.store = store;
        this.collection = collection;
        this.fields = fields;
        this.values = values;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<String> newFields = new ArrayList<>(fields);
        List<Object> newValues = new ArrayList<>(values);
        newFields.add(field);
        newValues.add(FirebaseFirestore.toStored(value));
        return new Query(store, collection, newFields, newValues, limit);
    }

    /**
     * Any value is taken, with -1 meaning no limit; Firestore throws IllegalArgumentException for
     * a limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(store, collection, fields, values, limit);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(run());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(this, listener);
        store.addRegistration(registration);
        registration.deliver();
        return registration;
    }

    /** The current result. */
    QuerySnapshot run() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        // Documents are walked in the order they were added; Firestore orders a query without
        // orderBy by document id.
        for (Map.Entry<String, Map<String, Object>> document : store.documents(collection).entrySet()) {
            if (limit >= 0 && found.size() >= limit) {
                break;
            }
            if (matches(document.getValue())) {
                found.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        return new QuerySnapshot(found);
    }

    private boolean matches(Map<String, Object> data) {
        for (int i = 0; i < fields.size(); i++) {
            String field = fields.get(i);
            // Plain equals on stored values, so a stored Long 1 does not match a Double 1.0, which
            // Firestore treats as equal.
            if (!data.containsKey(field) || !Objects.equals(data.get(field), values.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** One snapshot listener; remove() stops its deliveries, including ones already posted. */
    static class Registration implements ListenerRegistration {
        final Query query;
        private final EventListener<QuerySnapshot> listener;
        private boolean removed;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver() {
            final QuerySnapshot snapshot = query.run();
            FirebaseFirestore.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!removed) {
                        listener.onEvent(snapshot, null);
                    }
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            query.store.removeRegistration(this);
        }
    }
}
