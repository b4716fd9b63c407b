// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

/** The classes of a DynamicRealm. */
public class RealmSchema {
    private final DynamicRealm realm;

    RealmSchema(DynamicRealm realm) {
        this.realm = realm;
    }

    public RealmObjectSchema get(String className) {
        return realm.store.schema.get(className);
    }

    public RealmObjectSchema create(String className) {
        if (contains(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(realm, className);
        realm.store.schema.put(className, schema);
        return schema;
    }

    public boolean contains(String className) {
        return realm.store.schema.containsKey(className);
    }

    public void remove(String className) {
        realm.store.schema.remove(className);
        realm.store.tables.remove(className);
    }
}
