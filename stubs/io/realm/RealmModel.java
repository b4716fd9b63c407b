// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

/** Marks a class whose objects a Realm stores. */
public interface RealmModel {
}
