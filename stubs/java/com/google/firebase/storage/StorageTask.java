// Stand-in for Cloud Storage for Firebase's StorageTask (see FirebaseStorage).
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Unlike Firebase's StorageTask, this one is not a Task subclass.
 */
public abstract class StorageTask<TResult> {
    public abstract StorageTask<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract StorageTask<TResult> addOnProgressListener(OnProgressListener<? super TResult> listener);

    public abstract StorageTask<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract boolean cancel();
}
