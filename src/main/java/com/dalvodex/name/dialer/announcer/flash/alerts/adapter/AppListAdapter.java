/*
 * Shows installed apps as rows, each with a switch, and keeps the set of switched-on packages in
 * shared preferences as a Gson JSON array of PackageModel entries. Each bind sorts the list, sizes
 * the icon from the screen height and checks the switch when the row's package is in the stored
 * array. Toggling a switch rereads that array, adds or removes the row's package, saves it back
 * and redraws all rows. When the message service flag is stored as true and the app's
 * accessibility service is enabled, the toggle also starts NotificationAccessibilityService.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.adapter;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.accessibility.NotificationAccessibilityService;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;
import com.dalvodex.name.dialer.announcer.flash.alerts.custom.NameComparator;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ApplicationModel;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.PackageModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Rows to show; the constructor keeps the caller's list object, and every bind sorts it in
     * place.
     */
    ArrayList<ApplicationModel> applist = new ArrayList<>();
    PackageManager packageManager;
    /**
     * Working copy of the stored package list, shared by every row's switch listener; it is
     * refilled from preferences before each add or remove when a list is stored.
     */
    ArrayList<PackageModel> al_package = new ArrayList<>();

    /**
     * Subpackage segment used to build the accessibility service id checked in the toggle
     * listener.
     */
    String accessibilityPackageName = "accessibility";

    public AppListAdapter(Context mContext, ArrayList<ApplicationModel> applist, PackageManager packageManager) {
        this.mContext = mContext;
        this.applist = applist;
        this.packageManager = packageManager;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_apps, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {
            // Holders are kept out of the recycle pool, so one row's switch state, listener and
            // hidden divider are not reused for another row.
            holder.setIsRecyclable(false);

            // Sorting before get(position) makes the position index the sorted order.
            Collections.sort(applist, new NameComparator());

            double size = 0.05;
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // Icon side is 5% of the screen height, e.g. 1920 px gives (int) 96.0 = 96 px, used
            // for both width and height.
            int height = (int) (metrics.heightPixels * size);


            final ApplicationModel applicationModel = applist.get(position);

            holder.txt_app_name.setText(applicationModel.getApp_name());
            holder.app_icon.setImageDrawable(applicationModel.getApp_icon());
            holder.app_icon.getLayoutParams().height = height;
            holder.app_icon.getLayoutParams().width = height;

            if (applist.size() - 1 == position) {
                holder.view_split.setVisibility(View.GONE);
            }

            // When a list is stored, the switch is checked if any stored entry has this row's
            // package name; nothing here unchecks it.
            if (!SharedPrefs.getString(mContext, SharedPrefs.All_APPS).equals("")) {
                String appPackages = SharedPrefs.getString(mContext, SharedPrefs.All_APPS);
                PackageModel[] arr_package = new Gson().fromJson(appPackages, PackageModel[].class);
                for (int i = 0; i < Arrays.asList(arr_package).size(); i++) {
                    if (applicationModel.getPackage_name().equals(Arrays.asList(arr_package).get(i).getPackageName())) {
                        holder.switch_on_off.setChecked(true);
                    }
                }
            }

            // Attached after the restore above, so restoring the checked state does not run this
            // save logic for a new holder.
            holder.switch_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    String appPackages = SharedPrefs.getString(mContext, SharedPrefs.All_APPS);
                    if (!appPackages.equals("")) {
                        PackageModel[] arr_package = new Gson().fromJson(appPackages, PackageModel[].class);
                        // Checking appends the row's package to the stored entries without looking
                        // for an existing one, then saves the whole list.
                        if (isChecked) {
                            al_package.clear();
                            al_package.addAll(Arrays.asList(arr_package));

                            PackageModel packageModel = new PackageModel();
                            packageModel.setPackageName(applicationModel.getPackage_name());
                            al_package.add(packageModel);
                            Log.e("TAG", "al_package==>" + al_package);
                            SharedPrefs.save(mContext, SharedPrefs.All_APPS, new Gson().toJson(al_package));
                        } else {
                            // Unchecking removes only the first entry whose package matches;
                            // al_package was just filled in the same order as arr_package, so
                            // index i points at that entry.
                            al_package.clear();
                            al_package.addAll(Arrays.asList(arr_package));
                            for (int i = 0; i < Arrays.asList(arr_package).size(); i++) {
                                if (applicationModel.getPackage_name().equals(Arrays.asList(arr_package).get(i).getPackageName())) {
                                    al_package.remove(i);
                                    break;
                                }
                            }
                            SharedPrefs.save(mContext, SharedPrefs.All_APPS, new Gson().toJson(al_package));

                        }
                        notifyDataSetChanged();
                    } else {
                        // With nothing stored, the package is appended to al_package as it stands
                        // and saved.
                        PackageModel packageModel = new PackageModel();
                        packageModel.setPackageName(applicationModel.getPackage_name());
                        al_package.add(packageModel);
                        SharedPrefs.save(mContext, SharedPrefs.All_APPS, new Gson().toJson(al_package));
                        notifyDataSetChanged();
                    }

                    // Starts the service only if the start flag exists and is true and the
                    // accessibility service is enabled; the expected id is the app package name
                    // followed by /.accessibility.NotificationAccessibilityService.
                    if (SharedPrefs.contain(mContext, SharedPrefs.IS_MSG_SERVICE_START) && SharedPrefs.getBoolean(mContext, SharedPrefs.IS_MSG_SERVICE_START)) {
                        String expectedComponentName = mContext.getPackageName() + "/."+ accessibilityPackageName + "." + NotificationAccessibilityService.class.getSimpleName();
                        if (isAccessibilityEnabled(mContext, expectedComponentName)) {
                            mContext.startService(new Intent(mContext, NotificationAccessibilityService.class));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception while binding, such as malformed stored JSON, is printed and leaves the
            // row partly bound; exceptions thrown later inside the switch listener are not caught
            // here.
            e.printStackTrace();
        }

    }

    /**
     * Returns true when any enabled accessibility service, of any feedback type, reports an id
     * exactly equal to the given one, so the short "/." class form must match what the system
     * reports.
     */
    public boolean isAccessibilityEnabled(Context context, String id) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> runningServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);
        for (AccessibilityServiceInfo service : runningServices) {
            Log.e("ACCESSIBILITY_SERVICE", service.getId());
            if (id.equals(service.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return applist.size();
    }

    /**
     * Holds the icon, name, switch and divider views looked up once from row_apps.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_app_name;
        public ImageView app_icon;
        public SwitchCompat switch_on_off;
        public View view_split;

        public MyViewHolder(View view) {
            super(view);
            app_icon = (ImageView) view.findViewById(R.id.app_icon);
            txt_app_name = (TextView) view.findViewById(R.id.txt_app_name);
            switch_on_off = (SwitchCompat) view.findViewById(R.id.switch_on_off);
            view_split = view.findViewById(R.id.view_split);
        }
    }
}
