/*
 * Builds an alphabetical list of installed apps that a launcher can start and that are not yet
 * locked. getApps runs loadApps, which walks the PackageManager's installed applications. It skips
 * any app without a launch intent or whose intent text lacks the launcher category, and any
 * package that already has a LockObj record in Realm. Each remaining app becomes an AppInfo with
 * label, package name and icon, and the list is sorted by label, ignoring case. myApps is a field
 * created once, so each getApps call adds to the same list and returns it.
 */
package com.evrolio.safelock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsAdapterLoad {

    private ArrayList<AppInfo> myApps;
    private Context mContext;
    private AppInfo appInfo;
    private Realm realm;

    public AppsAdapterLoad(Context context) {
        mContext = context;
        myApps = new ArrayList<>();
    }

    public ArrayList<AppInfo> getApps() {

        loadApps();
        return myApps;
    }

    private void loadApps() {

        PackageManager pm = mContext.getPackageManager();

        // The Realm is opened once per load and closed after the loop.
        realm = Realm.getInstance(mContext);

        List<ApplicationInfo> packages = mContext.getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo packageInfo : packages) {

            // Apps with no launch intent are skipped before any Realm query is made.
            if (pm.getLaunchIntentForPackage(packageInfo.packageName) == null) {
                continue;
            }

            // A record with this packageName means the app is already locked and is left out.
            LockObj realmApp = realm.where(LockObj.class).equalTo("packageName", packageInfo.packageName).findFirst();

            // The launch intent's toString text is split on spaces, and piece 3 is checked for the
            // launcher category name.
            String[] launchIntentParts = String.valueOf(pm.getLaunchIntentForPackage(packageInfo.packageName)).split(" ");

            if (launchIntentParts[3].contains("android.intent.category.LAUNCHER")) { // Condition "Filtering to get only launch icons Applications"
                if (realmApp != null) {

                    Log.i("realm", "app: " + packageInfo.packageName + " is listed"); // Already locked, skip it
                } else {

                    appInfo = new AppInfo();
                    appInfo.setAppName(getApplicationLabelByPackageName(packageInfo.packageName));
                    appInfo.setAppPackage(packageInfo.packageName);
                    appInfo.setAppIcon(getAppIconByPackageName(packageInfo.packageName));

                    myApps.add(appInfo);
                }
            }
        }

        if (realm != null) {
            realm.close();
        }
        // Sort list
        Collections.sort(myApps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                // Case is ignored, so "Calendar" sorts before "camera", because l comes before m.
                return lhs.getAppName().compareToIgnoreCase(rhs.getAppName());
            }
        });
    }

    // Reading app icons as drawable
    private Drawable getAppIconByPackageName(String packageName) {
        // If the package can no longer be found, the app's own launcher mipmap is used as the
        // icon.
        Drawable drawable;
        try {
            drawable = mContext.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher);
        }
        return drawable;
    }

    // Reading App Label Name
    private String getApplicationLabelByPackageName(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo;
        // "Unknown" stays as the label when the package lookup fails.
        String applicationname = "Unknown";

        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                applicationname = packageManager.getApplicationLabel(applicationInfo).toString();
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationname;
    }
}
