/*
 * Runs on each alarm broadcast and checks whether LockService is running. If it is stopped and the
 * stored "switchService" flag is on, it binds with BIND_AUTO_CREATE, which creates the service. On
 * connection it calls forceForeground and then unbinds at once.
 */
package com.evrolio.safelock;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class ServiceReceiver extends BroadcastReceiver {
    /**
     * Shared with ServiceHandler's PendingIntent so that both refer to the same alarm.
     */
    public static final int ALARM_REQUEST_CODE = 7;

    private Function function;
    private TinyDB tinydb;

    @Override
    public void onReceive(final Context context, Intent intent) {
        tinydb = new TinyDB(context);
        function = new Function(context);

        if (function.isMyServiceRunning(LockService.class)) {
            Log.i("Safelock Service", "Service Receiver: Active");
        } else {
            Log.i("Safelock Service", "Service Receiver: Inactive! -> Starting...");

            if (tinydb.getBoolean("switchService", false)) {
                /**
                 * Bind to the service and force it into the foreground
                 */
                final Context applicationContext = context.getApplicationContext();
                applicationContext.bindService(new Intent(context, LockService.class), new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName className, IBinder service) {
                        // forceForeground is called only when the binder is a LockServiceBinder
                        // whose service is non-null.
                        if (service instanceof LockServiceBinder) {
                            LockService lockService = ((LockServiceBinder) service)
                                    .getService();
                            if (lockService != null) {
                                lockService.forceForeground();
                            }
                        }
                        // The binding is released right after the call, whether or not the binder
                        // matched.
                        applicationContext.unbindService(this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
            }
        }
        // Logged on every broadcast, whether or not the service was running.
        Log.i("Safelock Service", "Verifying...");
    }
}
