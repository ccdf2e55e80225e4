// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage): StorageReference.
package com.google.firebase.storage;

/** The bucket's root reference; the app only keeps it in a field. */
public class StorageReference {

    StorageReference() {
    }
}
