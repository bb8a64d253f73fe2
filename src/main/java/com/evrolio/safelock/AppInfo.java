/*
 * Holds one app's display name, package name, icon and a status text as plain mutable fields with
 * no checks, so each stays null until its setter runs; the status can be set but has no getter
 * here.
 */
package com.evrolio.safelock;

import android.graphics.drawable.Drawable;

/**
 * One app as the manager and the apps screen list it.
 */
public class AppInfo {
    private String appName;
    private String appPackage;
    private Drawable appIcon;
    private String appStatus;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }
}
