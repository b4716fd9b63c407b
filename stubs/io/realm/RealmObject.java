// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

/** Base of the model classes. A stored object is the managed object itself, or its proxy copy. */
public abstract class RealmObject implements RealmModel {
    BaseRealm.Store store;
    boolean removed;

    /** Unmanaged objects are always valid; a managed one stops being valid once deleted. */
    public final boolean isValid() {
        return !removed;
    }

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (removed) {
            throw new IllegalStateException("Object is no longer valid to operate on.");
        }
        store.remove(tableKey(), this);
    }

    Object tableKey() {
        return BaseRealm.modelClass(getClass());
    }
}
