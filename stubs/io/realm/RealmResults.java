/*
 * Stand-in for io.realm.RealmResults of realm-android 0.80.x (see Realm): the proxies that a
 * query matched.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    /**
     * Sorts ascending by a field, in place.
     */
    @SuppressWarnings("unchecked")
    public void sort(final String fieldName) {
        realm.checkIfValid();
        sort(new Comparator<E>() {
            @Override
            public int compare(E lhs, E rhs) {
                long column = lhs.row.getTable().getColumnIndex(fieldName);
                return ((Comparable<Object>) lhs.row.getValue(column)).compareTo(rhs.row.getValue(column));
            }
        });
    }
}
