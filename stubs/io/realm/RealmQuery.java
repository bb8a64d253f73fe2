/*
 * Stand-in for io.realm.RealmQuery of realm-android 0.80.x (see Realm): string conditions on one
 * model's table, run over its stored rows.
 */
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, Table table) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
    }

    /**
     * Unlike Realm, which rejects an unknown field name when the condition is added, this stub
     * only records it; the name fails later in findAll, as an index error, and only if rows exist.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new String[]{"equalTo", fieldName, value});
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        conditions.add(new String[]{"contains", fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        RealmResults<E> results = new RealmResults<>(realm);
        for (Row row : table.rows()) {
            if (matches(row)) {
                results.add(realm.bind(clazz, row));
            }
        }
        return results;
    }

    /**
     * The first match, or null when no row matches.
     */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }

    private boolean matches(Row row) {
        for (String[] condition : conditions) {
            String value = row.getString(table.getColumnIndex(condition[1]));
            boolean match = condition[0].equals("equalTo") ? value.equals(condition[2]) : value.contains(condition[2]);
            if (!match) {
                return false;
            }
        }
        return true;
    }
}
