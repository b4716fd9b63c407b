// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/** A row of a DynamicRealm: its fields by name. */
public class DynamicRealmObject extends RealmObject {
    final String className;
    final Map<String, Object> values = new LinkedHashMap<>();

    DynamicRealmObject(String className) {
        this.className = className;
    }

    public boolean getBoolean(String fieldName) {
        return (Boolean) RealmQuery.get(this, fieldName);
    }

    public int getInt(String fieldName) {
        return ((Number) RealmQuery.get(this, fieldName)).intValue();
    }

    public String getString(String fieldName) {
        return (String) RealmQuery.get(this, fieldName);
    }

    @SuppressWarnings("unchecked")
    public RealmList<DynamicRealmObject> getList(String fieldName) {
        return (RealmList<DynamicRealmObject>) RealmQuery.get(this, fieldName);
    }

    public void setBoolean(String fieldName, boolean value) {
        set(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    /**
     * Stores any value under an existing field without checking the field's declared type, whereas
     * Realm rejects a setter that does not match the field's type.
     */
    private void set(String fieldName, Object value) {
        RealmQuery.get(this, fieldName);
        values.put(fieldName, value);
    }

    @Override
    Object tableKey() {
        return className;
    }
}
