/*
 * Stand-in for Play services' OnFailureListener (tasks API of the Firebase services).
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
