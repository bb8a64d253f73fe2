/*
 * Realm model for one guarded app: an id, name, package name and locked flag, persisted by Realm
 * from the private fields. Setters on a managed instance must run inside a Realm transaction, as
 * the service test's setLocked does.
 */
package com.evrolio.safelock;

import io.realm.RealmObject;

/**
 * A guarded app; io.realm.LockObjRealmProxy keeps these fields in the "class_LockObj" table.
 */
public class LockObj extends RealmObject {
    private int appId;
    private String appName;
    /**
     * Looked up by exact match, so "com.example.game" and "com.example.game.hd" are separate
     * records.
     */
    private String packageName;
    private boolean lockedStatus;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean getLockedStatus() {
        return lockedStatus;
    }

    public void setLockedStatus(boolean lockedStatus) {
        this.lockedStatus = lockedStatus;
    }
}
