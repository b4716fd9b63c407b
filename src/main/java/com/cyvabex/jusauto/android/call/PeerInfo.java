package com.cyvabex.jusauto.android.call;

/**
 * The peer of a call as CallUtils.buildCallInfo finds it: the name it gave and the label shown for
 * it (friend or contact name).
 */
public final class PeerInfo {
    public final String name;
    public final String label;

    public PeerInfo(String name, String label, String idType, String userId, long contactId) {
        this.name = name;
        this.label = label;
    }
}
