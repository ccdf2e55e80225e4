// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): ListenerRegistration.
package com.google.firebase.firestore;

/** Returned by addSnapshotListener; remove() stops the listener. */
public interface ListenerRegistration {
    void remove();
}
