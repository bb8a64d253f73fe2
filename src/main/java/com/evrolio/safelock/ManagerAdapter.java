/*
 * Feeds a RecyclerView with one header row followed by one row per entry in the app list, showing
 * each app's name, package, icon and a lock state read from Realm. When a row's ripple finishes, a
 * popup menu locks, unlocks or deletes the matching LockObj inside a Realm transaction and updates
 * that row in place. The header shows the app count or a status message, chosen by the stored
 * "switchService" flag and by whether the list is empty. A shared flag in GlobalClass gates the
 * menu and is switched off for a short time after a delete while every row is redrawn.
 */
package com.evrolio.safelock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.graphics.drawable.ArgbEvaluator;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.realm.Realm;

import java.util.ArrayList;

public class ManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row 0 is always the header and every other row is an item, so an item's list index is its
     * adapter position minus one.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context mContext;
    /**
     * Kept by reference, not copied: the delete action removes entries from the same list the
     * caller passed in.
     */
    private ArrayList<AppInfo> mDataSet;
    private GlobalClass globalClass;
    private Function function;
    /**
     * Opened once here; the per-row lookups and the lock, unlock and delete transactions all go
     * through this one instance.
     */
    private Realm realm;
    private TinyDB tinydb;


    //Fonts
    private Typeface robotoCRegular, robotoCLight, robotoLight, robotoRegular;

    public class VHHeader extends RecyclerView.ViewHolder {
        public TextView textHeader, textDesc, countTextHeader;
        public FrameLayout imageFrame;
        public LinearLayout linearBg;

        public VHHeader(View v) {
            super(v);

            textHeader = v.findViewById(R.id.textHeader);
            textDesc = v.findViewById(R.id.textDesc);
            countTextHeader = v.findViewById(R.id.countTextHeader);
            linearBg = v.findViewById(R.id.linearBg);

        }

        /**
         * Takes a string resource id, not a number: passing a count such as 5 here would be looked
         * up as a resource id.
         */
        public void setCountText(int resId) {
            countTextHeader.setText(resId);
        }
    }

    public class VHItem extends RecyclerView.ViewHolder {
        public TextView mTextViewLabel, mTextViewAppInfo, mTextViewPackage;
        public ImageView mImageViewIcon;
        /**
         * Row clicks are handled through this view's ripple-complete callback, so the menu opens
         * only after the ripple animation ends.
         */
        RippleView rippleView;

        public VHItem(View v) {
            super(v);

            mTextViewLabel = v.findViewById(R.id.appName);
            mTextViewAppInfo = v.findViewById(R.id.appInfo);
            mTextViewPackage = v.findViewById(R.id.appPackage);
            mImageViewIcon = v.findViewById(R.id.appImage);
            rippleView = v.findViewById(R.id.rippleView);
        }
    }

    public ManagerAdapter(Context mContext, ArrayList<AppInfo> mDataSet) {
        this.mContext = mContext;
        this.mDataSet = mDataSet;

        function = new Function(this.mContext);
        tinydb = new TinyDB(this.mContext);

        realm = Realm.getInstance(this.mContext);
        globalClass = (GlobalClass) this.mContext.getApplicationContext();
        // The ripple handler opens a menu only while getRViewEnabled() returns true, so rows are
        // tappable from creation.
        globalClass.setRViewEnabled(true);

        robotoCRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_row, parent, false);
            return new VHItem(v);
        } else if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_header, parent, false);
            return new VHHeader(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            // Shifts past the header: with 3 apps there are 4 rows, and row 3 shows mDataSet index
            // 2.
            AppInfo appInfo = mDataSet.get(position - 1);
            final String appPackageName = appInfo.getAppPackage();
            Drawable drawAppIcon = appInfo.getAppIcon();
            String appName = appInfo.getAppName();

            ((VHItem) holder).mTextViewLabel.setText(appName);
            ((VHItem) holder).mTextViewPackage.setText(appPackageName);

            // Lock state comes from the Realm record found by package name on each bind, not from
            // the AppInfo status string, so it reflects changes made through the menu.
            final LockObj app = realm.where(LockObj.class).equalTo("packageName", ((VHItem) holder).mTextViewPackage.getText().toString()).findFirst();

            if (app.getLockedStatus()) {
                ((VHItem) holder).mTextViewAppInfo.setText(R.string.manager_app_locked);
                ((VHItem) holder).mTextViewAppInfo.setTextColor(mContext.getResources().getColor(R.color.lock_text_color));
            } else {
                ((VHItem) holder).mTextViewAppInfo.setText(R.string.manager_app_unlocked);
                ((VHItem) holder).mTextViewAppInfo.setTextColor(mContext.getResources().getColor(R.color.unlock_text_color));
            }

            ((VHItem) holder).mTextViewLabel.setTypeface(robotoCRegular);
            ((VHItem) holder).mTextViewAppInfo.setTypeface(robotoLight);

            // Glide loads the already-built Drawable and cross-fades it into the icon view.
            Glide.with(mContext)
                    .load(drawAppIcon)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(((VHItem) holder).mImageViewIcon);

            ((VHItem) holder).rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                // Loaded once per listener and reused by every lock or unlock click on this row.
                final Animation anim_fadein = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
                @Override
                public void onComplete(RippleView rippleView) {
                    // Taps do nothing while the global flag is false; the delete branch clears it
                    // for 500 ms.
                    if (globalClass.getRViewEnabled()) {
                        Log.i("Locked", "Menu App: " + ((VHItem) holder).mTextViewLabel.getText() + " Package: " + ((VHItem) holder).mTextViewPackage.getText());
                        Log.i("Click", "Locked Status: " + app.getLockedStatus() + " Package: " + app.getPackageName());

                        // The theme wrapper makes the popup use R.style.PopupMenu instead of the
                        // context's own theme.
                        ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.PopupMenu);
                        PopupMenu popupMenu = new PopupMenu(ctw, rippleView);

                        // Only the action opposite to the current state is offered (id 1 unlock
                        // when locked, id 2 lock when unlocked), while id 3 delete is always
                        // added; these ids select the cases in the switch below.
                        if (app.getLockedStatus()) {
                            popupMenu.getMenu().add(1, 1, 0, R.string.manager_menu_unlock);
                        } else {
                            popupMenu.getMenu().add(1, 2, 0, R.string.manager_menu_lock);
                        }
                        popupMenu.getMenu().add(1, 3, 0, R.string.manager_menu_delete);

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case 1:
                                        Log.i("Menu", "Unlock");

                                        // The LockObj is a managed Realm object, so its field can
                                        // only change inside a write transaction; the row text,
                                        // colour and fade-in are then updated directly without a
                                        // rebind.
                                        realm.beginTransaction();
                                        app.setLockedStatus(false);
                                        realm.commitTransaction();
                                        ((VHItem) holder).mTextViewAppInfo.setText(R.string.manager_app_unlocked);
                                        ((VHItem) holder).mTextViewAppInfo.setTextColor(mContext.getResources().getColor(R.color.unlock_text_color));
                                        ((VHItem) holder).mTextViewAppInfo.startAnimation(anim_fadein);
                                        break;
                                    case 2:
                                        Log.i("Menu", "Lock");

                                        realm.beginTransaction();
                                        app.setLockedStatus(true);
                                        realm.commitTransaction();
                                        ((VHItem) holder).mTextViewAppInfo.setText(R.string.manager_app_locked);
                                        ((VHItem) holder).mTextViewAppInfo.setTextColor(mContext.getResources().getColor(R.color.lock_text_color));
                                        ((VHItem) holder).mTextViewAppInfo.startAnimation(anim_fadein);
                                        break;
                                    case 3:
                                        Log.i("Menu", "Delete");

                                        realm.beginTransaction();
                                        // The record is deleted from Realm first, then the
                                        // in-memory list entry and the row are removed.
                                        app.removeFromRealm();
                                        realm.commitTransaction();
                                        // Uses the position captured when this row was bound,
                                        // shifted by one for the header.
                                        mDataSet.remove(position - 1);
                                        notifyItemRemoved(position);
                                        // Menu taps stay off until, 500 ms later,
                                        // notifyDataSetChanged rebinds every row, which gives each
                                        // listener its current position and the header its new
                                        // count, and taps are allowed again.
                                        globalClass.setRViewEnabled(false);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyDataSetChanged();
                                                globalClass.setRViewEnabled(true);
                                            }
                                        }, 500);
                                        break;
                                }
                                return true;
                            }
                        });
                        popupMenu.show();

                        //Apply font to MenuItems
                        Menu menu = popupMenu.getMenu();
                        for (int i = 0; i < menu.size(); i++){
                            MenuItem mi = menu.getItem(i);
                            function.applyFontToMenuItem(mi, robotoLight);
                        }
                    }
                }
            });
        } else if (holder instanceof VHHeader) {
            // Counts apps only; the header row itself is not included.
            String countApps = String.valueOf(mDataSet.size());
            int valueApps = mDataSet.size();

            ((VHHeader) holder).textHeader.setTypeface(robotoCRegular);
            ((VHHeader) holder).textDesc.setTypeface(robotoRegular);

            final Animation animFadein = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            ((VHHeader) holder).countTextHeader.setText(countApps);
            ((VHHeader) holder).textDesc.setText(R.string.manager_header_count_desc);

            // The stored "switchService" flag defaults to false when missing, which shows the
            // service-off header.
            if (tinydb.getBoolean("switchService", false)) {
                if (valueApps == 0) {
                    ((VHHeader) holder).textDesc.setText(R.string.manager_header_without_apps);
                    ((VHHeader) holder).countTextHeader.setVisibility(View.INVISIBLE);
                    ((VHHeader) holder).textHeader.startAnimation(animFadein);

                    //No Apps; animate header bg to the no-apps color
                    int color_from = mContext.getResources().getColor(R.color.header_bg);
                    int color_to = mContext.getResources().getColor(R.color.header_bg_no_apps);

                    // ArgbEvaluator interpolates alpha, red, green and blue separately, so over
                    // 250 ms the background passes through in-between colours instead of jumping
                    // through raw int values.
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), color_from, color_to);
                    colorAnimation.setDuration(250);
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            ((VHHeader) holder).linearBg.setBackgroundColor((int) animator.getAnimatedValue());
                        }
                    });
                    colorAnimation.start();
                } else if (valueApps > 0) {
                    // Apps count (> 0); change header title
                    ((VHHeader) holder).textHeader.setText(R.string.manager_header_protected);
                    ((VHHeader) holder).textDesc.setText(R.string.manager_header_count_desc);
                    ((VHHeader) holder).countTextHeader.setVisibility(View.VISIBLE);

                    //Change header bg back
                    ((VHHeader) holder).linearBg.setBackgroundColor(mContext.getResources().getColor(R.color.header_bg));

                    if (valueApps == 0) {
                        ((VHHeader) holder).textHeader.startAnimation(animFadein);
                    }
                }
            } else {
                ((VHHeader) holder).countTextHeader.setText(R.string.manager_header_warning);
                ((VHHeader) holder).textHeader.setText(R.string.manager_header_without_serv);
                ((VHHeader) holder).textDesc.setText(R.string.manager_header_without_serv_desc);
                ((VHHeader) holder).countTextHeader.setVisibility(View.INVISIBLE);
                ((VHHeader) holder).linearBg.setBackgroundColor(mContext.getResources().getColor(R.color.header_bg_no_serv));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still yields 1 and the header is shown.
        return (mDataSet.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to TYPE_HEADER and every later position maps to TYPE_ITEM.
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
