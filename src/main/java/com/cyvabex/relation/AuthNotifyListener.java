/*
 * Handles SDK notifications for a client auth code request and reports the outcome to the
 * AuthCodeCallback that RelationManager holds under the notification id. On success the code is
 * read from the JSON payload, and a JSON parse error is reported as failure. The relation type
 * passed on is always 102, which toRelationType maps to 5.
 */
package com.cyvabex.relation;

import com.cyvabex.sdk.MtcNotify;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthNotifyListener implements MtcNotify.NotifyCallback {

    final RelationManager relationManager;
    final int relationType;
    final String userId;

    public AuthNotifyListener(RelationManager relationManager, String userId) {
        this.relationManager = relationManager;
        this.relationType = 102;
        this.userId = userId;
    }

    @Override
    public void onNotified(String type, int id, String info) {
        if (RelationManager.getCallback(id) != null) {
            if ("MtcUeRequestClientAuthCodeOkNotification".equals(type)) {
                try {
                    JSONObject jObj = new JSONObject(info);
                    // If the key is missing, an empty code is still reported as success.
                    String authCode = jObj.optString("MtcUeAuthCodeKey", "");
                    ((RelationManager.AuthCodeCallback)RelationManager.getCallback(id)).onAuthCodeResult(true, authCode, relationType, userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((RelationManager.AuthCodeCallback)RelationManager.getCallback(id)).onAuthCodeResult(false, null, relationType, userId);
                }
            } else if ("MtcUeRequestClientAuthCodeDidFaillNotification".equals(type)) {
                ((RelationManager.AuthCodeCallback)RelationManager.getCallback(id)).onAuthCodeResult(false, null, relationType, userId);
            }
            // The pending entry is removed whenever one exists, even for another event type, in
            // which case no callback is called.
            RelationManager.removeCallback(id);
        }
        // The listener unregisters on every notification, so it handles at most one.
        MtcNotify.removeCallback(id, this);
    }
}
