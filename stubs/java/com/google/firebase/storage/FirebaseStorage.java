// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), which can't be
// had here: every download fails through its failure listener (this machine has no network).
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
