/*
 * Turns an auth code result into a relationship bind. On success it passes the user name, relation
 * type and code to RelationManager.bind with the stored BindCallback; on failure it reports a
 * failed bind directly.
 */
package com.cyvabex.relation;

public final class AuthCodeCallbackAdapter implements RelationManager.AuthCodeCallback {

    final RelationManager relationManager;
    final RelationManager.BindCallback callback;

    public AuthCodeCallbackAdapter(RelationManager relationManager, RelationManager.BindCallback callback) {
        this.relationManager = relationManager;
        this.callback = callback;
    }

    @Override
    public void onAuthCodeResult(boolean isSuccessful, String authCode, int relationType, String userName) {
        if (isSuccessful) {
            relationManager.bind(userName, relationType, authCode, callback);
        } else {
            // With a null BindCallback, a failure is not reported to anyone.
            if (callback != null) {
                callback.onBindResult(false, relationType);
            }
        }
    }
}
