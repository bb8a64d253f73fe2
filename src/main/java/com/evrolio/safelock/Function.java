/*
 * Bundles helpers that the app's screens call with their own Context: short messages, the setup
 * and permission dialogs, lock-service control, Realm updates to locked-app records, and loading
 * the lock-screen background and colour. The constructor loads the TinyDB preference store, the
 * GlobalClass application object, a Realm instance and the asset typefaces, which each dialog then
 * applies to its views. The permission flow chains dialogs: startCheckPermission shows the terms,
 * accepting them can open the usage-access dialog, and several accept buttons raise GlobalClass's
 * config flag before sending the user to a system screen. Service control decides from the
 * switchService preference together with GlobalClass's service status flag. Several methods cast
 * the Context to Activity, so those calls need an Activity context.
 */
package com.evrolio.safelock;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;

import java.util.Calendar;
import java.util.List;

public class Function {

    /**
     * Request code passed to requestPermissions by both checkReadExtStorage and
     * dialogReadExtStorage; the hosting Activity's permission-result callback receives this same
     * value.
     */
    public static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 777;

    /**
     * Every member works through this context; finish(), startActivityForResult and
     * requestPermissions cast it to Activity.
     */
    private Context mContext;

    /**
     * Opened in the constructor and used by realmAppLocked; addRealm assigns a new instance to
     * this field and closes it.
     */
    private Realm realm;
    /**
     * Preference store read and written here under the keys AcceptTerms, numPad, numPwd, ptnPwd,
     * switchService, currentLockedApp, lockBg and numPadColor.
     */
    private TinyDB tinydb;
    /**
     * Obtained by casting the application context, so the app's Application class must be
     * GlobalClass or the constructor throws ClassCastException.
     */
    private GlobalClass globalClass;

    //Typefaces
    private Typeface robotoBold, robotoRegular, robotoLight, robotoThin;
    /**
     * Created once per instance in the constructor; the dialogs use condensed regular for titles
     * and buttons and light for body text.
     */
    private Typeface robotoCBold, robotoCRegular, robotoCLight;


    /**
     * Each new Function opens a Realm and creates all seven typefaces from assets; a missing font
     * file makes createFromAsset throw.
     */
    public Function(Context context){
        mContext = context;

        tinydb = new TinyDB(mContext);
        globalClass = (GlobalClass)mContext.getApplicationContext();

        realm = Realm.getInstance(mContext);

        //Fonts
        robotoCRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Light.ttf");

        robotoRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");
        robotoLight  = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
        robotoThin = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Thin.ttf");
    }


    /**
     * Obtiene el height de la barra de estado
     */
    public int getStatusBarHeight() {
        // Stays 0 when the dimension is not found, because getIdentifier returns 0 for an unknown
        // name.
        int result = 0;
        // The framework's status_bar_height dimen is looked up by name; getDimensionPixelSize
        // returns it already converted to pixels for the current density.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sistema de notificación mediante un Snackbar
     */
    public void snackMessage(String msg, View v){
        // v must sit in a view hierarchy the Snackbar can attach to; the message is shown for the
        // short duration.
        Snackbar snack = Snackbar.make(v, msg, Snackbar.LENGTH_SHORT).setActionTextColor(mContext.getResources().getColor(R.color.snackbar_action_color));

        //Custom para snackbar
        View snackView = snack.getView();
        // Reaches the Snackbar's own message TextView through the design library's id so it can be
        // restyled.
        TextView text = snackView.findViewById(android.support.design.R.id.snackbar_text);
        text.setTextColor(mContext.getResources().getColor(R.color.snackbar_text_color));
        // setTextSize(float) takes scaled pixels, so 15 grows with the user's font size setting.
        text.setTextSize(15);
        text.setGravity(Gravity.CENTER_HORIZONTAL);

        snack.show();
    }

    /**
     * Sistema de notificación mediante un Toast
     */
    public void toastMessage(String msg){
        // Shown on the helper's context for the short duration; no view is needed, unlike
        // snackMessage.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }


    //Macro funciones.


    //Muestra el dialogo de términos y condiciones
    public void showTerms(){
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the AlertDialog built below supplies the container for the
        // layout.
        View layoutView = layoutInflater.inflate(R.layout.dialog_terms, null, false);

        TextView titleText  = layoutView.findViewById(R.id.titleText);
        TextView versionText  = layoutView.findViewById(R.id.versionText);
        TextView descText  = layoutView.findViewById(R.id.descText);
        TextView normText1  = layoutView.findViewById(R.id.normText1);
        TextView normText2  = layoutView.findViewById(R.id.normText2);
        TextView normText3  = layoutView.findViewById(R.id.normText3);
        Button btnCancel = layoutView.findViewById(R.id.btnCancel);
        Button btnAccept = layoutView.findViewById(R.id.btnAccept);

        //Establecemos las fuentes que componen el diálogo
        titleText.setTypeface(robotoCRegular);
        // The condensed-regular / light split set here is repeated in every dialog of this class.
        versionText.setTypeface(robotoCRegular);
        descText.setTypeface(robotoCRegular);
        normText1.setTypeface(robotoLight);
        normText2.setTypeface(robotoLight);
        normText3.setTypeface(robotoLight);
        btnAccept.setTypeface(robotoCRegular);
        btnCancel.setTypeface(robotoCRegular);

        //Construimos el objeto
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(layoutView);
        // Back and outside taps cannot close the dialog, so the user must pick a button, and each
        // button handler dismisses it itself.
        dialogBuilder.setCancelable(false);

        //Creamos el alertDialog y lo mostramos.
        final AlertDialog dialog = dialogBuilder.create();

        // Accepting stores AcceptTerms as true, which startCheckPermission reads to skip this
        // dialog on later calls.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Establecemos el status de aceptación de términos y condiciones
                tinydb.putBoolean("AcceptTerms", true);

                //Si el SDK es 21 o superior, procedemos a pedir el permiso de Uso de acceso.
                if(Build.VERSION.SDK_INT >= 21){
                    // On API 21 and above the usage-access dialog is opened at once; it is a
                    // separate dialog, shown while this one is still being dismissed.
                    dialogUsageStats();
                }

                dialog.dismiss();

                Log.i("Terms", "Accepted");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining finishes the hosting Activity and leaves AcceptTerms unset, so the
                // terms return the next time startCheckPermission runs.
                Log.i("Terms", "Decline");
                ((Activity)mContext).finish();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //Muestra el dialogo de cambio de contraseña
    public void dialogChangePassword(){
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = layoutInflater.inflate(R.layout.dialog_new_password, null, false);

        TextView titleText  = layoutView.findViewById(R.id.titleText);
        TextView descText  = layoutView.findViewById(R.id.descText);
        TextView normText1  = layoutView.findViewById(R.id.normText1);
        Button btnCancel = layoutView.findViewById(R.id.btnCancel);
        Button btnAccept = layoutView.findViewById(R.id.btnAccept);

        //Establecemos las fuentes que componen el diálogo
        titleText.setTypeface(robotoCRegular);
        descText.setTypeface(robotoCRegular);
        normText1.setTypeface(robotoLight);
        btnAccept.setTypeface(robotoCRegular);
        btnCancel.setTypeface(robotoCRegular);

        //Construimos el objeto
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);

        //Creamos el alertDialog y lo mostramos.
        final AlertDialog dialog = dialogBuilder.create();

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // numPad defaults to false, as in SetupActivity, so when it is unset the pattern is
                // the one cleared.
                if(tinydb.getBoolean("numPad", false)){
                    // A code is cleared only when one is stored; for example numPad true and
                    // numPwd "1234" sets numPwd to "" and starts LockActivity, while an empty
                    // numPwd just closes the dialog.
                    if(!tinydb.getString("numPwd").isEmpty()){
                        tinydb.putString("numPwd", "");

                        Intent mIntent = new Intent(mContext, LockActivity.class);
                        mContext.startActivity(mIntent);
                    }
                }else{
                    // Same rule for the pattern key, used when numPad is false or was never
                    // stored.
                    if(!tinydb.getString("ptnPwd").isEmpty()){
                        tinydb.putString("ptnPwd", "");

                        Intent mIntent = new Intent(mContext, LockActivity.class);
                        mContext.startActivity(mIntent);
                    }
                }

                dialog.dismiss();

                Log.i("New password", "Accepted");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("New password", "Decline");
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    //Muestra el dialogo de admin device
    public void dialogDeviceManager(){
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = layoutInflater.inflate(R.layout.dialog_device_manager, null, false);

        TextView titleText  = layoutView.findViewById(R.id.titleText);
        TextView descText  = layoutView.findViewById(R.id.descText);
        TextView normText1  = layoutView.findViewById(R.id.normText1);
        Button btnCancel = layoutView.findViewById(R.id.btnCancel);
        Button btnAccept = layoutView.findViewById(R.id.btnAccept);

        //Establecemos las fuentes que componen el diálogo
        titleText.setTypeface(robotoCRegular);
        descText.setTypeface(robotoCRegular);
        normText1.setTypeface(robotoLight);
        btnAccept.setTypeface(robotoCRegular);
        btnCancel.setTypeface(robotoCRegular);

        //Construimos el objeto
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);

        //Creamos el alertDialog y lo mostramos.
        final AlertDialog dialog = dialogBuilder.create();

        DevicePolicyManager policyManager = (DevicePolicyManager)mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Admin component that the system's add-admin screen asks the user to activate; declared
        // final so the click listener can capture it.
        final ComponentName demoDeviceAdmin = new ComponentName(mContext, DemoDeviceAdminReceiver.class);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The config flag is raised before handing off to a system screen, as in
                // dialogUsageStats and the storage permission paths; other screens can read it
                // through GlobalClass.
                globalClass.setConfigStatus(true);
                Intent mIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                mIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, demoDeviceAdmin);
                // The explanation text is shown on the system's add-admin screen; the answer comes
                // back to the hosting Activity's onActivityResult with
                // SetupActivity.ACTIVATION_REQUEST.
                mIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, mContext.getResources().getString(R.string.device_admin_tip));
                ((Activity)mContext).startActivityForResult(mIntent, SetupActivity.ACTIVATION_REQUEST);
                dialog.dismiss();

                Log.i("Device Manager", "Accepted");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling records nothing, so this dialog can be offered again later.
                Log.i("Device Manager", "Decline");
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    //Muestra el dialogo para el permiso Only USAGE_STATS
    public void dialogUsageStats(){
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = layoutInflater.inflate(R.layout.dialog_usage_stats, null, false);

        TextView titleText  = layoutView.findViewById(R.id.titleText);
        TextView descText  = layoutView.findViewById(R.id.descText);
        TextView normText1  = layoutView.findViewById(R.id.normText1);
        TextView normText2  = layoutView.findViewById(R.id.normText2);
        Button btnCancel = layoutView.findViewById(R.id.btnCancel);
        Button btnAccept = layoutView.findViewById(R.id.btnAccept);

        //Establecemos las fuentes que componen el diálogo
        titleText.setTypeface(robotoCRegular);
        descText.setTypeface(robotoCRegular);
        normText1.setTypeface(robotoLight);
        normText2.setTypeface(robotoLight);
        btnAccept.setTypeface(robotoCRegular);
        btnCancel.setTypeface(robotoCRegular);

        //Construimos el objeto
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);

        //Creamos el alertDialog y lo mostramos.
        final AlertDialog dialog = dialogBuilder.create();

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalClass.setConfigStatus(true);
                // Usage access can only be granted by the user in this system settings list, not
                // through requestPermissions; the settings action exists from API 21, matching the
                // SDK check in showTerms.
                Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                mContext.startActivity(intent);
                dialog.dismiss();

                Log.i("Usage Stats", "Accepted");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining finishes the hosting Activity; while usage stats stay empty,
                // startCheckPermission shows this dialog again on its next call.
                Log.i("Usate Stats", "Decline");
                ((Activity)mContext).finish();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    public void startCheckPermission(){
        // Dialogs do not block, so when the terms are missing the check below sees AcceptTerms
        // false and is skipped for this call; the terms accept button then opens the usage dialog
        // itself.
        if(!tinydb.getBoolean("AcceptTerms", false)){
            showTerms();
        }

        if(Build.VERSION.SDK_INT >= 21 && tinydb.getBoolean("AcceptTerms", false)){
            // An empty list for the last day is taken to mean usage access has not been granted
            // yet.
            if(getUsageStatsList(mContext).isEmpty()){
                dialogUsageStats();
            }
        }
    }

    /**
     * The annotation only affects lint checks; the body runs on any SDK.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void checkLockService(){
        Log.i("Check Service", "Checking service for start");

        Intent lockServiceIntent = new Intent(mContext, LockService.class);
        // Starts when switchService is on but the service is not marked running, stops when it is
        // marked running but switchService is off, and otherwise does nothing; for example
        // true/false binds, false/true calls stopService, and true/true is a no-op.
        if (tinydb.getBoolean("switchService", false) && !globalClass.getServiceStatus()) {
            Log.i("Check Service", "Starting...");

            // BIND_AUTO_CREATE creates the service if it is not running; the connection is dropped
            // in onServiceConnected right after forceForeground, so the binding only lasts long
            // enough to reach the service object.
            mContext.bindService(lockServiceIntent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    // The instanceof check stops a binder of any other type from being cast.
                    if(service instanceof LockServiceBinder) {
                        LockService myService = ((LockServiceBinder)service).getService();
                        if(myService != null) {
                            myService.forceForeground();
                        }
                    }
                    // Unbinding needs the same connection object that was passed to bindService,
                    // hence this.
                    mContext.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);

        }else{
            if(!tinydb.getBoolean("switchService", false) && globalClass.getServiceStatus()) {
                mContext.stopService(lockServiceIntent);
            }
        }
    }

    public void startLockService(){
        // The command is broadcast only when the service is both enabled and marked running;
        // otherwise the call silently does nothing.
        if(tinydb.getBoolean("switchService", false) && globalClass.getServiceStatus()) {
            // LocalBroadcastManager delivers only within this process, to receivers registered for
            // the "LockService" action; the lockCMD extra carries "start" or "stop".
            Intent intent = new Intent("LockService");
            intent.putExtra("lockCMD", "start");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    public void stopLockService(){
        if(tinydb.getBoolean("switchService", false) && globalClass.getServiceStatus()) {
            Intent intent = new Intent("LockService");
            intent.putExtra("lockCMD", "stop");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }


    //Convierte dp por px
    public static int dpToPx(int dp) {
        // Uses the system display metrics rather than a Context, so the method can be static.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The cast truncates: 10 dp at density 2.625 gives 26.25 and returns 26.
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }


    //Agrega un App a Realm
    public void addRealm(String name, String pkgName){
        //Realm
        realm = Realm.getInstance(mContext);

        // Writes must run inside a transaction; the new record starts locked, and no check is made
        // for an existing record with the same package, so repeated calls add more records.
        realm.beginTransaction();
        LockObj newLockObj = realm.createObject(LockObj.class);
        newLockObj.setAppName(name);
        newLockObj.setPackageName(pkgName);
        newLockObj.setLockedStatus(true);

        realm.commitTransaction();
        // The field now holds this closed instance instead of the one opened in the constructor.
        if(realm != null) {
            realm.close();
        }
    }

    /**
     * Sets lockedStatus to true on the record whose package name is stored under currentLockedApp,
     * using the Realm held in the field.
     */
    public void realmAppLocked(){
        // Only the record whose packageName equals the stored value is updated.
        LockObj lockedApp = realm.where(LockObj.class).equalTo("packageName", tinydb.getString("currentLockedApp")).findFirst();
        // findFirst returns null when no record matches, and then nothing is written.
        if(lockedApp != null){
            realm.beginTransaction();
            lockedApp.setLockedStatus(true);
            Log.e("Bloqueando:", "App: " + lockedApp);
            realm.commitTransaction();
        }
        // The stored name is cleared whether or not a record matched, so each stored value is
        // acted on once.
        tinydb.putString("currentLockedApp", "");
    }

    //Obtiene el path del archivo a partir de su uri
    public String getPath(Uri uri) {
        String result = null;
        // Only the DATA column is requested, which MediaStore uses for the item's file-system
        // path.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(uri, proj, null, null, null);
        // A null cursor or one with no rows leaves result null, which getLockBg treats as a reason
        // to use the default background.
        if(cursor != null ) {
            if(cursor.moveToFirst()){
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider's result
                // has no such column.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            }
            cursor.close();
        }

        Log.i("GET PATH", " is: "+result);

        return result;
    }

    //Elige la fuente de un item del menu
    public void applyFontToMenuItem(MenuItem mi, Typeface font) {
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length, and carries the given font with
        // an empty family name; the spanned copy then replaces the title.
        mNewTitle.setSpan(new CustomTypefaceSpan("" , font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    //GET USAGE STATS
    public static List<UsageStats> getUsageStatsList(Context context){
        // Looks up the service by its raw name string.
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService("usagestats");
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // The window reaches one calendar day back from now; called at 10:00 it covers 10:00
        // yesterday to 10:00 today, in daily buckets.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long startTime = calendar.getTimeInMillis();

        // Without usage access the system returns an empty list instead of throwing, which
        // startCheckPermission relies on.
        return usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
    }


    //funciones de permisos

    //Comprobación de READ_EXTERNAL_STORAGE
    public boolean checkReadExtStorage(Context context){
        // Below API 23 the permission is granted at install time, so true is returned at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //Si el dialogo de READ_EXTERNAL_STORAGE ha sido rechazado, en la petición seguira preguntando cada vez que se pida utilizar el dato.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // The rationale is true after an earlier denial without "don't ask again"; the
                    // explanation dialog then issues the request from its accept button.
                    dialogReadExtStorage();

                    return false;
                } else {
                    // Reached on the first request and after a permanent denial; both branches
                    // return false because the grant only arrives later, in the permission-result
                    // callback.
                    globalClass.setConfigStatus(true);
                    ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                    return false;
                }
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    //Muestra el dialogo de READ_EXTERNAL_STORAGE
    public void dialogReadExtStorage(){
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = layoutInflater.inflate(R.layout.dialog_read_storage, null, false);

        TextView titleText  = layoutView.findViewById(R.id.titleText);
        TextView descText  = layoutView.findViewById(R.id.descText);
        TextView normText1  = layoutView.findViewById(R.id.normText1);
        Button btnCancel = layoutView.findViewById(R.id.btnCancel);
        Button btnAccept = layoutView.findViewById(R.id.btnAccept);

        //Establecemos las fuentes que componen el diálogo
        titleText.setTypeface(robotoCRegular);
        descText.setTypeface(robotoCRegular);
        normText1.setTypeface(robotoLight);
        btnAccept.setTypeface(robotoCRegular);
        btnCancel.setTypeface(robotoCRegular);

        //Construimos el objeto
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);

        //Creamos el alertDialog y lo mostramos.
        final AlertDialog dialog = dialogBuilder.create();

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalClass.setConfigStatus(true);
                ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                dialog.dismiss();

                Log.i("Read External Storage", "Accepted");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Read External Storage", "Decline");
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Comprueba si el servicio especificado se esta ejecutando
     * En base a la clase proporcionada como parámetro regresa true (Servicio corriendo) o false (Servicio detenido)
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Matching is on fully qualified class names; from API 26 this list only holds the
        // caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    //Comprobación de disponibilidad de la huella dactilar:
    //Retorna true si el HW esta disponible y existe al menos una huella configurada.
    public boolean checkFingerPrintAvailability(){
        if(Build.VERSION.SDK_INT >= 23){
            //Comprobamos si esta disponible el uso de Fingerprint
            FingerprintManagerCompat fingerManager = FingerprintManagerCompat.from(mContext);
            // Both hardware and at least one enrolled fingerprint are required; both false cases
            // log the same message.
            if (!fingerManager.isHardwareDetected()) {
                Log.i("Finger Check","Not available");
                return false;
            } else if (!fingerManager.hasEnrolledFingerprints()) {
                Log.i("Finger Check","Not available");
                return false;
            } else {
                Log.i("Finger Check","Available");
                return true;
            }
        }else{
            Log.i("Finger Check","Not available");
            return false;
        }
    }

    public void getLockBg(ImageView lockBgImage) {
        // lockBg holds a URI string; when it is empty the default R.drawable.bg is used.
        if(!tinydb.getString("lockBg").isEmpty()) {

            if (Build.VERSION.SDK_INT >= 23){
                // checkReadExtStorage may show a dialog or request the permission and returns
                // false meanwhile, so the default background shows until the permission is granted
                // and getLockBg runs again.
                if(checkReadExtStorage(mContext)) {
                    Uri uri = Uri.parse(tinydb.getString("lockBg"));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 8 decodes at an eighth of the width and height; a 4000x3000
                    // image becomes 500x375, one sixty-fourth of the pixels.
                    options.inSampleSize = 8;
                    // getPath queries the content resolver, here once for the check and again for
                    // the decode.
                    if (getPath(uri) != null) {
                        final Bitmap bitmapPick = BitmapFactory.decodeFile(getPath(uri), options);
                        final BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmapPick);
                        lockBgImage.setImageDrawable(bitmapDrawable);
                    } else {
                        final Drawable drawablePick = ContextCompat.getDrawable(mContext, R.drawable.bg);
                        lockBgImage.setImageDrawable(drawablePick);
                    }
                } else {
                    final Drawable drawablePick = ContextCompat.getDrawable(mContext, R.drawable.bg);
                    lockBgImage.setImageDrawable(drawablePick);
                }

            } else {
                // Before API 23 storage access needs no runtime check, so the image is decoded
                // directly.
                Uri uri = Uri.parse(tinydb.getString("lockBg"));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                if (getPath(uri) != null) {
                    final Bitmap bitmapPick = BitmapFactory.decodeFile(getPath(uri), options);
                    final BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmapPick);
                    lockBgImage.setImageDrawable(bitmapDrawable);
                } else {
                    final Drawable drawablePick = ContextCompat.getDrawable(mContext, R.drawable.bg);
                    lockBgImage.setImageDrawable(drawablePick);
                }
            }

        } else {
            final Drawable drawablePick = ContextCompat.getDrawable(mContext, R.drawable.bg);
            lockBgImage.setImageDrawable(drawablePick);
        }
    }

    /**
     * This maps the stored string "1" to "20" onto a color resource id, and returns R.color.white,
     * the lock screen pad's colour, when the stored value is none of those. Only NUMPAD_COLOR has a
     * preference key here, unlike setPickColor, which also handles RIPPLE_COLOR.
     */
    public int getSavedColors(int typeColor){
        // For any typeColor other than NUMPAD_COLOR, prefName stays "" and the checks below read
        // that key.
        String prefName = "";
        int pickColor = R.color.white;

        if (typeColor == SetupActivity.NUMPAD_COLOR){
            prefName = "numPadColor";
        }

        // These are separate ifs, but each compares against a different value, so at most one
        // matches; a stored "6" returns R.color.blue, and "0" or "21" keeps the default.
        if(tinydb.getString(prefName).equals("1")) pickColor = R.color.red;
        if(tinydb.getString(prefName).equals("2")) pickColor = R.color.pink;
        if(tinydb.getString(prefName).equals("3")) pickColor = R.color.purple;
        if(tinydb.getString(prefName).equals("4")) pickColor = R.color.deep_purple;
        if(tinydb.getString(prefName).equals("5")) pickColor = R.color.indigo;
        if(tinydb.getString(prefName).equals("6")) pickColor = R.color.blue;
        if(tinydb.getString(prefName).equals("7")) pickColor = R.color.light_blue;
        if(tinydb.getString(prefName).equals("8")) pickColor = R.color.cyan;
        if(tinydb.getString(prefName).equals("9")) pickColor = R.color.teal;
        if(tinydb.getString(prefName).equals("10")) pickColor = R.color.green;
        if(tinydb.getString(prefName).equals("11")) pickColor = R.color.light_green;
        if(tinydb.getString(prefName).equals("12")) pickColor = R.color.lime;
        if(tinydb.getString(prefName).equals("13")) pickColor = R.color.yellow;
        if(tinydb.getString(prefName).equals("14")) pickColor = R.color.amber;
        if(tinydb.getString(prefName).equals("15")) pickColor = R.color.orange;
        if(tinydb.getString(prefName).equals("16")) pickColor = R.color.deep_orange;
        if(tinydb.getString(prefName).equals("17")) pickColor = R.color.brown;
        if(tinydb.getString(prefName).equals("18")) pickColor = R.color.grey;
        if(tinydb.getString(prefName).equals("19")) pickColor = R.color.black;
        if(tinydb.getString(prefName).equals("20")) pickColor = R.color.white;

        // Returns a colour resource id, not a colour value, so callers must resolve it through the
        // resources.
        return pickColor;
    }
}
