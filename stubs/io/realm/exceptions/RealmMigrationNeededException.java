/*
 * Stand-in for io.realm.exceptions.RealmMigrationNeededException of realm-android 0.80.x (see
 * io.realm.Realm): a table in the file does not fit its model.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    private final String path;

    public RealmMigrationNeededException(String path, String detailMessage) {
        super(detailMessage);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
