// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): CollectionReference.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Map;

/**
 * A collection of the in-memory store. add() gives the new document a generated 20-character id.
 */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore store, String collection) {
        super(store, collection, new ArrayList<String>(), new ArrayList<Object>(), -1);
    }

    public Task<DocumentReference> add(Object data) {
        Map<String, Object> fields = FirebaseFirestore.toStoredMap(data);
        String id = store.newId();
        store.documents(collection).put(id, fields);
        store.changed(collection);
        return Tasks.forResult(new DocumentReference(store, collection, id));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(store, collection, documentPath);
    }
}
