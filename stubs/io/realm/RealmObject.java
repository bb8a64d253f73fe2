/*
 * Stand-in for io.realm.RealmObject of realm-android 0.80.x (see Realm): the base of the models,
 * whose generated proxies read and write the bound row.
 */
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected Realm realm;
    protected Row row;

    public boolean isValid() {
        return realm != null && row != null && row.isAttached();
    }

    public void removeFromRealm() {
        realm.checkIfValid();
        row.getTable().removeRow(row);
    }
}
