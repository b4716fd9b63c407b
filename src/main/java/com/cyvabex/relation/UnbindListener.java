/*
 * Handles the SDK notification for an unbind request and reports it to the UnbindCallback stored
 * in RelationManager under the notification id. A success clears relationsLoaded, so the next
 * queryRelations fetches from the SDK again.
 */
package com.cyvabex.relation;

import com.cyvabex.sdk.MtcNotify;

final class UnbindListener implements MtcNotify.NotifyCallback {

    final RelationManager relationManager;
    final int relationType;
    final String userId;

    UnbindListener(RelationManager relationManager, String userId) {
        this.relationManager = relationManager;
        this.relationType = 102;
        this.userId = userId;
    }

    @Override
    public void onNotified(String type, int id, String info) {
        // The entry and this listener are removed only when a pending callback exists for the id.
        if (RelationManager.getCallback(id) != null) {
            if ("MtcUeUnbindRelationshipOkNotification".equals(type)) {
                relationManager.relationsLoaded = false;
                ((RelationManager.UnbindCallback)RelationManager.getCallback(id)).onUnbindResult(true);
            } else if ("MtcUeUnbindRelationshipDidFailNotification".equals(type)) {
                ((RelationManager.UnbindCallback)RelationManager.getCallback(id)).onUnbindResult(false);
            }
            RelationManager.removeCallback(id);
            MtcNotify.removeCallback(id, this);
        }
    }
}
