/*
 * Shows the installed apps that can still be locked and lets the user pick them. onCreate sets up
 * the views and fonts, then starts LoadApplications. That task builds the list off the main thread
 * through AppsAdapterLoad and gives it to an AppsAdapter in onPostExecute. Through GlobalClass the
 * screen shares two flags with ManagerActivity, an apps-screen flag and a manager flag. onResume,
 * onPause and goToManager set and read them, so that a pause while the apps flag is still true
 * finishes both screens. The lock service is stopped while this screen is in front and started
 * again on every pause.
 */
package com.evrolio.safelock;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

public class AppsActivity extends AppCompatActivity {

    private RippleView rippleView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter mAdapter;
    private ProgressBar progressBar;
    private TextView textTop, textDesc, textProgress;
    private Typeface robotoCRegular, robotoCBold, robotoCLight, robotoRegular, robotoBold, robotoLight, robotoThin;
    private Function function;
    private GlobalClass globalClass;
    private CoordinatorLayout coordinatorApps;

    private AppsAdapterLoad appManager;
    private ArrayList<AppInfo> installedApps;
    private PackageManager pm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apps);
        globalClass = (GlobalClass) getApplicationContext();

        pm = getPackageManager();
        function = new Function(AppsActivity.this);

        // The toolbar padding and system bar tint are applied only from KitKat up; older versions
        // keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Toolbar toolbar = findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);
            // The height comes from Function and becomes the toolbar's top padding on the next
            // line.
            int statusBarHeight = function.getStatusBarHeight();
            toolbar.setPadding(0, statusBarHeight, 0, 0); // Push toolbar below the translucent status bar
            Log.i("Status Bar Height", "Equal= "+statusBarHeight);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(true);
            mTintManager.setTintColor(Color.parseColor("#20000000"));
        }

        textTop = findViewById(R.id.textTop);
        textDesc = findViewById(R.id.textDesc);

        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        // Fixed size tells RecyclerView that item changes never resize the list view itself, so
        // adding or removing rows skips a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerDivider(this, LinearLayoutManager.VERTICAL, 36));

        coordinatorApps = findViewById(R.id.coordinatorApps);

        rippleView = findViewById(R.id.rippleView);

        progressBar = findViewById(R.id.progressBar);
        textProgress = findViewById(R.id.textProgress);

        robotoCRegular = Typeface.createFromAsset(this.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCBold = Typeface.createFromAsset(this.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(this.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Bold.ttf");
        robotoLight = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        robotoThin = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Thin.ttf");

        textTop.setTypeface(robotoCRegular);
        textDesc.setTypeface(robotoCLight);
        textProgress.setTypeface(robotoCRegular);

        // The ripple control goes back to the manager only after its animation completes, and it
        // uses the same goToManager check as Back.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                goToManager();
            }
        });

        // The list starts empty and the loader replaces it; until onPostExecute runs, the
        // RecyclerView has no adapter.
        installedApps = new ArrayList<>();
        appManager = new AppsAdapterLoad(AppsActivity.this);

        // doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the
        // main thread, so all view changes are kept in those two.
        new LoadApplications().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        // The lock service is kept off while apps are being chosen, and the apps flag is set so
        // that onPause knows this screen was in front.
        function.stopLockService();
        globalClass.setAppsActStatus(true);
        super.onResume();
    }

    @Override
    public void onPause() {

        // Runs on every pause, whether the screen is closing or only covered.
        function.startLockService();

        // A flag that is still true means goToManager did not clear it, for example after the home
        // key; the manager flag is then cleared and ManagerActivity and this screen are finished
        // together.
        if (globalClass.getAppsActStatus()) {

            // Close app
            globalClass.setManagerActStatus(false);
            ManagerActivity.maAct.finish();
            finish();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        // Must run before super.onBackPressed, because the finish that follows triggers onPause;
        // the flags have to be false by then or onPause would also finish ManagerActivity.
        goToManager();
        super.onBackPressed();
    }

    public void goToManager() {

        // If the manager is not recorded as open, nothing changes here and the later onPause check
        // decides what closes.
        if (globalClass.getManagerActStatus()) {

            globalClass.setAppsActStatus(false);
            globalClass.setManagerActStatus(false);
            finish();
        }
    }

    private class LoadApplications extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // The field becomes the loader's own list, and the adapter later holds and edits that
            // same list.
            installedApps = appManager.getApps();


            int count = installedApps.size();

            for (int i = 0; i < count; i++) {

                // Each percentage is only logged and never published; with 4 apps it logs 0, 25,
                // 50 and 75.
                float progress = (float)i / count*100f;
                Log.i("PROGRESS","Total: "+progress);
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {

            // Swaps the progress views for the list once loading is done.
            progressBar.setVisibility(View.GONE);
            textProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The adapter gets the application context rather than this activity, so Glide and its
            // messages are tied to the app context.
            mAdapter = new AppsAdapter(getApplicationContext(), installedApps);
            recyclerView.setAdapter(mAdapter);

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            textProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
