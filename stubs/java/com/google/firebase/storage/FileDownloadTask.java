// Stand-in for Cloud Storage for Firebase's FileDownloadTask (see FirebaseStorage): the download
// has failed before any byte came, so no success or progress is reported.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The failure listener runs at once, on the calling thread, each time one is added, while Firebase
 * delivers task listeners on the main thread.
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final Exception failure;

    FileDownloadTask(String path) {
        failure = new StorageException(StorageException.ERROR_RETRY_LIMIT_EXCEEDED, "network unavailable: " + path);
    }

    @Override
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        return this;
    }

    @Override
    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        return this;
    }

    @Override
    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        listener.onFailure(failure);
        return this;
    }

    @Override
    public boolean cancel() {
        return false;
    }

    public class TaskSnapshot {
        private TaskSnapshot() {
        }

        public long getBytesTransferred() {
            return 0;
        }

        public long getTotalByteCount() {
            return -1;
        }
    }
}
