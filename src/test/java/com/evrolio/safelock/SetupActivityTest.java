package com.evrolio.safelock;

import android.Manifest;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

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

    /** The media store as the picker leaves it: each image row gives its file's path. */
    public static class MediaStoreRows extends ContentProvider {
        static String imagePath;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            rows.addRow(new Object[]{imagePath});
            return rows;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static boolean showsPickedImage(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null
                && resId(view) != R.drawable.bg;
    }

    /** Native graphics, as the start command uses: the picked file is decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundIsPickedOrSetBackToTheDefault() throws Exception {
        File image = new File(Host.app().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreRows.imagePath = image.getAbsolutePath();
        Robolectric.buildContentProvider(MediaStoreRows.class).create("media");
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<SetupActivity> controller = openSettings();
        SetupActivity activity = controller.get();
        RippleView rippleBg = activity.findViewById(R.id.rippleBg);

        Host.ripple(rippleBg);
        Host.pickMenuItem("Select an image");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, SetupActivity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        assertEquals("content://media/external/images/media/42", tinydb.getString("lockBg"));
        controller.pause().resume();
        assertTrue(showsPickedImage((ImageView) activity.findViewById(R.id.lockBgImage)));
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertTrue(showsPickedImage((ImageView) lock.findViewById(R.id.lockBg)));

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
