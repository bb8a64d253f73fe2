/*
 * Realm model for one log entry: a numeric id and four strings for a photo, time, date and text,
 * persisted by Realm from the private fields. The time and date are kept as separate strings, so
 * any ordering or parsing is left to whoever reads them.
 */
package com.evrolio.safelock;

import io.realm.RealmObject;

/**
 * A log entry; io.realm.LogObjRealmProxy keeps these fields in the "class_LogObj" table.
 */
public class LogObj extends RealmObject {
    private int logId;
    private String logPhoto;
    private String logTime;
    private String logDate;
    private String logInfo;

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public String getLogPhoto() {
        return logPhoto;
    }

    public void setLogPhoto(String logPhoto) {
        this.logPhoto = logPhoto;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getLogDate() {
        return logDate;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }
}
