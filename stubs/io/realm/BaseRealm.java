// Stands in for Realm Java (io.realm), which runs only on Android ABIs: an in-memory store kept per
// configuration name for the life of the process, with the members this app calls.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/** What Realm and DynamicRealm share: the store, write transactions and change notification. */
public abstract class BaseRealm {
    private static final Map<String, Store> STORES = new HashMap<>();

    /** The rows of one configuration: a table per model class (or class name for DynamicRealm). */
    static final class Store {
        final Map<Object, List<RealmModel>> tables = new HashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        final List<BaseRealm> open = new CopyOnWriteArrayList<>();
        final Map<String, RealmObjectSchema> schema = new HashMap<>();
        volatile long version;
        private Map<Object, List<RealmModel>> savedTables;
        private Map<Object, Object[]> savedFields;

        synchronized List<RealmModel> table(Object key) {
            List<RealmModel> table = tables.get(key);
            if (table == null) {
                table = new CopyOnWriteArrayList<>();
                tables.put(key, table);
            }
            return table;
        }

        /** Remembers every row and field value so that cancelTransaction can put them back. */
        synchronized void save() {
            savedTables = new HashMap<>();
            savedFields = new IdentityHashMap<>();
            for (Map.Entry<Object, List<RealmModel>> entry : tables.entrySet()) {
                savedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                for (RealmModel row : entry.getValue()) {
                    List<Field> fields = fields(row);
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = copy(read(row, fields.get(i)));
                    }
                    savedFields.put(row, values);
                }
            }
        }

        synchronized void restore() {
            for (List<RealmModel> table : tables.values()) {
                for (RealmModel row : table) {
                    if (!savedFields.containsKey(row) && row instanceof RealmObject) {
                        ((RealmObject) row).removed = true;
                    }
                }
            }
            tables.clear();
            for (Map.Entry<Object, List<RealmModel>> entry : savedTables.entrySet()) {
                table(entry.getKey()).addAll(entry.getValue());
            }
            for (Map.Entry<Object, Object[]> entry : savedFields.entrySet()) {
                if (entry.getKey() instanceof RealmObject) {
                    ((RealmObject) entry.getKey()).removed = false;
                }
                List<Field> fields = fields(entry.getKey());
                for (int i = 0; i < fields.size(); i++) {
                    restore(entry.getKey(), fields.get(i), entry.getValue()[i]);
                }
            }
            version++;
        }

        void checkInTransaction() {
            if (!writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
        }

        void add(Object key, RealmModel row) {
            checkInTransaction();
            if (row instanceof RealmObject) {
                ((RealmObject) row).store = this;
            }
            table(key).add(row);
            version++;
        }

        void remove(Object key, RealmModel row) {
            checkInTransaction();
            List<RealmModel> table = table(key);
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    break;
                }
            }
            if (row instanceof RealmObject) {
                ((RealmObject) row).removed = true;
            }
            version++;
        }

        private static Object copy(Object value) {
            if (value instanceof List) return new ArrayList<>((List<?>) value);
            if (value instanceof Map) return new HashMap<>((Map<?, ?>) value);
            return value;
        }

        @SuppressWarnings("unchecked")
        private static void restore(Object row, Field field, Object saved) {
            Object value = read(row, field);
            if (value instanceof List && saved instanceof List) {
                ((List<Object>) value).clear();
                ((List<Object>) value).addAll((List<Object>) saved);
            } else if (value instanceof Map && saved instanceof Map) {
                ((Map<Object, Object>) value).clear();
                ((Map<Object, Object>) value).putAll((Map<Object, Object>) saved);
            } else {
                write(row, field, saved);
            }
        }
    }

    final Store store;
    private final Handler handler;
    private final List<RealmResults<?>> observed = new CopyOnWriteArrayList<>();
    private boolean closed;

    BaseRealm(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store found = STORES.get(configuration.name);
            if (found == null) {
                found = new Store();
                STORES.put(configuration.name, found);
            }
            store = found;
        }
        store.open.add(this);
        Looper looper = Looper.myLooper();
        handler = looper != null ? new Handler(looper) : null;
    }

    public void beginTransaction() {
        checkOpen();
        if (store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
        store.save();
    }

    public void commitTransaction() {
        checkInTransaction();
        store.version++;
        store.writeLock.unlock();
        for (BaseRealm realm : store.open) {
            realm.notifyListeners();
        }
    }

    public void cancelTransaction() {
        checkInTransaction();
        store.restore();
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return !closed && store.writeLock.isHeldByCurrentThread();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (isInTransaction()) {
            cancelTransaction();
        }
        closed = true;
        observed.clear();
        store.open.remove(this);
    }

    /**
     * Only closing is checked here, while Realm also throws when an instance is used from a thread
     * other than the one that opened it.
     */
    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    void checkInTransaction() {
        checkOpen();
        store.checkInTransaction();
    }

    void observe(RealmResults<?> results) {
        for (RealmResults<?> known : observed) {
            if (known == results) {
                return;
            }
        }
        observed.add(results);
    }

    /** Listeners run on the looper of the thread that opened this Realm, after the commit. */
    private void notifyListeners() {
        for (final RealmResults<?> results : observed) {
            // With no looper, this stub runs the listeners at once on the committing thread, while
            // Realm refuses change listeners on a thread without a looper.
            if (handler == null) {
                results.notifyListeners();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!closed) results.notifyListeners();
                    }
                });
            }
        }
    }

    /** The model class of a managed object's generated proxy class, which names its table. */
    static Class<?> modelClass(Class<?> type) {
        return type.getSimpleName().endsWith("RealmProxy") ? type.getSuperclass() : type;
    }

    /** The persisted fields of a model object, which are all its non-static, non-transient fields. */
    static List<Field> fields(Object row) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = row.getClass(); type != RealmObject.class && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Fields marked @Ignore are snapshotted and restored here as well, while Realm
                // leaves them out of the schema along with static and transient fields.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Object read(Object row, Field field) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Object row, Field field, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
