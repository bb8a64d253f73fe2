package com.evrolio.safelock;

import android.Manifest;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    private final TinyDB tinydb = new TinyDB(Host.app());

    @Before
    public void setUp() {
        Host.runAsyncTasksInline();
    }

    /** The settings as the manager's settings ripple opens them. */
    private ActivityController<SetupActivity> openSettings() {
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        Host.idle();
        Host.ripple((RippleView) manager.findViewById(R.id.rippleView));
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class, next).setup();
        Host.idle();
        return controller;
    }

    private static String nextStarted(SetupActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serviceSwitchStoresItAndStopsOrStartsTheService() {
        ServiceController<LockService> running = Robolectric.buildService(LockService.class).create();
        SetupActivity activity = openSettings().get();
        SwitchCompat switchService = activity.findViewById(R.id.switchService);
        assertTrue(switchService.isChecked());

        switchService.setChecked(false);
        assertFalse(tinydb.getBoolean("switchService", true));
        assertEquals(LockService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        running.destroy();

        ServiceController<LockService> service = Host.lockServiceForBind();
        switchService.setChecked(true);
        assertTrue(tinydb.getBoolean("switchService", false));
        service.create();
        Host.idle();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void lockTypeRowTogglesPinAndPatternAndOpensTheLockScreenForAMissingCode() {
        tinydb.putString("ptnPwd", "pattern");
        SetupActivity activity = openSettings().get();
        TextView title = activity.findViewById(R.id.typeLockTitle);
        assertEquals("Lock type: pattern", title.getText().toString());
        assertEquals(R.drawable.ic_pattern, resId((ImageView) activity.findViewById(R.id.typeLockImg)));

        activity.findViewById(R.id.typeLockAction).performClick();
        assertTrue(tinydb.getBoolean("numPad", false));
        assertEquals("Lock type: PIN", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.patternStealth).getVisibility());
        assertEquals(LockActivity.class.getName(), nextStarted(activity));

        activity.findViewById(R.id.typeLockAction).performClick();
        assertFalse(tinydb.getBoolean("numPad", true));
        assertEquals("Lock type: pattern", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.patternStealth).getVisibility());
        assertNull(nextStarted(activity));

        ((SwitchCompat) activity.findViewById(R.id.switchPatternStealth)).setChecked(true);
        assertTrue(tinydb.getBoolean("patternStealth", false));
    }

    @Test
    public void changeCodeOnAFreshInstallClearsThePatternAndOpensTheLockScreen() {
        tinydb.putString("ptnPwd", "pattern");
        tinydb.putString("numPwd", "1234");
        SetupActivity activity = openSettings().get();
        activity.findViewById(R.id.changePwdAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        assertEquals("", tinydb.getString("ptnPwd"));
        assertEquals("1234", tinydb.getString("numPwd"));
        assertEquals(LockActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void backgroundIsPickedOrSetBackToTheDefault() {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SetupActivity activity = openSettings().get();
        RippleView rippleBg = activity.findViewById(R.id.rippleBg);

        Host.ripple(rippleBg);
        Host.pickMenuItem("Select an image");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, SetupActivity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", tinydb.getString("lockBg"));

        Host.ripple(rippleBg);
        Host.pickMenuItem("Default background");
        assertEquals("", tinydb.getString("lockBg"));
        assertEquals(R.drawable.bg, resId((ImageView) activity.findViewById(R.id.lockBgImage)));
    }

    @Test
    public void swatchIsStoredAndTickedAndColoursTheLockScreenPad() {
        SetupActivity activity = openSettings().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.lockNumpadImage)).getDrawable());

        activity.findViewById(R.id.lockNumpadAction).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ImageView white = picker.findViewById(R.id.color20);
        ImageView indigo = picker.findViewById(R.id.color5);
        white.performClick();
        assertEquals("20", tinydb.getString("numPadColor"));
        assertEquals(R.drawable.ic_action_tick_black, resId(white));
        indigo.performClick();
        assertEquals("5", tinydb.getString("numPadColor"));
        assertEquals(R.drawable.ic_action_tick, resId(indigo));
        picker.findViewById(R.id.btnAccept).performClick();
        assertFalse(picker.isShowing());

        tinydb.putBoolean("numPad", true);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Button key = (Button) ((ViewGroup) lock.findViewById(R.id.pinPad)).getChildAt(0);
        assertEquals(activity.getResources().getColor(R.color.indigo), key.getCurrentTextColor());
    }

    @Test
    public void uninstallRowAsksForDeviceAdminAndShowsWhenItIsActive() {
        ActivityController<SetupActivity> controller = openSettings();
        SetupActivity activity = controller.get();
        ImageView icon = activity.findViewById(R.id.pUninstallImg);
        assertEquals(R.drawable.ic_uninstall_unpro, resId(icon));

        activity.findViewById(R.id.pUninstallAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());

        ComponentName admin = new ComponentName(Host.app(), DemoDeviceAdminReceiver.class);
        shadowOf(Host.app().getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        controller.pause().resume();
        assertEquals(R.drawable.ic_uninstall_pro, resId(icon));
    }
}
