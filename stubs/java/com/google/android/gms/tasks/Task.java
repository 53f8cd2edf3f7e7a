// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks), which
// can't be had here. Made by Tasks; the tasks of the sign-in and Firebase stand-ins have failed.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
