/*
 * Main screen that lists protected apps, loaded off the main thread by an AsyncTask from
 * ManagerAdapterLoad and shown in a RecyclerView. While it is in front the lock service is
 * stopped, and onPause starts it again. The activity finishes on pause unless a button set
 * GlobalClass's manager flag to open AppsActivity or SetupActivity. onCreate also schedules an
 * alarm through ServiceHandler, writes "LockActivity" as false, and seeds TinyDB defaults on first
 * run.
 */
package com.evrolio.safelock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

public class ManagerActivity extends AppCompatActivity {
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity maAct;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Result list from the background loader; it is replaced on each load and copied into
     * shownApps.
     */
    private ArrayList<AppInfo> protectedApps;
    /**
     * List owned by the adapter; it is only changed on the main thread in onPostExecute.
     */
    private ArrayList<AppInfo> shownApps = new ArrayList<>();
    private ManagerAdapterLoad proManager;
    private FloatingActionButton floatButton;
    private RippleView rippleView;
    private Function function;
    private CoordinatorLayout coordinatorMain;
    private GlobalClass globalClass;
    private TextView safeText;
    private TinyDB tinydb;
    private TextView lockText;
    private Typeface robotoCRegular,
            robotoCBold, robotoCLight,
            robotoRegular, robotoBold,
            robotoLight, robotoThin;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);

        tinydb = new TinyDB(this);
        function = new Function(this);
        globalClass = (GlobalClass) getApplicationContext();

        maAct = this;

        // Service Handler set to run on background Alarm Manager
        ServiceHandler serviceHandler = new ServiceHandler(getApplicationContext());
        serviceHandler.setAlarm();

        // Writing false here allows LockService's check, which defaults to true, to launch the
        // lock screen.
        tinydb.putBoolean("LockActivity", false); // Whether the lock screen is running

        // If the value is empty, set the first data/name
        if(tinydb.getString("currentLockedApp").isEmpty()) {
            // On first run the stored app is set to this app's own package and the service switch
            // is turned on.
            tinydb.putString("currentLockedApp","com.evrolio.safelock");
            tinydb.putBoolean("switchService",true);
        }

        // Bar tinting only on 4.4 KitKat or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            // The toolbar is only installed on KitKat and higher. Below that,
            // getSupportActionBar is never called here.
            setSupportActionBar(toolbar); // Must come before getSupportActionBar
            getSupportActionBar().setDisplayShowTitleEnabled(false); // Disable the title text to leave the toolbar empty

            int statusBarHeight = function.getStatusBarHeight(); // Get the status bar height
            toolbar.setPadding(0,statusBarHeight,0,0); // Add top space to the toolbar so the status bar doesn't overlap it
            Log.i("Status Bar Height", "Equal= " + statusBarHeight);


            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // enable navigation bar tint
            tintManager.setNavigationBarTintEnabled(true);
            // ARGB color with a low alpha, which gives a faint dark tint over the bars.
            tintManager.setTintColor(Color.parseColor("#20000000"));
        }

        coordinatorMain = findViewById(R.id.coordinatorMain);
        safeText = findViewById(R.id.safeText);
        lockText = findViewById(R.id.lockText);
        recyclerView = findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerDivider(this, LinearLayoutManager.VERTICAL, 36);
        recyclerView.addItemDecoration(itemDecoration);

        floatButton = findViewById(R.id.floatButton);
        rippleView = findViewById(R.id.rippleView);

        robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");

        safeText.setTypeface(robotoCLight);
        lockText.setTypeface(robotoCRegular);

        // FUNCTION FLOATING BUTTON
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag before leaving stops onPause from finishing this activity.
                globalClass.setManagerActStatus(true);
                Intent intent = new Intent(ManagerActivity.this, AppsActivity.class);
                startActivity(intent);
            }
        });

        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Same as the floating button: the flag keeps this activity alive while
                // SetupActivity is open.
                globalClass.setManagerActStatus(true);
                Intent intent = new Intent(ManagerActivity.this, SetupActivity.class);
                startActivity(intent);
            }
        });

        protectedApps = new ArrayList<>();
        proManager = new ManagerAdapterLoad(this);

        function.checkLockService();

        function.stopLockService(); // Destroy the LockService if it's running on background
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        // The manager flag is reset on each resume, so a later pause that does not come from a
        // button tap finishes the activity.
        function.stopLockService(); // Stop the service while the user is in the app
        globalClass.setManagerActStatus(false);

        // A new AsyncTask is needed on each resume, because a task instance can only be executed
        // once.
        new LoadProtectedApps().execute();
    }

    public void onPause() {
        super.onPause();
        // The lock service runs again as soon as this screen leaves the foreground.
        function.startLockService();

        if(!globalClass.getManagerActStatus()) {
            finish();
        }

    }

    public void onDestroy() {
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private class LoadProtectedApps extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // This runs off the main thread, and the field is replaced by the list from getApps. The
            // adapter holds shownApps, which only onPostExecute changes.
            protectedApps.clear();
            protectedApps = proManager.getApps();

            // The loop only logs percentages: with a total of 4 it logs 0, 25, 50 and 75, never
            // 100, and with a total of 0 it runs no iterations, so there is no division by zero.
            int total = protectedApps.size();

            for(int i = 0; i < total; i++) {
                float progress = (float) i / total * 100;
                Log.i("PROGRESS", "Total: " + progress);
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            // The loaded list is copied into the adapter's list; the first load creates the
            // adapter, and later loads only notify it.
            shownApps.clear();
            shownApps.addAll(protectedApps);
            if(mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }else {
                mAdapter = new ManagerAdapter(getApplicationContext(), shownApps);
                recyclerView.setAdapter(mAdapter);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

}
