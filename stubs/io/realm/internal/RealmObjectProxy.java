/*
 * Stand-in for io.realm.internal.RealmObjectProxy of realm-android 0.80.x (see io.realm.Realm):
 * the mark of a generated proxy.
 */
package io.realm.internal;

public interface RealmObjectProxy {
}
