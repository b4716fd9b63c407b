package com.cyvabex.jusauto.android.call;

/**
 * The peer of a call: the name it gave, the label shown for it (friend or contact name), its id
 * type and id, and the local contact id (INVALIDID without one).
 */
public final class PeerInfo {
    public final String name;
    public final String label;
    public final String idType;
    public final String userId;
    public final long contactId;

    public PeerInfo(String name, String label, String idType, String userId, long contactId) {
        this.name = name;
        this.label = label;
        this.idType = idType;
        this.userId = userId;
        this.contactId = contactId;
    }
}
