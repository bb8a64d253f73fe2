package com.evrolio.safelock;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {
    private final TinyDB tinydb = new TinyDB(Host.app());

    @Before
    public void setUp() {
        Host.runAsyncTasksInline();
    }

    private static <T extends android.app.Activity> T open(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        Host.idle();
        return activity;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsInstalledGuardedAppsWithTheirStateAndDeletesRemovedOnes() {
        Host.install("com.example.chat", "Chat");
        Host.install("com.example.bank", "Bank");
        Function function = new Function(Host.app());
        function.addRealm("Chat", "com.example.chat");
        function.addRealm("Gone", "com.example.gone");
        function.addRealm("Bank", "com.example.bank");
        Realm realm = Realm.getInstance(Host.app());
        realm.beginTransaction();
        Host.record("com.example.bank").setLockedStatus(false);
        realm.commitTransaction();

        ManagerActivity activity = open(ManagerActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Protected apps", text(row(list, 0), R.id.textHeader));
        assertEquals("2", text(row(list, 0), R.id.countTextHeader));
        assertEquals("Bank", text(row(list, 1), R.id.appName));
        assertEquals("Unlocked", text(row(list, 1), R.id.appInfo));
        assertEquals("Chat", text(row(list, 2), R.id.appName));
        assertEquals("Locked", text(row(list, 2), R.id.appInfo));
        assertNull(Host.record("com.example.gone"));
    }

    @Test
    public void warnsWhileTheServiceSwitchIsOff() {
        tinydb.putString("currentLockedApp", "com.example.chat");
        tinydb.putBoolean("switchService", false);
        ManagerActivity activity = open(ManagerActivity.class, null);
        View header = row((RecyclerView) activity.findViewById(R.id.recyclerView), 0);
        assertEquals("The lock service is off", text(header, R.id.textHeader));
        assertEquals(View.INVISIBLE, header.findViewById(R.id.countTextHeader).getVisibility());
    }

    @Test
    public void rowMenuUnlocksLocksAndDeletesTheApp() {
        Host.install("com.example.chat", "Chat");
        new Function(Host.app()).addRealm("Chat", "com.example.chat");
        ManagerActivity activity = open(ManagerActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        Host.ripple((RippleView) row(list, 1).findViewById(R.id.rippleView));
        Host.pickMenuItem("Unlock");
        assertFalse(Host.record("com.example.chat").getLockedStatus());
        assertEquals("Unlocked", text(row(list, 1), R.id.appInfo));

        Host.ripple((RippleView) row(list, 1).findViewById(R.id.rippleView));
        Host.pickMenuItem("Lock");
        assertTrue(Host.record("com.example.chat").getLockedStatus());
        assertEquals("Locked", text(row(list, 1), R.id.appInfo));

        Host.ripple((RippleView) row(list, 1).findViewById(R.id.rippleView));
        Host.pickMenuItem("Delete");
        assertNull(Host.record("com.example.chat"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void floatingButtonOpensTheAppsListWhereATapGuardsAnApp() {
        Host.install("com.example.zeta", "Zeta");
        Host.install("com.example.alpha", new SpannableString("alpha"));
        Host.install("com.example.chat", "Chat");
        new Function(Host.app()).addRealm("Chat", "com.example.chat");
        ManagerActivity manager = open(ManagerActivity.class, null);
        manager.findViewById(R.id.floatButton).performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(AppsActivity.class.getName(), next.getComponent().getClassName());

        AppsActivity activity = open(AppsActivity.class, next);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> labels = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            labels.add(text(row(list, i), R.id.textLabelApp));
        }
        assertFalse(labels.contains("Chat"));
        assertTrue(labels.indexOf("alpha") >= 0 && labels.indexOf("alpha") < labels.indexOf("Zeta"));

        int position = labels.indexOf("alpha") + 1;
        row(list, position).findViewById(R.id.appRow).performClick();
        Host.idle();
        assertTrue(Host.record("com.example.alpha").getLockedStatus());
        assertEquals(labels.size(), list.getAdapter().getItemCount());
        View snackText = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("alpha is now guarded", ((TextView) snackText).getText().toString());
    }

    @Test
    public void backFromTheAppsListTheNewlyGuardedAppShowsOnceTheListIsToldOfIt() {
        Host.install("com.example.chat", "Chat");
        Host.install("com.example.bank", "Bank");
        new Function(Host.app()).addRealm("Chat", "com.example.chat");
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<ManagerActivity> manager = Robolectric.buildActivity(ManagerActivity.class).setup();
        background.remove(0).run();
        Host.idle();
        RecyclerView list = manager.get().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        manager.get().findViewById(R.id.floatButton).performClick();
        manager.pause().stop();
        new Function(Host.app()).addRealm("Bank", "com.example.bank");
        manager.restart().start().resume();
        // The loading task runs off the main thread: the list it shows must not change under it
        background.remove(0).run();
        assertEquals(2, list.getAdapter().getItemCount());
        Host.idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Bank", text(row(list, 1), R.id.appName));
        assertEquals("Chat", text(row(list, 2), R.id.appName));
    }

    @Test
    public void guardedAppsAreReadBackFromTheRealmFileAfterARestart() throws Exception {
        Host.install("com.example.chat", "Chat");
        new Function(Host.app()).addRealm("Chat", "com.example.chat");
        // A restarted process has no tables in memory: it has only the file, here under a new path
        final File restartedFiles = new File(Host.app().getCacheDir(), "restarted");
        restartedFiles.mkdirs();
        Files.copy(new File(Host.app().getFilesDir(), "default.realm").toPath(), new File(restartedFiles, "default.realm").toPath());
        Context restarted = new ContextWrapper(Host.app()) {
            @Override
            public File getFilesDir() {
                return restartedFiles;
            }
        };

        List<AppInfo> apps = new ManagerAdapterLoad(restarted).getApps();
        assertEquals(1, apps.size());
        assertEquals("Chat", apps.get(0).getAppName());
        assertEquals("com.example.chat", apps.get(0).getAppPackage());
    }
}
