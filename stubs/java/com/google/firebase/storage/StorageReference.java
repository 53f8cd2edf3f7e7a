// Stand-in for Cloud Storage for Firebase's StorageReference (see FirebaseStorage).
package com.google.firebase.storage;

import java.io.File;

/**
 * getFile ignores its destination file here, while Firebase writes the download into it.
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(path);
    }
}
