package com.evrolio.safelock;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that protects the app from being uninstalled; its policies are in res/xml/device_admin.xml.
 */
public class DemoDeviceAdminReceiver extends DeviceAdminReceiver {
}
