/*
 * Hosts three swipeable pages (favourites, call history and contacts) in a ViewPager kept in step
 * with a TabLayout, and builds them only when the call-log, contacts and phone-state permissions
 * are all granted. The toolbar refresh button reloads the data of the visible page. The
 * call-history page is reloaded by the loadcontact task, which reads calls from CallsProvider, and
 * the contacts page by the getdata task, which reads phone rows from the contacts provider. Both
 * tasks show progress through the shared mProgressDialog field, replace the three pages in the
 * shared fragments list with new instances, and hand their sorted results to the static adapters
 * of CallHistoryFragment and ContactsFragment. Back navigation opens Splash_MenuActivity and
 * closes this screen.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.GlobalData;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;
import com.dalvodex.name.dialer.announcer.flash.alerts.fragment.CallHistoryFragment;
import com.dalvodex.name.dialer.announcer.flash.alerts.fragment.ContactsFragment;
import com.dalvodex.name.dialer.announcer.flash.alerts.fragment.FavouriteFragment;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.CallLogs;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ContactListModel;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.everything.providers.android.calllog.Call;
import me.everything.providers.android.calllog.CallsProvider;

/**
 * Acts as its own tab listener, click listener and loader callback; the view fields it uses are
 * only assigned inside the permission branch of onCreate.
 */
public class ContactDiaryActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "CallLog";
    private static final int URL_LOADER = 1;
    public static Cursor managedCursor;
    private AdView adView;
    ImageButton ibtn_refresh;
    private ImageButton ibtn_back;
    private TextView toolbartxt;
    private TabLayout tabLayout;
    /**
     * Display names from the last contacts load, kept index-aligned with contactListModelArrayList
     * and saved to TinyDB under Share.key_contact_names.
     */
    private ArrayList<String> mDataArray = new ArrayList<>();

    private ProgressDialog mProgressDialog;
    /**
     * Contact rows from the last load, one per phone number; cleared in loadData and refilled in
     * getdata.onPostExecute.
     */
    private ArrayList<ContactListModel> contactListModelArrayList = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * The same list object is handed to TabsPagerAdapter, so clearing and refilling it here also
     * changes what the adapter returns; it must hold three fragments in favourite, call history,
     * contacts order because getCount is fixed at 3.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    String str_pd_title;
    TabsPagerAdapter adapter;
    TinyDB tinyDB;

    ContactsFragment contactsFragment;
    CallHistoryFragment callHistoryFragment;
    FavouriteFragment favouriteFragment;

    /**
     * Call entries filled by loadcontact, newest first after its sort.
     */
    List<CallLogs> callLogsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_diary);

        // All four permissions must already be granted; otherwise no views, pages or listeners are
        // set up and Share.RestartApp is called instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            //resume tasks needing this permission

            tinyDB = new TinyDB(this);

            tabLayout = findViewById(R.id.tabLayout);
            viewPager = findViewById(R.id.pager);

            // Tab order must match the order of the fragments list below, since tab position and
            // page position are used interchangeably.
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_favourite));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_call_histry));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_contect));

            callHistoryFragment = new CallHistoryFragment();
            favouriteFragment = new FavouriteFragment();
            contactsFragment = new ContactsFragment();


            fragments.add(favouriteFragment);
            fragments.add(callHistoryFragment);
            fragments.add(contactsFragment);

// Creating TabPagerAdapter adapter


            adapter = new TabsPagerAdapter(getFragmentManager(), fragments);
            viewPager.setAdapter(adapter);

// Set TabSelectedListener
            tabLayout.setOnTabSelectedListener(this);

// Set ViewPagerOnPageChangeListener
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Selecting the tab that is already selected reports a reselect rather than a
                    // select, so this does not loop back through onTabSelected.
                    tabLayout.getTabAt(position).select();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            findViews();
            clickListner();

            // The banner is loaded only when Share.isNeedToAdShow reports it is needed.
            if(Share.isNeedToAdShow(getApplicationContext())) {
                GlobalData.loadAdsBanner(this, adView);
            }
        } else {
            Share.RestartApp(ContactDiaryActivity.this);
        }

    }

    /**
     * Binds the toolbar buttons and sets the fixed title; must run before clickListner, which uses
     * the buttons.
     */
    private void findViews() {
        ibtn_back = findViewById(R.id.ibtn_back);
        ibtn_refresh = findViewById(R.id.ibtn_refresh);

        toolbartxt = findViewById(R.id.toolbartxt);
        toolbartxt.setText("Contacts");
    }

    private void clickListner() {
        ibtn_back.setOnClickListener(this);
        ibtn_refresh.setOnClickListener(this);
    }

    /**
     * Moves the pager to the tapped tab; together with onPageSelected this keeps tab and page
     * positions equal.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
// on tab selected
// show respected fragment view
        viewPager.setCurrentItem(tab.getPosition());


    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Back leaves through onBackPressed; refresh reloads only the page currently shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                onBackPressed();
                break;
            case R.id.ibtn_refresh:
                try {
                    Log.e("ibtn_refresh===>", "click");

                    // The favourites page at position 0 has no reload; the tap is only logged.
                    if (viewPager.getCurrentItem() == 0) {
                        Log.e("ContectActivity", "---------pos>>0-----");

                    } else if (viewPager.getCurrentItem() == 1) {
                        Log.e("ContectActivity", "---------pos>>1-----");

                        // The page's lists are emptied and its view told to redraw before the
                        // reload starts, so old entries are not shown while the progress dialog is
                        // up.
                        callHistoryFragment.mDataArray.clear();
                        callHistoryFragment.callLogsList.clear();

                        callHistoryFragment.recyclerView.stopScroll();
                        callHistoryFragment.recyclerView.getRecycledViewPool().clear();

                        callHistoryFragment.callLogsAdapter.notifyDataSetChanged();
                        callHistoryFragment.recyclerView.invalidate();
                        // Runs the call-log task; its result replaces the pages and refreshes the
                        // call-history adapter.
                        loadCallLogs();
                    } else if (viewPager.getCurrentItem() == 2) {
                        Log.e("ContectActivity", "---------pos>>2-----");
                        // The contacts page is reached through static fields of ContactsFragment
                        // rather than through the contactsFragment instance.
                        ContactsFragment.mRecyclerView.stopScroll();
                        ContactsFragment.mRecyclerView.getRecycledViewPool().clear();

                        ContactsFragment.recyclerViewAdapter.notifyDataSetChanged();
                        ContactsFragment.mRecyclerView.invalidate();
                        loadData();

                    }
                } catch (Exception e) {
                    // The dialog may not exist yet if no task has run, hence the null check before
                    // dismissing.
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    e.printStackTrace();
                }
                break;
        }
    }

  /**
   * Wraps initialize so that a failure to start the task is logged and any open dialog is closed.
   */
  private void loadCallLogs() {
        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }


    /**
     * Starts a fresh loadcontact task; constructing it already reads the whole call list.
     */
    private void initialize() {
        Log.e(TAG, "initialize()");

        Log.e(TAG, "initialize() >> initialise loader");

        try {
            new loadcontact().execute();
        } catch (Exception e) {
            e.printStackTrace();
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private void loadData() {
        try {

            // Both lists are emptied first because getdata only appends to them; without this a
            // second refresh would list every contact twice.
            contactListModelArrayList.clear();
            mDataArray.clear();
            new getdata().execute();

        } catch (Exception e) {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
            e.printStackTrace();
            Log.e("exception", e.getMessage());
        }
    }

    /**
     * For URL_LOADER returns a loader over the whole call-log table with all columns, no filter
     * and the provider's default order; any other id gets null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
        Log.d(TAG, "onCreateLoader() >> loaderID : " + loaderID);

        switch (loaderID) {
            case URL_LOADER:
                // Returns a new CursorLoader
                return new CursorLoader(
                        this,   // Parent activity context
                        CallLog.Calls.CONTENT_URI,        // Table to query
                        null,     // Projection to return
                        null,            // No selection clause
                        null,            // No selection arguments
                        null             // Default sort order

                );
            default:
                // An invalid id was passed in
                return null;
        }
    }

    /**
     * Loaded cursors are ignored; the call entries shown come from loadcontact.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.d(TAG, "onLoaderReset()");
    }

    /**
     * Closes the progress dialog once the call entries are sorted; the list size is only logged.
     */
    private void showcalllog() {
        Log.e("calllog", "" + callLogsList.size());
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Serves the three pages from the list it is given.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragments;

        public TabsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * Positions 0 to 2 return the matching list entry; any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return fragments.get(0);
                case 1:
                    return fragments.get(1);
                case 2:
                    return fragments.get(2);
            }
            return null;
        }

        /**
         * Takes the new list reference and asks the pager to refresh; both tasks pass the
         * activity's own fragments list here.
         */
        void update(ArrayList<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        /**
         * Fixed at three pages to match the three tabs, whatever the list size.
         */
        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Reads every call, turns each into a CallLogs entry with a formatted time, sorts newest first
     * and hands the list to the call-history adapter.
     */
    private class loadcontact extends AsyncTask<Void, Integer, Void> {

        Cursor managedCursor = null;
        int totalvalue = 0;

        public loadcontact() {
            Log.e("managedCursor1", "--> ");

        }

        /**
         * These field initialisers run when the task is constructed, on the calling thread and
         * before onPreExecute, so calls is already filled when its size sets the dialog maximum.
         */
        CallsProvider callsProvider = new CallsProvider(ContactDiaryActivity.this);
        List<Call> calls = callsProvider.getCalls().getList();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG, "onPreExecute");
            mProgressDialog = new ProgressDialog(ContactDiaryActivity.this);
            mProgressDialog.setMessage("Importing Call Logs...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            // The maximum is the number of calls; the bar stays indeterminate until the first
            // progress value arrives.
            mProgressDialog.setMax(calls.size());
            mProgressDialog.show();
        }

        /**
         * Runs on the UI thread for each published count; the first one switches the bar to
         * determinate.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(values[0]);
        }

        /**
         * Writes into the activity's callLogsList, which is cleared first so repeated refreshes do
         * not pile up entries.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            callLogsList.clear();
            for (int i = 0; i < calls.size(); i++) {
                final CallLogs callLogs = new CallLogs();
                // hh is the 12-hour field that goes with the AM/PM marker a. For example, 14:05
                // formats as "02:05 PM".
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy hh:mm a");
                Date date = new Date(calls.get(i).callDate);
                String dateText = dateFormat.format(date);
                callLogs.setDuration(String.valueOf(calls.get(i).duration));
                String phNumber = calls.get(i).number;
                String callerName = calls.get(i).name;
                // A missing name or number becomes an empty string, so later display code always
                // gets non-null text.
                if (callerName != null) {
                    callLogs.setName(callerName);
                } else {
                    callLogs.setName("");
                }
                Log.e("callLogsList", "managedCursor name --> " + callerName);
                if (phNumber != null) {
                    callLogs.setNumber(phNumber);
                } else {
                    callLogs.setNumber("");
                }
                Log.e("callLogsList", "managedCursor phNumber --> " + phNumber);


                callLogs.setType(String.valueOf(calls.get(i).type));
                callLogs.setTime(dateText);
                callLogs.setCallDate(calls.get(i).callDate);
                callLogsList.add(callLogs);
                totalvalue = totalvalue + 1;

                // Publishes a running count; with 120 calls the bar goes 1, 2, up to 120 against a
                // maximum of 120.
                publishProgress(totalvalue);
            }

            // A date sort follows in onPostExecute; because that sort is stable, calls with equal
            // dates keep this reversed order.
            Collections.reverse(callLogsList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Orders by callDate descending: dates 100, 300, 200 become 300, 200, 100.
            Collections.sort(callLogsList, new Comparator<CallLogs>() {
                @Override
                public int compare(CallLogs callLogs, CallLogs t1) {
                    long leftDate = callLogs.getCallDate();
                    long rightDate = t1.getCallDate();
                    if (leftDate > rightDate) {
                        return -1;
                    } else if (leftDate < rightDate) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            showcalllog();


            CallHistoryFragment callHistoryFragment = new CallHistoryFragment();

            FavouriteFragment favouriteFragment = new FavouriteFragment();

            ContactsFragment contactsFragment = new ContactsFragment();

            // Replaces the three pages with new instances in the same order; the adapter and the
            // activity share this list.
            fragments.clear();
            fragments.add(favouriteFragment);
            fragments.add(callHistoryFragment);
            fragments.add(contactsFragment);
            adapter.update(fragments);

            // The cast holds because callLogsList is created as an ArrayList; the adapter is
            // reached through a static field of CallHistoryFragment.
            CallHistoryFragment.callLogsAdapter.RefreshList((ArrayList<CallLogs>) callLogsList, mDataArray);

            // Removes the call-log loader if one exists for URL_LOADER.
            ContactDiaryActivity.this.getLoaderManager().destroyLoader(URL_LOADER);

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Reads every phone row from the contacts provider, builds a ContactListModel and a name per
     * row, sorts both by name, stores them in TinyDB and then refreshes the contacts adapter.
     */
    private class getdata extends AsyncTask<String, Integer, String> {
        TextView text;
        Dialog dialog;
        int i = 0;
        /**
         * Row count, set in onPreExecute for the dialog maximum and set again in doInBackground.
         */
        int total;
        int totalvalue = 0;
        // After the first refresh the contacts adapter shows this activity's lists, so rows are
        // collected here off the UI thread and added to those lists in onPostExecute.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<ContactListModel> models = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog title is the stored one, or "Importing Contact..." when none is stored
            // yet; onPostExecute stores "Refreshing..." for later runs.
            str_pd_title = tinyDB.getString(Share.key_pdtitle, "Importing Contact...");

            mProgressDialog = new ProgressDialog(ContactDiaryActivity.this);
            mProgressDialog.setMessage(str_pd_title);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);

            // A separate count query on the UI thread gives the maximum before the background read
            // starts; its cursor is closed right away.
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            total = phones.getCount();
            phones.close();
            mProgressDialog.setMax(total);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(values[0]);
        }

        /**
         * Queries the same rows again, sorted by display name, and reads each row's name and
         * number.
         */
        @Override
        protected String doInBackground(String... strings) {
            Cursor phones;

            phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

            total = phones.getCount();

            Log.e("TAG", "onPreExecute: " + total);

            // There is one entry per phone row, not per contact. A contact with two numbers
            // therefore appears twice, and names are collected in the same order as the models.
            while (phones.moveToNext()) {

                String name =
                        phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // A phone row without a display name is listed as "Unknown", so the name sort in
                // onPostExecute never meets a null.
                if (name == null) {
                    name = "Unknown";
                }

                String phoneNumber =
                        phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                ContactListModel contactListModel = new ContactListModel();
                contactListModel.setName(name);
                names.add(name);
                contactListModel.setNumber(phoneNumber);
                // Looks up a contact id for each number through ContactsFragment, once per row.
                contactListModel.setId(ContactsFragment.getContactIDFromNumber(phoneNumber, ContactDiaryActivity.this));
                models.add(contactListModel);

                // Progress counts rows read; with 250 rows the bar ends at 250 of 250.
                totalvalue = totalvalue + 1;
                publishProgress(totalvalue);

                Log.e("prog", "" + totalvalue);

            }
            phones.close();

            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mDataArray.addAll(names);
            contactListModelArrayList.addAll(models);
            Log.e("dataarray", String.valueOf(mDataArray.size()));
            // Both lists are sorted by name ignoring case. compareToIgnoreCase needs every name to
            // be non-null, which doInBackground ensures.
            Collections.sort(mDataArray, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });

            // Uses the same case-insensitive key as the name sort, so "bob" comes before "Carol"
            // in both lists; both sorts are stable and start from the same order, so the i-th name
            // still matches the i-th model.
            Collections.sort(contactListModelArrayList, new Comparator<ContactListModel>() {
                @Override
                public int compare(ContactListModel contactListModel, ContactListModel t1) {
                    return contactListModel.getName().compareToIgnoreCase(t1.getName());
                }
            });

            // Saves the sorted lists under Share.key_contact and Share.key_contact_names.
            tinyDB.putListContactListModel(Share.key_contact, contactListModelArrayList);
            tinyDB.putListString(Share.key_contact_names, mDataArray);


            str_pd_title = "Refreshing...";
            tinyDB.putString(Share.key_pdtitle, str_pd_title);

            ContactsFragment contactsFragment = new ContactsFragment();

            FavouriteFragment favouriteFragment = new FavouriteFragment();

            CallHistoryFragment callHistoryFragment = new CallHistoryFragment();

            // Same page replacement as in loadcontact, in favourite, call history, contacts order.
            fragments.clear();
            fragments.add(favouriteFragment);
            fragments.add(callHistoryFragment);
            fragments.add(contactsFragment);
            adapter.update(fragments);

            // Hands the sorted lists to the contacts adapter through a static field of
            // ContactsFragment.
            ContactsFragment.recyclerViewAdapter.RefreshList(contactListModelArrayList, mDataArray);

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, opens Splash_MenuActivity with a left-in, right-out
        // animation and finishes this activity.
        startActivity(new Intent(ContactDiaryActivity.this, Splash_MenuActivity.class));
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }
}
