/*
 * Ties the lock service to the display: screen-off stops it and, when a non-empty
 * "currentLockedApp" value is stored, calls Function.realmAppLocked; screen-on starts it again.
 */
package com.evrolio.safelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver
{
    private Context context;
    private Function function;
    private TinyDB tinydb;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        tinydb = new TinyDB(context);
        function = new Function(context);

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
            function.stopLockService();

            // An empty stored value skips the realmAppLocked call.
            if (!(tinydb.getString("currentLockedApp").isEmpty()))
            {
                function.realmAppLocked();
            }
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
            function.startLockService();
        }
    }
}
