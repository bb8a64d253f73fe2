/*
 * Takes the fingerprint results for one locked app and unlocks it on success. startAuth starts a
 * scan only when USE_FINGERPRINT is granted. Each callback passes a message to update, which logs
 * only the messages marked true, so error, help and failure messages are not logged. unlockApp
 * clears the app's locked status in Realm, stores the package as currentLockedApp in TinyDB, sets
 * the lock-check flag in GlobalClass and finishes the host. Without a package it opens
 * ManagerActivity instead. The context must be an Activity, because it is cast to one to finish
 * it.
 */
package com.evrolio.safelock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import io.realm.Realm;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;
    /**
     * A null package makes unlockApp open ManagerActivity and store this app's own package name.
     */
    private String appInfoPackage;
    private Realm realm;

    private TinyDB tinydb;
    private GlobalClass globalClass;

    // Constructor
    public FingerprintHandler(Context mContext, String appInfo) {

        context = mContext;
        appInfoPackage = appInfo;
        tinydb = new TinyDB(context);
        globalClass = (GlobalClass) context.getApplicationContext();
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        CancellationSignal cancellationSignal = new CancellationSignal();
        // Without the permission it returns quietly, so no scan starts and no callback arrives.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // With flags 0 and a null handler, FingerprintManager delivers the callbacks on the main
        // looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId,
                                      CharSequence errString) {

        update("Fingerprint Authentication error\n" + errString, false);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        update("Fingerprint Authentication help\n" + helpString, false);
    }

    @Override
    public void onAuthenticationFailed() {

        update("Fingerprint Authentication failed.", false);
    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {

        // The message is logged before the unlock work begins.
        update("Fingerprint Authentication succeeded.", true);

        unlockApp();
    }

    /**
     * What a right code does, from the fingerprint or from LockActivity's PIN and pattern.
     */
    public void unlockApp() {
        if (appInfoPackage == null) {

            update("Fingerprint appInfoPackage null", true);

            Intent done = new Intent(context, ManagerActivity.class);
            context.startActivity(done);
            ((Activity) context).finish();
            // finish only schedules the close, so this write still runs.
            tinydb.putString("currentLockedApp", "com.evrolio.safelock");
        }

        // This is a second if rather than an else; the block above never changes appInfoPackage,
        // so exactly one of the two blocks runs.
        if (appInfoPackage != null) {

            update("Fingerprint appInfoPackage " + appInfoPackage, true);

            tinydb.putString("currentLockedApp", appInfoPackage);

            realm = Realm.getInstance(context);

            // A LockObj for this package is expected to exist, because realmApp is used
            // without a null check.
            LockObj realmApp = realm.where(LockObj.class).equalTo("packageName", appInfoPackage).findFirst();

            Log.i("Realm LockObj", "Package: "+realmApp);

            // Realm allows changes to managed objects only inside a transaction; setting the
            // status outside one would throw.
            realm.beginTransaction();

            realmApp.setLockedStatus(false);



            realm.commitTransaction();

            // Writes currentLockedApp again with the record's package, which equals appInfoPackage
            // because the query matched on it.
            tinydb.putString("currentLockedApp", realmApp.getPackageName());

            if (realm != null) {

                realm.close();
            }

            // Sets the lock-check flag in GlobalClass before the host activity is finished.
            globalClass.setLockAppCheck(true);
            ((Activity) context).finish();
        }
    }

    /**
     * Messages marked false are dropped; true ones go to the log under the Fingerprint tag.
     */
    public void update(String e, Boolean status) {

        if (status) {

            Log.i("Fingerprint: ", "info: " + e);
        }
    }
}
