// Stand-in for Realm's RealmQuery (io.realm): the real Realm needs Android's native library and a bytecode transformer; here a query filters the in-memory table by reading fields through reflection.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {

    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public E findFirst() {
        List<E> matches = findAll();
        return matches.isEmpty() ? null : matches.get(0);
    }

    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (RealmObject row : Realm.rows(clazz)) {
            if (matches(row)) {
                matches.add(clazz.cast(row));
            }
        }
        return new RealmResults<>(matches);
    }

    private boolean matches(RealmObject row) {
        for (int i = 0; i < fields.size(); i++) {
            if (!Objects.equals(Realm.fieldValue(row, Realm.field(row.getClass(), fields.get(i))), values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
