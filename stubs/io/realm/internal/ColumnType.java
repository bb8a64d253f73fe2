/*
 * Stand-in for io.realm.internal.ColumnType of realm-android 0.80.x (see io.realm.Realm): the
 * column types the generated proxies use.
 */
package io.realm.internal;

public enum ColumnType {
    INTEGER, STRING, BOOLEAN
}
