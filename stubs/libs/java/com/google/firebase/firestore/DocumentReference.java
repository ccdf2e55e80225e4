// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): DocumentReference.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/**
 * One document of the in-memory store, present or not. update() fails with a
 * FirebaseFirestoreException when the document does not exist, else merges the given fields;
 * delete() removes it.
 */
public class DocumentReference {
    private final FirebaseFirestore store;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore store, String collection, String id) {
        this.store = store;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, store.documents(collection).get(id)));
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> document = store.documents(collection).get(id);
        if (document == null) {
            return Tasks.forException(
                    new FirebaseFirestoreException("No document to update: " + collection + "/" + id));
        }
        for (Map.Entry<String, Object> field : data.entrySet()) {
            document.put(field.getKey(), FirebaseFirestore.toStored(field.getValue()));
        }
        store.changed(collection);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        store.documents(collection).remove(id);
        store.changed(collection);
        return Tasks.forResult(null);
    }
}
