// Stands in for Realm Java (io.realm), which runs only on Android ABIs (see BaseRealm).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list field of a model object. */
public class RealmList<E extends RealmModel> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E object) {
        items.add(location, object);
    }

    @Override
    public E remove(int location) {
        return items.remove(location);
    }
}
