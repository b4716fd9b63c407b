// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A Realm of model objects; every Realm opened with the same configuration name sees the same rows. */
public class Realm extends BaseRealm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    /**
     * Each call builds a new Realm over the shared store, while Realm Java hands back a cached,
     * reference-counted instance for the thread.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
        store(object);
        return object;
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        // Stores a second row even when one with the same primary key already exists, where Realm
        // throws a primary key constraint exception.
        if (!(object instanceof RealmObject) || ((RealmObject) object).store != store) {
            object = managedCopy(object);
            store(object);
        }
        return object;
    }

    /** A copy in the model's generated proxy class where it has one (see ServerFriendRealmProxy). */
    @SuppressWarnings("unchecked")
    private static <E extends RealmModel> E managedCopy(E object) {
        E copy;
        try {
            copy = (E) Class.forName("io.realm." + object.getClass().getSimpleName() + "RealmProxy")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Without a proxy class, the unmanaged object itself becomes the stored row, unlike
            // Realm, which always returns a separate managed copy.
            return object;
        }
        for (Field field : fields(object)) {
            write(copy, field, read(object, field));
        }
        return copy;
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealm(object));
        }
        return managed;
    }

    /** Updates the stored row with the same primary key in place, or stores the object. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        if (object instanceof RealmObject && ((RealmObject) object).store == store) {
            return object;
        }
        Field key = primaryKey(object.getClass());
        Object value = read(object, key);
        for (RealmModel row : store.table(object.getClass())) {
            if (value != null && value.equals(read(row, key))) {
                checkInTransaction();
                for (Field field : fields(object)) {
                    write(row, field, read(object, field));
                }
                copyLinks(row);
                store.version++;
                @SuppressWarnings("unchecked") E existing = (E) row;
                return existing;
            }
        }
        return copyToRealm(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealmOrUpdate(object));
        }
        return managed;
    }

    /** Runs the transaction and commits it, or cancels it and rethrows when it throws. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Stores the object and the model objects it links to, as Realm copies a whole object graph. */
    private void store(RealmModel object) {
        checkInTransaction();
        store.add(modelClass(object.getClass()), object);
        copyLinks(object);
    }

    private void copyLinks(RealmModel object) {
        for (Field field : fields(object)) {
            Object value = read(object, field);
            if (value instanceof RealmList) {
                for (Object item : (RealmList<?>) value) {
                    copyToRealm((RealmModel) item);
                }
            } else if (value instanceof RealmModel) {
                copyToRealm((RealmModel) value);
            }
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> type = clazz; type != RealmObject.class && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
    }
}
