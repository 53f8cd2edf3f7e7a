// Stand-in for Cloud Storage for Firebase's StorageException (see FirebaseStorage): the error a
// storage task reports, with its code; a cancelled task reports ERROR_CANCELED, a download with
// no network ERROR_RETRY_LIMIT_EXCEEDED.
package com.google.firebase.storage;

public class StorageException extends Exception {
    public static final int ERROR_RETRY_LIMIT_EXCEEDED = -13030;
    public static final int ERROR_CANCELED = -13040;

    private final int errorCode;

    StorageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
