/*
 * Drives the app lock's settings screen, where each row's choice is written to TinyDB under keys
 * such as "switchService", "patternStealth", "numPad", "patternPad", "lockBg" and "numPadColor".
 * The GlobalClass application object holds flags shared with other screens. configStatus is set
 * just before this screen opens a photo picker or the system device admin screen on purpose. The
 * setup and manager status flags track whether this screen and ManagerActivity are open. onResume
 * clears configStatus, redraws images from saved values and calls stopLockService. onPause calls
 * startLockService and finishes both screens unless configStatus was set first. colorPick builds a
 * twenty-button color dialog, and setPickColor moves its tick and saves each tap at once.
 */
package com.evrolio.safelock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.andexert.library.RippleView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SetupActivity extends AppCompatActivity {

    /**
     * Helper that owns the lock service calls, the dialogs, saved colors and background loading
     * used throughout this screen.
     */
    private Function function;
    /**
     * Application object, shared with ManagerActivity and other screens, whose flags decide what
     * onPause and goToManager do.
     */
    private GlobalClass globalClass;

    private CoordinatorLayout coordinatorSetup;
    private LinearLayout changePwdAction, pUninstallAction, typeLockAction, lockBgAction, lockNumpadAction, patternStealth;
    private RippleView rippleView, rippleBg;
    private TextView pUninstallTitle, textTop, titleGeneral, titleSecurity, pwdTitle, typeLockTitle, titleCustomLock, lockBgTitle, lockNumpadTitle;
    private ImageView pUninstallImg, typeLockImg, lockBgImage, lockNumpadImage;
    private SwitchCompat switchService, switchPatternStealth;

    /**
     * Reassigned to the buttons of the newest dialog on every colorPick call. setPickColor
     * dereferences them, so it is valid only after colorPick has inflated a dialog in this
     * instance.
     */
    private CircleButton color1, color2, color3, color4, color5, color6, color7, color8, color9, color10, color11, color12, color13, color14, color15, color16, color17, color18, color19, color20;

    static final String TAG = "DevicePolicyDemoActivity";
    /**
     * Receiver component whose admin status is checked in onResume and in the uninstall-protection
     * click handler.
     */
    ComponentName demoDeviceAdmin;
    DevicePolicyManager devicePolicyManager;
    /**
     * The request code with which Function.dialogDeviceManager opens the activation screen.
     */
    static final int ACTIVATION_REQUEST = 47;
    /**
     * Request code handled in onRequestPermissionsResult, where only a denial produces feedback.
     */
    public static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 777;

    private boolean configStatus;
    private TinyDB tinydb;

    /**
     * Request code for the image picker started by photoPicker and matched in onActivityResult.
     */
    private static final int SELECT_PHOTO = 100;

    /**
     * Selects the "numPadColor" preference in colorPick and setPickColor. It is also passed to
     * function.getSavedColors to get the color resource for the numpad swatch.
     */
    static final int NUMPAD_COLOR = 101;
    /**
     * Selects the "rippleColor" preference in colorPick and setPickColor.
     */
    private static final int RIPPLE_COLOR = 102;

    private Typeface robotoCRegular, robotoCBold, robotoCLight, robotoRegular, robotoBold, robotoLight, robotoThin;

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity setupAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        // The helpers are built before any view wiring because the listeners below and the first
        // onResume use them. The cast needs GlobalClass to be the manifest's application class, or
        // it throws ClassCastException.
        tinydb = new TinyDB(this);
        function = new Function(this);
        globalClass = (GlobalClass)getApplicationContext();
        setupAct = this;

        // The Toolbar is installed as the action bar only on API 19 and later. It gets top padding
        // equal to the status bar height, and both system bars are tinted with the ARGB color
        // #20000000.
        if (Build.VERSION.SDK_INT >= 19) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            int toolbarStatus = function.getStatusBarHeight();
            toolbar.setPadding(0, toolbarStatus,0,0);
            Log.i("Status Bar Height", "Equal= " + toolbarStatus);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(Color.parseColor("#20000000"));
        }

        changePwdAction = findViewById(R.id.changePwdAction);
        pUninstallAction = findViewById(R.id.pUninstallAction);
        typeLockAction = findViewById(R.id.typeLockAction);
        lockBgAction = findViewById(R.id.lockBgAction);
        lockNumpadAction = findViewById(R.id.lockNumpadAction);
        patternStealth = findViewById(R.id.patternStealth);

        coordinatorSetup = findViewById(R.id.coordinatorSetup);

        rippleView = findViewById(R.id.rippleView);
        rippleBg = findViewById(R.id.rippleBg);
        pUninstallImg = findViewById(R.id.pUninstallImg);
        typeLockImg = findViewById(R.id.typeLockImg);
        lockBgImage = findViewById(R.id.lockBgImage);
        lockNumpadImage = findViewById(R.id.lockNumpadImage);

        textTop = findViewById(R.id.textTop);
        titleGeneral = findViewById(R.id.titleGeneral);
        titleSecurity = findViewById(R.id.titleSecurity);
        pUninstallTitle = findViewById(R.id.pUninstallTitle);
        pwdTitle = findViewById(R.id.pwdTitle);
        typeLockTitle = findViewById(R.id.typeLockTitle);
        switchService = findViewById(R.id.switchService);
        switchPatternStealth = findViewById(R.id.switchPatternStealth);
        titleCustomLock = findViewById(R.id.titleCustomLock);
        lockBgTitle = findViewById(R.id.lockBgTitle);
        lockNumpadTitle = findViewById(R.id.lockNumpadTitle);

        // Seven typefaces are loaded from assets on every onCreate. Only the condensed regular and
        // the light faces are applied to views here.
        robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");

        // Condensed regular is used for section headings, and light for row titles and switches.
        titleGeneral.setTypeface(robotoCRegular);
        switchService.setTypeface(robotoLight);
        switchPatternStealth.setTypeface(robotoLight);
        textTop.setTypeface(robotoCRegular);
        titleSecurity.setTypeface(robotoCRegular);
        pUninstallTitle.setTypeface(robotoLight);
        pwdTitle.setTypeface(robotoLight);
        typeLockTitle.setTypeface(robotoLight);
        titleCustomLock.setTypeface(robotoCRegular);
        lockBgTitle.setTypeface(robotoLight);
        lockNumpadTitle.setTypeface(robotoLight);

        // Admin status checks in onResume and in the uninstall handler compare against this
        // service and component.
        devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
        demoDeviceAdmin = new ComponentName (this, DemoDeviceAdminReceiver.class);

        // Runs after the ripple animation finishes rather than on the raw click. goToManager
        // finishes the screen only when the manager flag is set.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                goToManager();
            }
        });

        // When the receiver is already an active admin, configStatus is set first so the onPause
        // caused by the settings screen does not restart the lock and finish. The system
        // DeviceAdminAdd screen then opens for this component. Otherwise the helper's activation
        // dialog is shown.
        pUninstallAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (devicePolicyManager.isAdminActive(demoDeviceAdmin)) {
                    globalClass.setConfigStatus(true);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminAdd"));
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, demoDeviceAdmin);
                    startActivity(intent);
                } else {
                    function.dialogDeviceManager();
                }
            }
        });

        // The saved state is applied before the listener below is attached, so this setChecked
        // does not fire it and does not call the lock service functions.
        if(tinydb.getBoolean("switchService", false)) {
            switchService.setChecked(true);
        } else {
            switchService.setChecked(false);
        }

        // Checking stores true, then calls checkLockService followed by stopLockService.
        // Unchecking stores false and calls only checkLockService.
        switchService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Log.i("Switch Service", "Is checked");
                    tinydb.putBoolean("switchService", true);
                    function.checkLockService();
                    function.stopLockService();

                } else {
                    Log.i("Switch Service", "Is Unchecked");
                    tinydb.putBoolean("switchService", false);
                    function.checkLockService();
                }
            }
        });

        // Restored before its listener is attached, for the same reason as switchService.
        if(tinydb.getBoolean("patternStealth", false)) {
            switchPatternStealth.setChecked(true);
        } else {
            switchPatternStealth.setChecked(false);
        }

        // Mirrors the switch directly into "patternStealth" with no other side effects.
        switchPatternStealth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    tinydb.putBoolean("patternStealth", true);
                } else {
                    tinydb.putBoolean("patternStealth", false);
                }
            }
        });

        changePwdAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                function.dialogChangePassword();
            }
        });

        // The initial lock type comes from "numPad", which defaults to false. True shows the PIN
        // icon and title and hides the stealth row. False, including a missing key, shows pattern
        // and the stealth row.
        if (tinydb.getBoolean("numPad", false)) {
            typeLockImg.setImageResource(R.drawable.ic_pin);
            typeLockTitle.setText(getResources().getString(R.string.title_pinlock));
            patternStealth.setVisibility(View.GONE);
        } else {
            typeLockImg.setImageResource(R.drawable.ic_pattern);
            typeLockTitle.setText(getResources().getString(R.string.title_patternlock));
            patternStealth.setVisibility(View.VISIBLE);
        }

        // Toggles between PIN and pattern. Each branch writes "numPad" and "patternPad" as
        // opposites, so exactly one reads true after a tap.
        typeLockAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One fade-in Animation instance is loaded per tap and started on the icon, the
                // title and the stealth row together.
                Animation animFadeIn = AnimationUtils.loadAnimation(SetupActivity.this, android.R.anim.fade_in);

                    if (tinydb.getBoolean("numPad", false)) {

                        typeLockImg.setImageResource(R.drawable.ic_pattern);
                        typeLockTitle.setText(getResources().getString(R.string.title_patternlock));

                        typeLockImg.startAnimation(animFadeIn);
                        typeLockTitle.startAnimation(animFadeIn);

                        tinydb.putBoolean("numPad", false);
                        tinydb.putBoolean("patternPad", true);

                        // The fade starts before the visibility change. In the PIN branch below,
                        // the row is set to GONE right after, so that fade is not visible.
                        patternStealth.startAnimation(animFadeIn);
                        patternStealth.setVisibility(View.VISIBLE);

                        // No pattern saved yet: open the lock screen to set one
                        if(tinydb.getString("ptnPwd").isEmpty()){
                            Intent intent = new Intent(SetupActivity.this, LockActivity.class);
                            startActivity(intent);
                        }

                    } else {

                        typeLockImg.setImageResource(R.drawable.ic_pin);
                        typeLockTitle.setText(getResources().getString(R.string.title_pinlock));

                        typeLockImg.startAnimation(animFadeIn);
                        typeLockTitle.startAnimation(animFadeIn);

                        tinydb.putBoolean("numPad", true);
                        tinydb.putBoolean("patternPad", false);

                        patternStealth.startAnimation(animFadeIn);
                        patternStealth.setVisibility(View.GONE);

                        // No PIN saved yet: open the lock screen to set one
                        if(tinydb.getString("numPwd").isEmpty()){
                            Intent intent = new Intent(SetupActivity.this, LockActivity.class);
                            startActivity(intent);
                        }
                    }
            }
        });

        // Opens the color dialog bound to the numpad preference.
        lockNumpadAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPick(NUMPAD_COLOR);
            }
        });

        // Called here as well as in onResume, so the lock service is stopped while this screen is
        // in use.
        function.stopLockService();

        // After the ripple completes, a themed popup anchored on the background row offers two
        // items. The handler matches them by the ids 1 and 2 given below.
        rippleBg.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                ContextThemeWrapper wrapper = new ContextThemeWrapper(SetupActivity.this, R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, rippleBg);

                Menu menu = popup.getMenu();
                menu.add(Menu.FIRST, 1, 0, R.string.menu_select_bg);
                // Item 2 is added through a fresh getMenu call, which returns the same menu as the
                // local variable above.
                popup.getMenu().add(Menu.FIRST, 2, 0, R.string.menu_default_bg);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();

                        if (id == 1) {
                            SetupActivity.this.photoPicker();
                        }
                     // Clearing "lockBg" and calling getLockBg redraws the preview at once,
                     // without waiting for onResume.
                     if (id == 2) {
                            tinydb.putString("lockBg", "");
                            function.getLockBg(lockBgImage);
                        }
                        return true;
                    }
                });

                popup.show();

                // Fonts are applied to each item by index after show, using the light typeface.
                Menu popupMenu = popup.getMenu();
                for (int c = 0; c < popupMenu.size(); c++) {
                    MenuItem mi = popupMenu.getItem(c);
                    function.applyFontToMenuItem(mi, robotoLight);
                }
            }
        });
    }

    /**
     * configStatus is set before the picker starts, so the onPause fired when the picker covers
     * this screen skips restarting the lock and finishing. On API 23 and later the picker opens
     * only if checkReadExtStorage returns true. Otherwise this call opens nothing.
     */
    public void photoPicker() {
        if(Build.VERSION.SDK_INT >= 23){
            if(function.checkReadExtStorage(this)) {
                globalClass.setConfigStatus(true);

                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }

        } else {
            globalClass.setConfigStatus(true);

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch(requestCode) {
            case SELECT_PHOTO:
                if(resultCode == RESULT_OK){
                    final Uri pickedImage = intent.getData();
                    tinydb.putString("lockBg", pickedImage.toString());
                }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Clearing configStatus on return from a picker or the settings screen re-arms the exit
        // logic in onPause.
        if (globalClass.getConfigStatus()) {
            globalClass.setConfigStatus(false);
        }

        function.getLockBg(lockBgImage);

        // getSavedColors returns a color resource id, which createImage resolves and applies to
        // the swatch drawable.
        lockNumpadImage.setImageDrawable(SetupActivity.this.createImage(function.getSavedColors(NUMPAD_COLOR)));

        // Exactly one of these two checks matches, so the icon shows the current admin state each
        // time the screen resumes.
        if(devicePolicyManager.isAdminActive(demoDeviceAdmin)) {
            pUninstallImg.setImageResource(R.drawable.ic_uninstall_pro);
        }

        if(!devicePolicyManager.isAdminActive(demoDeviceAdmin)) {
            pUninstallImg.setImageResource(R.drawable.ic_uninstall_unpro);
        }

        // onPause acts only while this flag is true. goToManager clears it before a back
        // navigation to skip that work.
        globalClass.setSetupActStatus(true);

        function.stopLockService();

        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving setup other than for a picker or settings screen: restart the lock and close both screens
        if (!globalClass.getConfigStatus()) {
            // ManagerActivity is finished through its static handle and then this activity. The
            // lock service is started first, so it runs once neither settings screen remains.
            if (globalClass.getSetupActStatus()) {
                function.startLockService();
                globalClass.setManagerActStatus(false);
                globalClass.setSetupActStatus(false);

                ManagerActivity.maAct.finish();
                finish();
            }
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        goToManager();
        super.onBackPressed();
    }

    /**
     * Does nothing unless ManagerActivity is marked open. Clearing both flags before finish keeps
     * the following onPause from restarting the lock.
     */
    public void goToManager(){
        if (globalClass.getManagerActStatus()) {
            globalClass.setSetupActStatus(false);
            globalClass.setManagerActStatus(false);
            finish();
        }
    }

    /**
     * Takes a color resource id and tints the shared color drawable with a LightingColorFilter.
     * The same resolved color is used as multiplier and as additive term, so each channel becomes
     * src*c/255 + c, clamped to 255. With 0x808080, a black pixel becomes 0x808080 and a white
     * pixel becomes 0x80+0x80, clamped to white.
     */
    public Drawable createImage(int color){
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.color);
        drawable.setColorFilter(new LightingColorFilter(getResources().getColor(color), getResources().getColor(color)));

        return drawable;
    }

    /**
     * Inflates a new dialog on every call and rebinds the twenty button fields to it. It then
     * shows the saved choice via setPickColor, and each tap saves immediately. Accept only redraws
     * the numpad swatch and dismisses, so closing the dialog another way still keeps the last
     * tapped color.
     */
    public void colorPick(final int typeColor) {

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(SetupActivity.this);
        View mView = layoutInflaterAndroid.inflate(R.layout.colorpicker, null);

        ContextThemeWrapper wrapper = new ContextThemeWrapper(SetupActivity.this, R.style.Theme_AppCompat_Light_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);

        builder.setView(mView);
        final AlertDialog dialog = builder.create();

        // Stays empty if typeColor matches neither constant, and that key is then passed to
        // getString.
        String prefName = "";

        color1 = mView.findViewById(R.id.color1);
        color2 = mView.findViewById(R.id.color2);
        color3 = mView.findViewById(R.id.color3);
        color4 = mView.findViewById(R.id.color4);
        color5 = mView.findViewById(R.id.color5);
        color6 = mView.findViewById(R.id.color6);
        color7 = mView.findViewById(R.id.color7);
        color8 = mView.findViewById(R.id.color8);
        color9 = mView.findViewById(R.id.color9);
        color10 = mView.findViewById(R.id.color10);
        color11 = mView.findViewById(R.id.color11);
        color12 = mView.findViewById(R.id.color12);
        color13 = mView.findViewById(R.id.color13);
        color14 = mView.findViewById(R.id.color14);
        color15 = mView.findViewById(R.id.color15);
        color16 = mView.findViewById(R.id.color16);
        color17 = mView.findViewById(R.id.color17);
        color18 = mView.findViewById(R.id.color18);
        color19 = mView.findViewById(R.id.color19);
        color20 = mView.findViewById(R.id.color20);

        final TextView titleText = mView.findViewById(R.id.titleText);
        titleText.setTypeface(robotoCRegular);
        final Button btnAccept = mView.findViewById(R.id.btnAccept);
        btnAccept.setTypeface(robotoCRegular);

        if (typeColor == RIPPLE_COLOR) {
            prefName = "rippleColor";
        } else if (typeColor == NUMPAD_COLOR) {
            prefName = "numPadColor";
        }

        // Marks the saved color with a tick by writing the saved value back through setPickColor.
        // This also updates "pickColor".
        SetupActivity.this.setPickColor(tinydb.getString(prefName), typeColor);

        // One listener serves all twenty buttons. It maps each view id to its number as a string,
        // from "1" to "20", which is the format setPickColor stores.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.color1:
                        SetupActivity.this.setPickColor("1", typeColor);
                        break;
                    case R.id.color2:
                        SetupActivity.this.setPickColor("2", typeColor);
                        break;
                    case R.id.color3:
                        SetupActivity.this.setPickColor("3", typeColor);
                        break;
                    case R.id.color4:
                        SetupActivity.this.setPickColor("4", typeColor);
                        break;
                    case R.id.color5:
                        SetupActivity.this.setPickColor("5", typeColor);
                        break;
                    case R.id.color6:
                        SetupActivity.this.setPickColor("6", typeColor);
                        break;
                    case R.id.color7:
                        SetupActivity.this.setPickColor("7", typeColor);
                        break;
                    case R.id.color8:
                        SetupActivity.this.setPickColor("8", typeColor);
                        break;
                    case R.id.color9:
                        SetupActivity.this.setPickColor("9", typeColor);
                        break;
                    case R.id.color10:
                        SetupActivity.this.setPickColor("10", typeColor);
                        break;
                    case R.id.color11:
                        SetupActivity.this.setPickColor("11", typeColor);
                        break;
                    case R.id.color12:
                        SetupActivity.this.setPickColor("12", typeColor);
                        break;
                    case R.id.color13:
                        SetupActivity.this.setPickColor("13", typeColor);
                        break;
                    case R.id.color14:
                        SetupActivity.this.setPickColor("14", typeColor);
                        break;
                    case R.id.color15:
                        SetupActivity.this.setPickColor("15", typeColor);
                        break;
                    case R.id.color16:
                        SetupActivity.this.setPickColor("16", typeColor);
                        break;
                    case R.id.color17:
                        SetupActivity.this.setPickColor("17", typeColor);
                        break;
                    case R.id.color18:
                        SetupActivity.this.setPickColor("18", typeColor);
                        break;
                    case R.id.color19:
                        SetupActivity.this.setPickColor("19", typeColor);
                        break;
                    case R.id.color20:
                        SetupActivity.this.setPickColor("20", typeColor);
                        break;
                    default:
                        break;
                }
            }
        };

        color1.setOnClickListener(onClickListener);
        color2.setOnClickListener(onClickListener);
        color3.setOnClickListener(onClickListener);
        color4.setOnClickListener(onClickListener);
        color5.setOnClickListener(onClickListener);
        color6.setOnClickListener(onClickListener);
        color7.setOnClickListener(onClickListener);
        color8.setOnClickListener(onClickListener);
        color9.setOnClickListener(onClickListener);
        color10.setOnClickListener(onClickListener);
        color11.setOnClickListener(onClickListener);
        color12.setOnClickListener(onClickListener);
        color13.setOnClickListener(onClickListener);
        color14.setOnClickListener(onClickListener);
        color15.setOnClickListener(onClickListener);
        color16.setOnClickListener(onClickListener);
        color17.setOnClickListener(onClickListener);
        color18.setOnClickListener(onClickListener);
        color19.setOnClickListener(onClickListener);
        color20.setOnClickListener(onClickListener);

        // Accept redraws the numpad swatch from the NUMPAD_COLOR preference, whatever typeColor
        // the dialog was opened with.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SetupActivity.this.lockNumpadImage.setImageDrawable(SetupActivity.this.createImage(function.getSavedColors(NUMPAD_COLOR)));

                dialog.dismiss();
                Log.i("New password", "Accepted");
            }
        });

        dialog.show();
    }

    /**
     * The old tick is cleared before the new value is saved, because the clearing reads the
     * previous value from the preference. Example: saved "3", tap "7": color3 turns transparent,
     * "pickColor" and "numPadColor" become "7", and color7 gets the tick. A value outside "1" to
     * "20" matches no button but is still saved.
     */
    public void setPickColor(String colorValue, int typeColor) {
        String prefName = "";

        if (typeColor == NUMPAD_COLOR){
            prefName = "numPadColor";
        }

        if (typeColor == RIPPLE_COLOR) {
            prefName = "rippleColor";
        }

        // Clear the tick from the previously saved color
        if(tinydb.getString(prefName).equals("1")) color1.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("2")) color2.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("3")) color3.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("4")) color4.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("5")) color5.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("6")) color6.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("7")) color7.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("8")) color8.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("9")) color9.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("10")) color10.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("11")) color11.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("12")) color12.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("13")) color13.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("14")) color14.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("15")) color15.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("16")) color16.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("17")) color17.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("18")) color18.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("19")) color19.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));
        if(tinydb.getString(prefName).equals("20")) color20.setImageDrawable(ContextCompat.getDrawable(this,android.R.color.transparent));

        // "pickColor" holds the last value passed in, whichever preference the dialog edits.
        tinydb.putString("pickColor", colorValue);

        // Writes the value under the key chosen above. If prefName matched neither constant, only
        // "pickColor" changes.
        if (prefName.equals("numPadColor")) tinydb.putString("numPadColor", colorValue);
        if (prefName.equals("rippleColor")) tinydb.putString("rippleColor", colorValue);

        if(colorValue.equals("1")){
            color1.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("2")){
            color2.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("3")){
            color3.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("4")){
            color4.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("5")){
            color5.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("6")){
            color6.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("7")){
            color7.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("8")){
            color8.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("9")){
            color9.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("10")){
            color10.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("11")){
            color11.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("12")){
            color12.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("13")){
            color13.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("14")){
            color14.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("15")){
            color15.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("16")){
            color16.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("17")){
            color17.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("18")){
            color18.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("19")){
            color19.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick));
        }
        if(colorValue.equals("20")){
            // Button 20 gets the black tick drawable, while buttons 1 to 19 get the plain tick.
            color20.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_tick_black));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Can't release", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
