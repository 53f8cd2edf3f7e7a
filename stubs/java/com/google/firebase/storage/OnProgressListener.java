// Stand-in for Cloud Storage for Firebase's OnProgressListener (see FirebaseStorage).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT state);
}
