/*
 * Builds the lock screen in onCreate, showing either a PIN pad or a pattern view by the numPad
 * setting, and sends both inputs to checkCode. checkCode compares the entry with the code stored
 * in TinyDB under pwdKey, or runs the two-entry new-code flow whose first entry and step count
 * live in GlobalClass, the shared application object. showPrompt reads the same state to pick its
 * text. Every accepted code ends in FingerprintHandler.unlockApp, which fingerprint success also
 * uses. onResume raises the "LockActivity" flag and onPause drops it.
 */
package com.evrolio.safelock;

import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

/**
 * The lock screen. Started from the launcher it guards this app and opens the manager; started by
 * LockService with "appName" and "appPackage" it guards that app. The code is a PIN when "numPad"
 * is true, else a pattern; with no code stored for that type, a new one is asked for twice.
 */
public class LockActivity extends AppCompatActivity {
    // A PIN is checked once this many digits are typed
    private static final int PIN_LENGTH = 4;

    private TinyDB tinydb;
    private Function function;
    /**
     * The application object, so the pending new code kept in it outlives this activity instance.
     */
    private GlobalClass globalClass;
    private FingerprintHandler fingerprintHandler;

    private TextView textDesc, textPin;
    private PatternView patternView;
    /**
     * Either "numPwd" or "ptnPwd", fixed in onCreate; PIN and pattern codes are stored under
     * separate keys, so switching the input type while only the other code is set asks for a new
     * code.
     */
    private String pwdKey;
    /**
     * Digits typed so far; checkCode sees them only at exactly PIN_LENGTH digits, after which this
     * is reset.
     */
    private String pin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        tinydb = new TinyDB(this);
        function = new Function(this);
        globalClass = (GlobalClass) getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(Color.parseColor("#20000000"));
        }

        // Both extras are null when started from the launcher; appPackage then selects the
        // permission checks below and is passed to FingerprintHandler as null.
        String appName = getIntent().getStringExtra("appName");
        String appPackage = getIntent().getStringExtra("appPackage");

        function.getLockBg(findViewById(R.id.lockBg));

        Typeface robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        TextView textTitle = findViewById(R.id.textTitle);
        textDesc = findViewById(R.id.textDesc);
        textPin = findViewById(R.id.textPin);
        textTitle.setTypeface(robotoCRegular);
        textDesc.setTypeface(robotoLight);
        if (appName != null) {
            textTitle.setText(appName);
        }

        // Unset means pattern, as the settings screen shows it
        boolean numPad = tinydb.getBoolean("numPad", false);
        pwdKey = numPad ? "numPwd" : "ptnPwd";

        ViewGroup pinPad = findViewById(R.id.pinPad);
        patternView = findViewById(R.id.patternView);
        pinPad.setVisibility(numPad ? View.VISIBLE : View.GONE);
        textPin.setVisibility(numPad ? View.VISIBLE : View.GONE);
        patternView.setVisibility(numPad ? View.GONE : View.VISIBLE);
        patternView.setInStealthMode(tinydb.getBoolean("patternStealth", false));

        // getSavedColors yields a color resource id, which getColor turns into the value used for
        // the dots and for every key.
        int padColor = getResources().getColor(function.getSavedColors(SetupActivity.NUMPAD_COLOR));
        textPin.setTextColor(padColor);
        // Every child of pinPad must be a Button, including btnDelete, or the cast throws.
        for (int i = 0; i < pinPad.getChildCount(); i++) {
            final Button key = (Button) pinPad.getChildAt(i);
            key.setTextColor(padColor);
            key.setTypeface(robotoLight);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (key.getId() == R.id.btnDelete) {
                        // Delete on an empty entry leaves it empty.
                        pin = pin.isEmpty() ? pin : pin.substring(0, pin.length() - 1);
                    } else {
                        pin += key.getText();
                    }
                    showPin();
                    // Example: keys 1, 9, 9, 9 make "1999"; pin and dots are cleared before
                    // checkCode runs, so a wrong code leaves an empty field for the next try.
                    if (pin.length() == PIN_LENGTH) {
                        String code = pin;
                        pin = "";
                        showPin();
                        checkCode(code);
                    }
                }
            });
        }

        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<PatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                // The list is the view's own, emptied by clearPattern
                String code = PatternUtils.patternToString(pattern);
                // Cleared before checking, so the drawn pattern is gone whichever way checkCode
                // goes.
                patternView.clearPattern();
                checkCode(code);
            }
        });

        showPrompt();

        // Started from the launcher: terms first, then usage access
        if (appPackage == null) {
            function.startCheckPermission();
        }

        // Built even without fingerprint hardware, because checkCode unlocks through it too.
        fingerprintHandler = new FingerprintHandler(this, appPackage);
        if (function.checkFingerPrintAvailability()) {
            fingerprintHandler.startAuth((FingerprintManager) getSystemService(FINGERPRINT_SERVICE), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LockService starts no second lock screen while this one is shown
        tinydb.putBoolean("LockActivity", true);
    }

    @Override
    protected void onPause() {
        tinydb.putBoolean("LockActivity", false);
        super.onPause();
    }

    /**
     * With a code stored it must match; with none, the first entry is kept and the second must
     * repeat it before it is stored.
     */
    private void checkCode(String code) {
        // TinyDB gives "" for an unset key, so an empty string means no code yet; a stored code
        // must match exactly.
        if (!tinydb.getString(pwdKey).isEmpty()) {
            if (tinydb.getString(pwdKey).equals(code)) {
                fingerprintHandler.unlockApp();
            } else {
                function.toastMessage(getString(R.string.lock_wrong_code));
            }
        } else if (globalClass.getNewPwdCount() == 0) {
            globalClass.setNewPwdTmp(code);
            globalClass.setNewPwdCount(1);
            showPrompt();
        } else {
            // Both outcomes reset the pending entry, so a mismatch restarts from the first entry:
            // "1234" then "5678" stores nothing and prompts for a new code again.
            boolean same = code.equals(globalClass.getNewPwdTmp());
            globalClass.setNewPwdTmp("");
            globalClass.setNewPwdCount(0);
            if (same) {
                tinydb.putString(pwdKey, code);
                fingerprintHandler.unlockApp();
            } else {
                function.toastMessage(getString(R.string.lock_codes_differ));
                showPrompt();
            }
        }
    }

    private void showPrompt() {
        // With a code stored, the text follows the input type; otherwise it follows the step of
        // the new-code flow.
        if (!tinydb.getString(pwdKey).isEmpty()) {
            textDesc.setText(pwdKey.equals("numPwd") ? R.string.lock_enter_pin : R.string.lock_draw_pattern);
        } else {
            textDesc.setText(globalClass.getNewPwdCount() == 0 ? R.string.lock_new_code : R.string.lock_repeat_code);
        }
    }

    private void showPin() {
        // new char[n] is n '\0' characters, each replaced by a dot: "12" shows as two dots, "" as
        // empty text.
        textPin.setText(new String(new char[pin.length()]).replace('\0', '\u25CF'));
    }
}
