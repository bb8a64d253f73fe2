package com.evrolio.safelock;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.andexert.library.RippleView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import io.realm.Realm;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do in the place of Android and of the user: install apps, run AsyncTasks at
 * once, finish a ripple, pick a popup menu item, read a lock record.
 */
final class Host {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void runAsyncTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app with a launcher activity. */
    static void install(String packageName, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.installPackage(info);
        packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        filter.addCategory("android.intent.category.LAUNCHER");
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** A tap on a RippleView: its listener runs once the ripple has been drawn to the end. */
    static void ripple(RippleView view) {
        view.animateRipple(1, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 200; i++) {
            view.draw(canvas);
        }
        idle();
    }

    /** Taps the item with that title in the popup menu shown last. */
    static void pickMenuItem(String title) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                View item = list.getAdapter().getView(i, null, list);
                list.performItemClick(item, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * LockService as the system hands it to a bind: its binder is known, and the test creates it
     * when the bind comes, as BIND_AUTO_CREATE does.
     */
    static ServiceController<LockService> lockServiceForBind() {
        ServiceController<LockService> service = Robolectric.buildService(LockService.class);
        ComponentName component = new ComponentName(app(), LockService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(component, service.get().onBind(new Intent()));
        return service;
    }

    static LockObj record(String packageName) {
        return Realm.getInstance(app()).where(LockObj.class).equalTo("packageName", packageName).findFirst();
    }
}
