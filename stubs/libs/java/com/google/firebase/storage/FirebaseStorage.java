// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage): FirebaseStorage.
// Not served by Maven Central; the app only creates it and takes its root reference.
package com.google.firebase.storage;

/** A storage bucket handle that holds nothing; nothing is ever uploaded or downloaded. */
public class FirebaseStorage {

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference();
    }
}
