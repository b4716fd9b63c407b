/*
 * Stand-in for Play services' OnSuccessListener (tasks API of the Firebase services).
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
