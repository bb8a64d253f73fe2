/*
 * Drives LockActivity under Robolectric as a user would: tapping pad keys, deleting, drawing a
 * pattern with touch events, answering dialogs and faking fingerprint success. Each test seeds the
 * code and input type through TinyDB before start builds the activity. It then checks the prompt
 * text, toasts, stored codes, Realm records, the started activity and whether the screen finishes.
 * enterPin is shared with the service tests.
 */
package com.evrolio.safelock;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh application, so preferences start empty and tests that store no code see
 * the new-code flow.
 */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    /**
     * Same default preferences as the activity's TinyDB, so values put here before start are read
     * in onCreate.
     */
    private final TinyDB tinydb = new TinyDB(Host.app());

    /**
     * The extras go on only with a package, as LockService's intents carry them; setup runs
     * create, start and resume, and idle drains posted work such as dialogs.
     */
    private LockActivity start(String appName, String appPackage) {
        Intent intent = new Intent(Host.app(), LockActivity.class);
        if (appPackage != null) {
            intent.putExtra("appName", appName).putExtra("appPackage", appPackage);
        }
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        Host.idle();
        return activity;
    }

    /**
     * For each digit, taps every pad key whose text is that digit; a digit with no key is skipped
     * silently.
     */
    static void enterPin(LockActivity activity, String pin) {
        ViewGroup pad = activity.findViewById(R.id.pinPad);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                Button key = (Button) pad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }

    /**
     * Takes the next recorded start, so a second call returns the one after it, or null.
     */
    private static String nextStarted(LockActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherStartsTheLockScreenWithTermsThenUsageAccessWhoseDeclineCloses() {
        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        assertEquals(LockActivity.class.getName(), launch.getComponent().getClassName());
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, launch).setup().get();
        assertTrue(tinydb.getBoolean("LockActivity", false));

        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals("Version 1.0", ((TextView) terms.findViewById(R.id.versionText)).getText().toString());
        terms.findViewById(R.id.btnAccept).performClick();
        assertTrue(tinydb.getBoolean("AcceptTerms", false));

        Dialog usage = ShadowDialog.getLatestDialog();
        assertNotSame(terms, usage);
        assertEquals("Usage access", ((TextView) usage.findViewById(R.id.titleText)).getText().toString());
        usage.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newPinIsAskedTwiceAndAMismatchStartsOver() {
        tinydb.putBoolean("numPad", true);
        LockActivity activity = start(null, null);
        TextView desc = activity.findViewById(R.id.textDesc);
        assertEquals("Set a new code", desc.getText().toString());

        enterPin(activity, "1234");
        assertEquals("Enter the new code again", desc.getText().toString());
        enterPin(activity, "5678");
        assertEquals("The codes do not match, start again", ShadowToast.getTextOfLatestToast());
        assertEquals("", tinydb.getString("numPwd"));
        assertEquals("Set a new code", desc.getText().toString());

        enterPin(activity, "4321");
        enterPin(activity, "4321");
        assertEquals("4321", tinydb.getString("numPwd"));
        assertEquals(ManagerActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightPinOpensTheManagerAndAWrongOneIsRefused() {
        tinydb.putBoolean("numPad", true);
        tinydb.putString("numPwd", "1234");
        LockActivity activity = start(null, null);
        TextView dots = activity.findViewById(R.id.textPin);

        enterPin(activity, "12");
        assertEquals("\u25CF\u25CF", dots.getText().toString());
        activity.findViewById(R.id.btnDelete).performClick();
        enterPin(activity, "999");
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertEquals("", dots.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(nextStarted(activity));

        enterPin(activity, "1234");
        assertEquals(ManagerActivity.class.getName(), nextStarted(activity));
        assertEquals("com.evrolio.safelock", tinydb.getString("currentLockedApp"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightCodeFromTheServiceUnlocksThatApp() {
        new Function(Host.app()).addRealm("Game HD", "com.example.game.hd");
        new Function(Host.app()).addRealm("Game", "com.example.game");
        tinydb.putBoolean("numPad", true);
        tinydb.putString("numPwd", "1234");
        LockActivity activity = start("Game", "com.example.game");
        assertEquals("Game", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());

        enterPin(activity, "1234");
        assertFalse(Host.record("com.example.game").getLockedStatus());
        assertTrue(Host.record("com.example.game.hd").getLockedStatus());
        assertEquals("com.example.game", tinydb.getString("currentLockedApp"));
        assertTrue(((GlobalClass) Host.app()).getLockAppCheck());
        assertTrue(activity.isFinishing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void fingerprintUnlocksTheGuardedApp() {
        new Function(Host.app()).addRealm("Game", "com.example.game");
        tinydb.putString("ptnPwd", "012");
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(Host.app().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        LockActivity activity = start("Game", "com.example.game");

        fingerprints.authenticationSucceeds();
        assertFalse(Host.record("com.example.game").getLockedStatus());
        assertTrue(((GlobalClass) Host.app()).getLockAppCheck());
        assertTrue(activity.isFinishing());
    }

    /** Draws the first row of dots, then down the right column. */
    private static void drawPattern(PatternView view) {
        // Each dot sits in a third of the width, which needs the view laid out by setup.
        float cell = view.getWidth() / 3f;
        float[][] points = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}};
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Points are {column, row}: {2, 1} touches x = 2.5 cells and y = 1.5 cells, which is
            // Cell.of(1, 2).
            float x = (points[i][0] + 0.5f) * cell, y = (points[i][1] + 0.5f) * cell;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x, y, 0));
            // The up event 5 ms after the last move ends the gesture, which fires
            // onPatternDetected.
            if (i == points.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void patternInStealthModeIsSetTwiceThenUnlocks() {
        tinydb.putBoolean("patternStealth", true);
        LockActivity activity = start(null, null);
        PatternView pattern = activity.findViewById(R.id.patternView);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pinPad).getVisibility());
        assertTrue(pattern.isInStealthMode());

        drawPattern(pattern);
        drawPattern(pattern);
        assertEquals(PatternUtils.patternToString(Arrays.asList(PatternView.Cell.of(0, 0), PatternView.Cell.of(0, 1),
                PatternView.Cell.of(0, 2), PatternView.Cell.of(1, 2), PatternView.Cell.of(2, 2))), tinydb.getString("ptnPwd"));
        assertEquals(ManagerActivity.class.getName(), nextStarted(activity));
    }
}
