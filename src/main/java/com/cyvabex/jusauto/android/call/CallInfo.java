/*
 * Holds the remote side of a call. connect resolves a display name and label through
 * CallUtils.buildCallInfo, passes the label to the shared CallerLabel, then looks up a uid for the
 * number in the background; remoteDetails is filled only when that lookup succeeds and is later
 * read by CallRecordChecker.
 */
package com.cyvabex.jusauto.android.call;

import com.cyvabex.app.JApplication;
import com.cyvabex.call.CallerLabel;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.serverfriend.UidManager;

import java.util.Map;

public final class CallInfo {
    int accountId = MtcConstants.INVALIDID;
    CallerLabel callSettings = CallerLabel.instance;
    String peerId;
    String peerUri;
    String displayName;
    String key;
    String remoteDetails;

    public final void connect(String remoteNumber, String remoteName) {
        AndroidUtils.reportInvalidUri(remoteNumber);
        peerId = remoteNumber;
        key = remoteNumber;
        final PeerInfo callInfo = CallUtils.buildCallInfo(JApplication.instance, accountId, remoteNumber, remoteName);
        displayName = callInfo.name;
        peerUri = callInfo.label;
        callSettings.setCallerName(peerUri);
        // Until the callback runs remoteDetails stays as it was; a failed lookup leaves it
        // unchanged.
        UidManager.findUid(key, new UidManager.UidListener() {
            @Override
            public void onFindSucceeded(Map<String, String> infos) {
                if (infos != null) {
                    remoteDetails = infos.get(key);
                }
            }

            @Override
            public void onFindFailed(int error, Map<String, String> infos) {

            }
        });
    }
}
