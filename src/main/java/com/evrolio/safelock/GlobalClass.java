/*
 * Holds application-wide flags and a temporary password value in memory, shared across screens
 * through the application context; nothing is saved, so every field falls back to null, 0 or false
 * when the process starts again. It also installs MultiDex when the base context is attached.
 */
package com.evrolio.safelock;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class GlobalClass extends Application {
    /**
     * Kept only in memory; null until set.
     */
    private String newPwdTmp;

    /**
     * Starts at 0 and changes only through its setter.
     */
    private int newPwdCount;

    /**
     * All default to false; Function reads serviceStatus and sets configStatus.
     */
    private boolean serviceStatus, configStatus, managerActStatus, setupActStatus, appsActStatus, rViewEnabled, lockAppCheck;

    public int getNewPwdCount() {
        return newPwdCount;
    }

    public void setNewPwdCount(int newPwdCount) {
        this.newPwdCount = newPwdCount;
    }

    public String getNewPwdTmp() {
        return newPwdTmp;
    }

    public void setNewPwdTmp(String pwd) {
        this.newPwdTmp = pwd;
    }

    public boolean getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(boolean status) {
        this.serviceStatus = status;
    }

    public boolean getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(boolean status) {
        this.configStatus = status;
    }

    public boolean getManagerActStatus() {
        return managerActStatus;
    }

    public void setManagerActStatus(boolean status) {
        this.managerActStatus = status;
    }

    public boolean getSetupActStatus() {
        return setupActStatus;
    }

    public void setSetupActStatus(boolean status) {
        this.setupActStatus = status;
    }

    public boolean getAppsActStatus() {
        return appsActStatus;
    }

    public void setAppsActStatus(boolean status) {
        this.appsActStatus = status;
    }

    public boolean getRViewEnabled() {
        return rViewEnabled;
    }

    public void setRViewEnabled(boolean status) {
        this.rViewEnabled = status;
    }

    public boolean getLockAppCheck() {
        return lockAppCheck;
    }

    public void setLockAppCheck(boolean status) {
        this.lockAppCheck = status;
    }

    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }
}
