/*
 * Polls the foreground app every 200 ms on a main-thread Handler and, when that package matches a
 * Realm LockObj record whose status is locked, opens LockActivity over it. State is shared through
 * Realm records, the TinyDB keys "currentLockedApp", "LockActivity" and "switchService", and
 * GlobalClass's lock-check flag. Polling is started or stopped in onCreate according to
 * "switchService", and by local broadcasts carrying a "lockCMD" extra. Each pass reschedules
 * itself only while the screen is interactive. forceForeground starts the service and, on API 26
 * and above, also posts a foreground notification.
 */
package com.evrolio.safelock;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import io.realm.Realm;

public class LockService extends Service {
    private String STRING_SERVICE = "Service";
    private Handler lockHandler;
    public Runnable lockRun;
    private Realm realm;
    private TinyDB tinydb;
    private GlobalClass globalClass;
    private BroadcastReceiver LockReceiver;
    private BroadcastReceiver screenReceiver;
    private LockServiceBinder lockBinder;
    private ActivityManager am;
    public LockService() {
        // One polling pass. Each appCatcher call runs a fresh query, so the foreground package can
        // differ between the checks within a single pass.
        lockRun = new Runnable() {
            @Override
            public void run() {

                Log.i("App Catcher", "foreground is: " + appCatcher());
                // Matches packageName exactly; a null result (no record) skips the locking section
                // below.
                LockObj realmApp = realm.where(LockObj.class).equalTo("packageName", appCatcher()).findFirst();
                Log.i("Realm Catcher", "Package: " + realmApp);

                // Lock the last unlocked app again once another app is in the foreground
                if (!appCatcher().isEmpty() && !globalClass.getLockAppCheck() && !tinydb.getString("currentLockedApp").isEmpty() && !appCatcher().startsWith("com.evrolio.safelock")) {
                    // Example: if "a.b" is stored and "c.d" is in front, realmAppLocked marks a.b
                    // as locked and clears the stored name, so this block does nothing until a new
                    // name is stored.
                    if (!tinydb.getString("currentLockedApp").equals(appCatcher())) {
                        Log.e("Current Locked App", "Leave App Locking " + tinydb.getString("currentLockedApp"));
                        realmAppLocked();
                    }
                }

                // If we unlocked the app after putting a security code, but the app it's still on the foreground
                if (globalClass.getLockAppCheck() && !tinydb.getString("currentLockedApp").isEmpty() && !appCatcher().startsWith("com.evrolio.safelock")) {
                    // While an unlock is pending, the stored app is relaunched until it reaches
                    // the front; once it does, the flag is cleared so that the block above can
                    // relock it after the user leaves.
                    if (!appCatcher().equals(tinydb.getString("currentLockedApp"))) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(tinydb.getString("currentLockedApp"));
                        if (intent != null) {
                            startActivity(intent);
                        }
                    } else {
                        globalClass.setLockAppCheck(false);
                    }
                }

                // Start Locking section
                if(realmApp != null && !appCatcher().startsWith("com.evrolio.safelock")) {

                    // TinyDB "LockActivity" defaults to true, so the lock screen is launched only
                    // after that key has been explicitly written as false.
                    if (realmApp.getLockedStatus() && !tinydb.getBoolean("LockActivity", true)) {
                        Log.i("Realm Catcher", "Status: Locked");

                        Intent intent = new Intent(LockService.this, LockActivity.class);
                        // NEW_TASK is required when starting an activity from a Service context;
                        // the other flags keep the lock screen out of Recents and skip the
                        // transition.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("appName", realmApp.getAppName());
                        intent.putExtra("appPackage", realmApp.getPackageName());

                        startActivity(intent);

                    } else {
                        Log.i("Realm Catcher", "Status: Unlocked");
                    }
                }

                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                boolean isScreenOn = false;
                // isScreenOn is used below API 21, and isInteractive from API 21 on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    isScreenOn = pm.isScreenOn();
                } else {
                    isScreenOn = pm.isInteractive();
                }

                // When the screen is not interactive the loop is not reposted; it resumes only
                // when startCatcher posts it again.
                if (isScreenOn) {
                    lockHandler.postDelayed(lockRun,200);
                }
            }
        };

        // "start" restarts polling only if "switchService" is true and otherwise stops it; "stop"
        // always stops it; any other value is ignored.
        LockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String lockCMD = intent.getStringExtra("lockCMD");
                if (lockCMD.equals("start")) {
                    if (tinydb.getBoolean("switchService", false)) {
                        startCatcher();
                    } else {
                        stopCatcher();
                    }
                }
                if (lockCMD.equals("stop")) {
                    stopCatcher();
                }
            }
        };

        lockBinder = new LockServiceBinder();
    }

    public void onCreate() {
        // These fields must be set before startCatcher runs, because lockRun reads realm, tinydb
        // and globalClass.
        realm = Realm.getInstance(LockService.this);
        tinydb = new TinyDB(LockService.this);
        globalClass = (GlobalClass) getApplicationContext();
        am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // The Handler is created in onCreate on the main thread, so every lockRun pass runs on the
        // main looper.
        lockHandler = new Handler();
        screenReceiver();

        if (tinydb.getBoolean("switchService", false)) {
            startCatcher();
        } else {
            stopCatcher();
        }
        globalClass.setServiceStatus(true);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Commands arrive by local broadcast with action "LockService" and a "lockCMD" extra. A
        // repeated start replaces the registration instead of adding a second one.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(LockReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(LockReceiver,
                new IntentFilter("LockService"));
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private void screenReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        this.screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Pending posts are removed first so that repeated starts never leave two loops running; the
     * first pass comes 200 ms later.
     */
    private void startCatcher() {
        Log.e(STRING_SERVICE, "Start catcher running");
        if (lockHandler != null) {
            lockHandler.removeCallbacks(lockRun);
            lockHandler.postDelayed(lockRun, 200);
        } else {
            Log.e(STRING_SERVICE, "Handler doesnt exists");
        }
    }

    private void stopCatcher() {
        Log.e(STRING_SERVICE, "Stop catcher running");
        // The handler is null only before onCreate has run.
        if (lockHandler != null) {
            lockHandler.removeCallbacks(lockRun);
        } else {
            Log.e(STRING_SERVICE, "Handler doesnt exists");
        }
    }

    /**
     * Returns the foreground package, or a class name when AndroidUtils.isRecentActivity accepts
     * it, or an empty string when nothing qualifies.
     */
    public String appCatcher() {
        String currentApp = "";
        if (Build.VERSION.SDK_INT >= 21) {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window runs from 30 s in the past to 10 s ahead of now, in milliseconds.
            UsageEvents usageEvents = usm.queryEvents(time - 1000 * 30, time + 1000 * 10); // Events from 30 seconds ago up to 10 seconds ahead
            UsageEvents.Event event = new UsageEvents.Event();

            // getNextEvent overwrites the same Event object, so after the loop it holds only the
            // last event in the window.
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
            }

            // If the window has no events, or the last event is not MOVE_TO_FOREGROUND (for
            // example a move to background), the result stays empty.
            if (!TextUtils.isEmpty(event.getPackageName())) {
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    if (AndroidUtils.isRecentActivity(event.getClassName())) {
                        currentApp = event.getClassName();
                    } else {
                        currentApp = event.getPackageName();
                    }
                }
            }

        } else {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Below API 21, the first entry of getRunningTasks(1) is the top task.
            List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);
            ComponentName componentInfo = appTask.get(0).topActivity;
            if (AndroidUtils.isRecentActivity(componentInfo.getClassName())) {
                currentApp = componentInfo.getClassName();
            } else {
                currentApp = componentInfo.getPackageName();
            }
        }
        return currentApp;
    }

    /**
     * Relocks the record whose packageName equals the stored one. The stored name is cleared even
     * when nothing matched.
     */
    public void realmAppLocked() {

        // Setters on a managed Realm object must be called inside a transaction, so the status
        // change sits between begin and commit.
        LockObj realmApp = realm.where(LockObj.class).equalTo("packageName", tinydb.getString("currentLockedApp")).findFirst();
        if(realmApp != null) {
            realm.beginTransaction();
            realmApp.setLockedStatus(true);
            Log.e("Bloqueando:","App: " + realmApp);
            realm.commitTransaction();
        }
        tinydb.putString("currentLockedApp", "");
    }

    public void onDestroy() {
        // Pairs with the registerReceiver calls made in onCreate and onStartCommand.
        unregisterReceiver(screenReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(LockReceiver);
        stopCatcher();
        // Realm is closed only after stopCatcher has removed pending passes; since passes run on
        // this main thread, none can still be using it.
        realm.close();
        globalClass.setServiceStatus(false);
        stopForeground(true);
        Log.e(STRING_SERVICE, "Destroyed");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Gives the binder a weak reference to this service so that clients can reach it through
        // getService.
        lockBinder.onBind(this);
        return lockBinder;
    }

    public void forceForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // After startForegroundService, startForeground must follow, which is why the
            // notification is built in the same branch.
            ContextCompat.startForegroundService(this, new Intent(this, LockService.class));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // NotificationChannels are required for Notifications on O (API 26) and above.
                String NOTIFICATION_CHANNEL_ID = "com.evrolio.safelock";

                // The user-visible name of the channel.
                CharSequence channelName = "C1";

                // Initializing the NotificationChannel.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel whose ID already exists does not add a second channel.
                notificationManager.createNotificationChannel(notificationChannel);

                Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
                notificationBuilder.setContentText(getResources().getString(R.string.sl_service_active_ao));
                notificationBuilder.setSmallIcon(R.drawable.ic_logo);
                Notification notification = notificationBuilder.build();
                // Opening app when pressing on the system notification
                Intent si = new Intent(getApplicationContext(), LockActivity.class);
                // Tapping the notification opens LockActivity, and CLEAR_TOP with SINGLE_TOP
                // reuses an instance that is already on top.
                si.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, si, 0);

                startForeground(1, notification); // The id must not be 0

            }
        } else {
            // Below API 26 the service is started plainly, without any notification.
            startService(new Intent(getApplicationContext(), LockService.class));
        }
    }

}
