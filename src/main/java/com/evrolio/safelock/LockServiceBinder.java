/*
 * Holds a weak reference to the LockService set in onBind; getService returns null before binding
 * or after the service is collected.
 */
package com.evrolio.safelock;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class LockServiceBinder extends Binder {
    private WeakReference<LockService> weakService;
    public void onBind(LockService service) {
        weakService = new WeakReference<>(service);
    }

    public LockService getService() {
        return weakService == null ? null : weakService.get();
    }
}
