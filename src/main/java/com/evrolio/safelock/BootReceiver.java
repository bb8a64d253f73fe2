/*
 * After the device boots, brings the lock service to the foreground, but only when the stored
 * switchService setting is true. A receiver's own context cannot bind to services, so it binds to
 * LockService through the application context, creating it if needed with BIND_AUTO_CREATE. Once
 * connected it calls forceForeground on the service taken from the binder and then unbinds.
 */
package com.evrolio.safelock;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BootReceiver extends BroadcastReceiver {

    private TinyDB tinydb;

    @Override
    public void onReceive(Context context, Intent intent) {
        tinydb = new TinyDB(context);

        // switchService defaults to false, so nothing happens if no value was ever stored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && tinydb.getBoolean("switchService", false)) { // Verify Switch from manager is on
            final Context applicationContext = context.getApplicationContext();
            applicationContext.bindService(new Intent(context, LockService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

                    // The instanceof and null checks let a binder of another type, or a missing
                    // service, pass without a call.
                    if (iBinder instanceof LockServiceBinder) {

                        LockService lockService = ((LockServiceBinder) iBinder).getService();
                        if (lockService != null) {

                            lockService.forceForeground();
                        }
                    }
                    // Unbinds as soon as the connection arrives, whether or not forceForeground
                    // was called.
                    applicationContext.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {

                }
            }, Context.BIND_AUTO_CREATE);


        }
    }
}
