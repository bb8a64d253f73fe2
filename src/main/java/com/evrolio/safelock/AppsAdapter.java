/*
 * Shows the lockable apps in a RecyclerView with one header row above them, and locks an app when
 * its row is tapped. Position 0 is always the header, so an item at position p reads data index
 * p-1 and getItemCount adds one. A tap passes the row's label and package to Function.addRealm,
 * removes the entry from the shared list and animates the removal. After a half-second delay it
 * rebinds all rows and lets taps through again. The tap guard lives in GlobalClass, so one row tap
 * is handled per 500 ms window, whichever row it is.
 */
package com.evrolio.safelock;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list by reference, so removals made on a tap also change the list
     * AppsActivity holds.
     */
    private ArrayList<AppInfo> mDataSet;
    private Context mContext;
    private Function function;
    private GlobalClass globalClass;
    /**
     * getItemViewType returns these view types and onCreateViewHolder checks them.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Typeface robotoCRegular, robotoCLight, robotoLight, robotoRegular;

    public AppsAdapter(Context context, ArrayList<AppInfo> installedApps) {
        mContext = context;
        mDataSet = installedApps;

        function = new Function(mContext);
        // The cast works only when the app's Application class is GlobalClass, which keeps the tap
        // flag outside this adapter.
        globalClass = (GlobalClass) mContext.getApplicationContext();

        // True means the next row tap is accepted; see onClick.
        globalClass.setRViewEnabled(true);

        robotoCRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_row, parent, false);
            return new VHItem(itemView);
        } else if (viewType == TYPE_HEADER) {
            //inflate your layout and pass it to view holder
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_header, parent, false);
            return new VHHeader(itemView);
        }
        // getItemViewType returns only the two constants, so this is reached only for some other
        // view type value.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder type decides the work: app rows are filled and made clickable, and the header
        // only gets its font.
        if (holder instanceof VHItem) {
            final AppInfo appInfo = mDataSet.get(position - 1); // Deduct for the header row

            final String appPackage = appInfo.getAppPackage();
            Drawable appIcon = appInfo.getAppIcon();
            final String appName = appInfo.getAppName();

            ((VHItem) holder).mTextViewLabel.setText(appName);
            ((VHItem) holder).mTextViewPackage.setText(appPackage);
            ((VHItem) holder).mTextViewLabel.setTypeface(robotoCRegular);
            ((VHItem) holder).mTextViewPackage.setTypeface(robotoLight);

            //Glide
            Glide.with(mContext)
                    .load(appIcon)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(((VHItem) holder).mImageViewIcon);

            ((VHItem) holder).mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While the flag is false, taps are ignored until the delayed runnable sets it
                    // back.
                    if(globalClass.getRViewEnabled()) {
                        globalClass.setRViewEnabled(false); // Disabling multiple tapping on recyclerview

                        Log.i("Listener", "Object: "+v+" App: " + ((VHItem) holder).mTextViewLabel.getText() + " Package: " + ((VHItem) holder).mTextViewPackage.getText());

                        // The name and package are read back from the row's text views, so they
                        // are whatever was last bound to this holder.
                        String rowAppName = (String) ((VHItem) holder).mTextViewLabel.getText();
                        String rowAppPackage = (String) ((VHItem) holder).mTextViewPackage.getText();

                        function.addRealm(rowAppName, rowAppPackage);

                        // Uses the position captured when the row was bound, minus one for the
                        // header; tapping position 3 removes data entry 2.
                        mDataSet.remove(position - 1);
                        notifyItemRemoved(position);

                        // After 500 ms notifyDataSetChanged rebinds every row, so each click
                        // listener captures a position that matches the shortened list, and then
                        // taps are accepted again.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                notifyDataSetChanged();
                                globalClass.setRViewEnabled(true); // Enabling multiple tap
                            }
                        }, 500);

                        // From Lollipop up, a snackbar is shown on the tapped view; older versions
                        // show a toast. Both show the app name followed by the add string.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            function.snackMessage(rowAppName + mContext.getResources().getString(R.string.apps_activity_add), v);
                        else
                            function.toastMessage(rowAppName + mContext.getResources().getString(R.string.apps_activity_add));
                    }
                }
            });

        } else if (holder instanceof VHHeader) {

            //cast holder to VHHeader and set data for header.
            ((VHHeader) holder).textHeader.setTypeface(robotoCRegular);
        }
    }

    // Data set plus one header row
    @Override
    public int getItemCount() {
        return mDataSet.size() + 1;
    }

    /**
     * Position 0 gives the header type and every other position gives an item.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Looks up the label, package, icon and clickable row views of recycle_row once for each
     * holder, so binding does no view searches.
     */
    class VHItem extends RecyclerView.ViewHolder {

        public TextView mTextViewLabel;
        public TextView mTextViewPackage;
        public ImageView mImageViewIcon;
        public RelativeLayout mRelativeLayout;
        public CoordinatorLayout coordinatorLayout;

        public VHItem(View itemView) {
            super(itemView);

            mTextViewLabel = itemView.findViewById(R.id.textLabelApp);
            mTextViewPackage = itemView.findViewById(R.id.textPackageApp);
            mImageViewIcon = itemView.findViewById(R.id.imageApp);
            mRelativeLayout = itemView.findViewById(R.id.appRow);
            coordinatorLayout = itemView.findViewById(R.id.coordinatorApps);
        }
    }

    /**
     * Holds only the header's text view, which gets its font on each bind.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        public TextView textHeader;

        public VHHeader(View itemView) {
            super(itemView);

            textHeader = itemView.findViewById(R.id.textHeader);
        }
    }
}
