/*
 * Builds the list of AppInfo entries for the manager screen from the LockObj records stored in
 * Realm, and removes records whose package can no longer be launched. loadApps reads and sorts the
 * records and turns each launchable one, except packages under this code's own prefix, into an
 * AppInfo with a status string and icon. It then deletes the unlaunchable records in one
 * transaction, closes Realm, and sorts the result by name.
 */
package com.evrolio.safelock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManagerAdapterLoad {
    private Context mContext;
    private PackageManager packageManager;
    private List<LockObj> removeApps;
    private ArrayList<AppInfo> proApps;
    private AppInfo appInfo;
    private Realm realm;

    public ManagerAdapterLoad(Context context) {
        mContext = context;
        proApps = new ArrayList<>();
        packageManager = mContext.getPackageManager();
    }

    /**
     * Appends to proApps on each call, since that list is created once in the constructor.
     */
    public ArrayList<AppInfo> getApps() {
        loadApps();
        return proApps;
    }

    private void loadApps() {
        realm = Realm.getInstance(mContext);
        RealmResults<LockObj> apps = realm.where(LockObj.class).findAll();
        long count = realm.where(LockObj.class).count();

        apps.sort("appName");

        // Check if package is removed or uninstalled
        removeApps = new ArrayList<>();
        // The deletion loop iterates this plain copy rather than the live query results it removes
        // records from.
        removeApps.addAll(apps);

        // Only apps which are launchable will normally be displayed
        for (LockObj obj : apps) {
            Log.i("Realm", "Name: " + obj.getAppName() + " Package: " + obj.getPackageName());

            String status;
            if (obj.getLockedStatus()) {
                status = mContext.getResources().getString(R.string.manager_app_locked);
            } else {
                status = mContext.getResources().getString(R.string.manager_app_unlocked);
            }

            // Keeps only packages that have a launch intent and skips those starting with this
            // code's own package prefix.
            if (!obj.getPackageName().startsWith("com.evrolio.safelock") && packageManager.getLaunchIntentForPackage(obj.getPackageName()) != null) {
                appInfo = new AppInfo();
                appInfo.setAppName(obj.getAppName());
                appInfo.setAppPackage(obj.getPackageName());
                appInfo.setAppStatus(status);
                appInfo.setAppIcon(getAppIconByPackageName(obj.getPackageName()));
                proApps.add(appInfo);
            }
        }
        // All deletions share one transaction; records under this code's prefix are kept even
        // without a launch intent.
        realm.beginTransaction();
        for (LockObj obj : removeApps) {
            if (!obj.getPackageName().startsWith("com.evrolio.safelock") && packageManager.getLaunchIntentForPackage(obj.getPackageName()) == null) {
                Log.i("Realm", "Uninstalled: " + obj.getAppName() + " Package: " + obj.getPackageName());
                obj.removeFromRealm();
            }
        }
        realm.commitTransaction();

        if (realm != null) {
            realm.close();
        }

        //Sort the app info by name
        Collections.sort(proApps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                return lhs.getAppName().compareToIgnoreCase(rhs.getAppName());
            }
        });
    }

    /**
     * Falls back to the launcher mipmap when the package cannot be found, so a Drawable is always
     * returned.
     */
    private Drawable getAppIconByPackageName(final String packageName) {
        Drawable drawable;
        try {
            drawable = mContext.getPackageManager().getApplicationIcon(packageName);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher);
        }
        return drawable;
    }

    /**
     * Returns "Unknown" when the package is not found; otherwise the label is cast to String.
     */
    private String getApplicationLabelByPackageName(final String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo;
        String applicationLabel;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationInfo = null;
        }
        applicationLabel = "Unknown";
        if (applicationInfo != null) {
            applicationLabel = (String) packageManager.getApplicationLabel(applicationInfo);
        }

        return applicationLabel;
    }
}
