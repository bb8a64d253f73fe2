/*
 * Schedules a repeating, inexact alarm that wakes the device and broadcasts to ServiceReceiver
 * about every two hours, where the receiver checks the lock service.
 */
package com.evrolio.safelock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class ServiceHandler {
    /**
     * 2 × 3,600,000 ms = 7,200,000 ms, used both as the first delay and as the repeat interval.
     */
    private static final long ALARM_CYCLE_TIME = 2 * AlarmManager.INTERVAL_HOUR;
    private Context context;

    public ServiceHandler(Context context) {
        this.context = context;
    }

    public void setAlarm() {

        Intent intent = new Intent(context, ServiceReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same request code and intent give back the same PendingIntent, and AlarmManager
        // replaces an alarm set with an equal PendingIntent, so calling setAlarm again reschedules
        // rather than adding a second alarm.
        PendingIntent serviceAlarmIntent = PendingIntent.getBroadcast(context, ServiceReceiver.ALARM_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmService.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + ALARM_CYCLE_TIME,
                ALARM_CYCLE_TIME, serviceAlarmIntent);

        Log.i("Service Handler", "Setting Alarm for Service state");
    }
}
