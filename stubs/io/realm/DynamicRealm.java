// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

/** A Realm whose rows are reached by class and field names, as a migration sees them. */
public class DynamicRealm extends BaseRealm {

    private DynamicRealm(RealmConfiguration configuration) {
        super(configuration);
    }

    public RealmSchema getSchema() {
        return new RealmSchema(this);
    }

    public DynamicRealmObject createObject(String className) {
        RealmObjectSchema schema = store.schema.get(className);
        if (schema == null) {
            throw new IllegalArgumentException("Class not found: " + className);
        }
        DynamicRealmObject object = new DynamicRealmObject(className);
        for (String field : schema.fields.keySet()) {
            object.values.put(field, schema.initialValue(field));
        }
        store.add(className, object);
        return object;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkOpen();
        return new RealmQuery<>(this, className);
    }
}
