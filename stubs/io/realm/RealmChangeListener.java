// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

/** Called after a commit with the live object or results it was added to. */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
