// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): EventListener.
package com.google.firebase.firestore;

/** Receives snapshot events; this stand-in always passes a value and a null error. */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
