// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Conditions on the rows of one table. Fields are read by name; a dotted path goes through a linked
 * object or list ("accounts.accountType"), and a list matches when any of its objects does.
 */
public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean test(Object value);
    }

    private interface Row {
        boolean matches(Object row);
    }

    private final BaseRealm realm;
    private final Object table;
    /** Each open group is a list of alternatives (joined by or()), each a list of conditions. */
    private final Deque<List<List<Row>>> groups = new ArrayDeque<>();

    RealmQuery(BaseRealm realm, Object table) {
        this.realm = realm;
        this.table = table;
        beginGroup();
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, final Integer value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object field) {
                return !same(field, value);
            }
        });
    }

    /**
     * An empty values array simply matches no row here, while Realm rejects an empty array with an
     * IllegalArgumentException.
     */
    public RealmQuery<E> in(String fieldName, final String[] values) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object field) {
                return Arrays.asList(values).contains(field);
            }
        });
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object field) {
                return field == null;
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object field) {
                // Case.INSENSITIVE folds every character with Locale.ROOT here, whereas Realm
                // folds only Latin-1 letters.
                return field != null && fold(field, casing).contains(fold(value, casing));
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        List<List<Row>> group = new ArrayList<>();
        group.add(new ArrayList<Row>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Row>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Row>> group = groups.pop();
        last().add(new Row() {
            @Override
            public boolean matches(Object row) {
                return RealmQuery.matches(group, row);
            }
        });
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, null, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, this, fieldName, sortOrder);
    }

    public E findFirst() {
        List<E> rows = rows(null, Sort.ASCENDING);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The largest value of a number field among the matching rows, or null when none match. */
    public Number max(String fieldName) {
        Number max = null;
        for (E row : rows(null, Sort.ASCENDING)) {
            Number value = (Number) get(row, fieldName);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        if (max instanceof Integer || max instanceof Short || max instanceof Byte) {
            return max.longValue();
        }
        return max;
    }

    @SuppressWarnings("unchecked")
    List<E> rows(final String sortField, Sort sortOrder) {
        List<E> rows = new ArrayList<>();
        for (RealmModel row : realm.store.table(table)) {
            if (matches(groups.peekLast(), row)) {
                rows.add((E) row);
            }
        }
        if (sortField != null) {
            Comparator<E> order = new Comparator<E>() {
                @Override
                @SuppressWarnings({"rawtypes", "unchecked"})
                public int compare(E a, E b) {
                    Comparable x = (Comparable) get(a, sortField);
                    Comparable y = (Comparable) get(b, sortField);
                    return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                }
            };
            Collections.sort(rows, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(order) : order);
        }
        return rows;
    }

    private RealmQuery<E> equalToValue(String fieldName, final Object value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object field) {
                return same(field, value);
            }
        });
    }

    /**
     * Field paths are not checked when a condition is added. A misspelt name throws only when rows
     * are scanned, and never on an empty table, whereas Realm throws as soon as the condition is
     * built.
     */
    private RealmQuery<E> add(final String fieldName, final Condition condition) {
        last().add(new Row() {
            @Override
            public boolean matches(Object row) {
                List<Object> values = new ArrayList<>();
                collect(row, fieldName, values);
                for (Object value : values) {
                    if (condition.test(value)) {
                        return true;
                    }
                }
                return false;
            }
        });
        return this;
    }

    private List<Row> last() {
        List<List<Row>> group = groups.peek();
        return group.get(group.size() - 1);
    }

    private static boolean matches(List<List<Row>> group, Object row) {
        for (List<Row> alternative : group) {
            boolean all = true;
            for (Row condition : alternative) {
                all &= condition.matches(row);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Adds the values a field path reaches from a row; a list contributes each of its objects'. */
    private static void collect(Object row, String path, List<Object> values) {
        int dot = path.indexOf('.');
        Object value = get(row, dot < 0 ? path : path.substring(0, dot));
        if (dot < 0) {
            values.add(value);
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                collect(item, path.substring(dot + 1), values);
            }
        } else if (value != null) {
            collect(value, path.substring(dot + 1), values);
        }
    }

    static Object get(Object row, String fieldName) {
        if (row instanceof DynamicRealmObject) {
            Map<String, Object> values = ((DynamicRealmObject) row).values;
            if (!values.containsKey(fieldName)) {
                throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
            }
            return values.get(fieldName);
        }
        for (Field field : BaseRealm.fields(row)) {
            if (field.getName().equals(fieldName)) {
                return BaseRealm.read(row, field);
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + row.getClass().getSimpleName());
    }

    private static boolean same(Object field, Object value) {
        if (field instanceof Number && value instanceof Number) {
            return ((Number) field).doubleValue() == ((Number) value).doubleValue();
        }
        return field == null ? value == null : field.equals(value);
    }

    private static String fold(Object text, Case casing) {
        return casing == Case.INSENSITIVE ? text.toString().toLowerCase(Locale.ROOT) : text.toString();
    }
}
