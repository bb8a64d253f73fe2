/*
 * Stand-in for io.realm.exceptions.RealmMigrationNeededException of realm-android 0.80.x (see
 * io.realm.Realm): a table in the file does not fit its model.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String path, String detailMessage) {
        super(path + ": " + detailMessage);
    }
}
