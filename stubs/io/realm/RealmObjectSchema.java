// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Map;

/** The fields of one class of a DynamicRealm; each change applies to every row of the class. */
public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final DynamicRealm realm;
    private final String className;
    /** Field name to its Java type, or to the linked class's schema for a list field. */
    final Map<String, Object> fields = new LinkedHashMap<>();

    RealmObjectSchema(DynamicRealm realm, String className) {
        this.realm = realm;
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        return add(fieldName, fieldType);
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, objectSchema);
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        fields.put(newFieldName, fields.remove(check(currentFieldName)));
        for (RealmModel row : realm.store.table(className)) {
            Map<String, Object> values = ((DynamicRealmObject) row).values;
            values.put(newFieldName, values.remove(currentFieldName));
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        fields.remove(check(fieldName));
        for (RealmModel row : realm.store.table(className)) {
            ((DynamicRealmObject) row).values.remove(fieldName);
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (RealmModel row : realm.store.table(className)) {
            function.apply((DynamicRealmObject) row);
        }
        return this;
    }

    /** A new row's value: a new list, or the Java default of the field's type. */
    Object initialValue(String fieldName) {
        Object type = fields.get(fieldName);
        if (type instanceof RealmObjectSchema) {
            return new RealmList<DynamicRealmObject>();
        }
        return ((Class<?>) type).isPrimitive() ? Array.get(Array.newInstance((Class<?>) type, 1), 0) : null;
    }

    private RealmObjectSchema add(String fieldName, Object type) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        fields.put(fieldName, type);
        for (RealmModel row : realm.store.table(className)) {
            ((DynamicRealmObject) row).values.put(fieldName, initialValue(fieldName));
        }
        return this;
    }

    private String check(String fieldName) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        return fieldName;
    }
}
