// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): FirebaseFirestoreException.
package com.google.firebase.firestore;

/** A failed store operation, e.g. an update of a missing document. */
public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
