// Stand-in for Google Play services' Tasks (see Task): a task that has already failed.
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * The task's failure listener runs at once on the caller's thread here, while Play services posts
 * it to the main thread.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forException(final Exception e) {
        return new Task<TResult>() {
            @Override
            public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
                if (exceptionType.isInstance(e)) {
                    throw exceptionType.cast(e);
                }
                throw new RuntimeException(e);
            }

            @Override
            public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
                return this;
            }

            @Override
            public Task<TResult> addOnFailureListener(OnFailureListener listener) {
                listener.onFailure(e);
                return this;
            }
        };
    }
}
