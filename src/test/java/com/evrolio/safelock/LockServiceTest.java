/*
 * Runs LockService under Robolectric with fake usage events, broadcasts and alarms. setUp installs
 * one launchable app and two lock records, turns the service switch on and clears the lock-screen
 * flag. startService brings the service up in the order the manager does, and inFront reports an
 * app in front and lets the service's polls run. The tests then check which activity gets started,
 * the Realm locked flags, currentLockedApp and the foreground notification.
 */
package com.evrolio.safelock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import io.realm.Realm;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private final TinyDB tinydb = new TinyDB(Host.app());

    @Before
    public void setUp() {
        // AsyncTasks run on the calling thread, so work the service hands to them is done before
        // the next assertion.
        Host.runAsyncTasksInline();
        Host.install("com.example.game", "Game");
        new Function(Host.app()).addRealm("Game HD", "com.example.game.hd");
        // Records for a package and for a longer one sharing its prefix, so tests can check that
        // only the exact package changes.
        new Function(Host.app()).addRealm("Game", "com.example.game");
        tinydb.putBoolean("switchService", true);
        // A leftover true here would look like a lock screen already on show.
        tinydb.putBoolean("LockActivity", false);
    }

    /** The service as the manager starts it: bound, created, in the foreground and started. */
    private static ServiceController<LockService> startService() {
        // The binder is registered before any bind is made, so a bind made by checkLockService
        // reaches this controller's service.
        ServiceController<LockService> service = Host.lockServiceForBind();
        new Function(Host.app()).checkLockService();
        service.create();
        Host.idle();
        return service.startCommand(0, 1);
    }

    /** An app comes to the front; the service's next polls see it. */
    private static void inFront(String packageName) {
        UsageStatsManager usage = Host.app().getSystemService(UsageStatsManager.class);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setClass(packageName + ".Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // Advances the main looper 400 ms, running the delayed work due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static Intent nextStarted() {
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    private static void setLocked(boolean locked) {
        Realm realm = Realm.getInstance(Host.app());
        realm.beginTransaction();
        // Changes to a managed Realm object need the open transaction around them.
        Host.record("com.example.game").setLockedStatus(locked);
        realm.commitTransaction();
    }

    @Test
    public void lockedAppInFrontGetsTheLockScreenIsRelaunchedAfterUnlockAndRelockedWhenLeft() {
        ServiceController<LockService> service = startService();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("The lock is guarding your apps", notification.extras.getString(Notification.EXTRA_TEXT));

        inFront("com.example.game");
        Intent lock = nextStarted();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("Game", lock.getStringExtra("appName"));
        assertEquals("com.example.game", lock.getStringExtra("appPackage"));

        tinydb.putBoolean("numPad", true);
        tinydb.putString("numPwd", "1234");
        ActivityController<LockActivity> lockScreen = Robolectric.buildActivity(LockActivity.class, lock).setup();
        LockActivityTest.enterPin(lockScreen.get(), "1234");
        lockScreen.pause().stop().destroy();
        assertFalse(Host.record("com.example.game").getLockedStatus());

        inFront("com.android.launcher");
        assertEquals("com.example.game", nextStarted().getComponent().getPackageName());
        // Dropped so the next check sees only what follows.
        shadowOf(Host.app()).clearNextStartedActivities();
        inFront("com.example.game");
        assertFalse(((GlobalClass) Host.app()).getLockAppCheck());
        assertNull(nextStarted());

        inFront("com.example.other");
        assertTrue(Host.record("com.example.game").getLockedStatus());
        assertTrue(Host.record("com.example.game.hd").getLockedStatus());
        assertEquals("", tinydb.getString("currentLockedApp"));
        assertNull(nextStarted());
    }

    @Test
    public void screenOffStopsTheWatchAndRelocksTheCurrentAppAndScreenOnResumesIt() {
        setLocked(false);
        tinydb.putString("currentLockedApp", "com.example.game");
        startService();

        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.idle();
        assertTrue(Host.record("com.example.game").getLockedStatus());
        assertEquals("", tinydb.getString("currentLockedApp"));
        inFront("com.example.game");
        assertNull(nextStarted());

        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Host.idle();
        inFront("com.example.game");
        assertEquals(LockActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aDestroyedServiceNeitherWatchesNorTakesTheNextServicesCommands() {
        ServiceController<LockService> first = startService();
        first.destroy();
        inFront("com.example.game");
        assertNull(nextStarted());

        startService();
        // The manager leaving the front starts the watch, as a local broadcast
        new Function(Host.app()).startLockService();
        Host.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LockActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void bootStartsTheServiceInTheForegroundOnlyWhenItsSwitchIsOn() {
        ServiceController<LockService> service = Host.lockServiceForBind().create();
        tinydb.putBoolean("switchService", false);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        assertTrue(shadowOf(Host.app()).getBoundServiceConnections().isEmpty());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());

        tinydb.putBoolean("switchService", true);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void managerSetsTheTwoHourAlarmThatRestartsTheServiceWhenItIsNotRunning() {
        Robolectric.buildActivity(ManagerActivity.class).setup();
        Host.idle();
        ShadowAlarmManager alarms = shadowOf(Host.app().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());

        ServiceController<LockService> service = Host.lockServiceForBind().create();
        alarms.fireAlarm(alarm);
        Host.idle();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }
}
