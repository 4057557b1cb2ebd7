/*
 * Lists the phone's contacts, one row per phone number, with buttons to create a contact or open
 * the app's dial pad. onCreateView first shows the lists cached in TinyDB. When either cached list
 * is empty it runs getdata, which reads every phone row off the UI thread and looks up a contact
 * id for each number. Back on the UI thread it sorts both lists by name, refreshes the adapter and
 * writes the lists back to TinyDB. After the adapter is built, its name and model lists are filled
 * in place, not replaced. Without permission to read and write contacts the app is restarted.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.CustomDialPadActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.adapter.ContactAdapter;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ContactListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ContactsFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the list view and adapter can be reached through the class name and outlive this
     * instance.
     */
    public static RecyclerView mRecyclerView;
    public static ContactAdapter recyclerViewAdapter;
    public static CallHistoryFragment.CallLogsAdapter callLogsAdapter;
    TinyDB tinyDB;
    LinearLayout create_contact;
    LinearLayout layoutnocontacts;
    private ImageView fab_dialpad;
    private ArrayList<ContactListModel> contactListModelArrayList;
    private ArrayList<String> mDataArray = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    String str_pd_title;
    public final static int DIALOG_DOWNLOAD_PROGRESS = 0;
    public ProgressDialog dialog;

    String TAG = "ContactsFragment";

    private void loadData() {
        try {
            // Clears the lists before the task starts, because onPostExecute adds to them and
            // does not replace them.
            contactListModelArrayList.clear();
            mDataArray.clear();
            new getdata().execute();
        } catch (Exception e) {


            // If starting the task throws, a dialog still showing from an earlier run is dismissed
            // so it does not stay over the screen.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            e.printStackTrace();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("Contact history==>","sucess");

        View view = inflater.inflate(R.layout.by_contacts_fragment, container, false);

        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {


            tinyDB = new TinyDB(getActivity());
            mRecyclerView = view.findViewById(R.id.fast_scroller_recycler);
            fab_dialpad = view.findViewById(R.id.fab_dialpad);
            layoutnocontacts = view.findViewById(R.id.layoutnocontacts);
            fab_dialpad.setOnClickListener(this);

            contactListModelArrayList = new ArrayList<>();

            // Both fields are reassigned to the cached lists before the adapter is built, so the
            // adapter holds these objects.
            contactListModelArrayList = tinyDB.getListContactListModel(Share.key_contact);
            mDataArray = tinyDB.getListString(Share.key_contact_names);

            // An empty cache for either list triggers a full import; both are cleared first so
            // names and models start out aligned.
            if (contactListModelArrayList.size() == 0 || mDataArray.size() == 0) {
                contactListModelArrayList.clear();
                mDataArray.clear();
                new getdata().execute();
            }

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter shares these list objects with getdata, which fills them on the UI thread
            // in onPostExecute. notifyDataSetChanged there then shows the new rows.
            recyclerViewAdapter = new ContactAdapter(getActivity(), mDataArray, contactListModelArrayList);
            mRecyclerView.setAdapter(recyclerViewAdapter);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

            create_contact = view.findViewById(R.id.create_contact);
            create_contact.setOnClickListener(this);
        }else {
            Share.RestartApp(getActivity());
        }

        return view;
    }

    /*Get contact id from phone number, or a random id if there is no match*/
    public static String getContactIDFromNumber(String contactNumber, Context context) {

        // Starts from a random int id, so a number with no matching contact gets a different id on
        // each call. When several contacts match, the loop keeps the _ID of the last row.
        Random rand = new Random();

        long contactId = rand.nextInt();
        // The number is percent-encoded for the lookup URI, so "+1 555" becomes "%2B1%20555".
        // Uri.encode returns null for a null number, which skips the lookup and returns the random
        // id.
        contactNumber = Uri.encode(contactNumber);

        if (contactNumber != null) {
            // define the columns I want the query to return
            String[] projection = new String[]{
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup._ID
            };
            // build the filter URI
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber);
            // query time
            Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);

            while (cursor.moveToNext()) {
                contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return String.valueOf(contactId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    /**
     * Imports every phone row behind a progress dialog that cannot be cancelled.
     */
    private class getdata extends AsyncTask<String, Integer, String> {
        Dialog dialog;
        TextView text;
        int i = 0, total;
        int totalvalue = 0;
        // The rows are collected here off the UI thread and handed to the adapter's lists in
        // onPostExecute. The context is kept so that the import still ends after the user leaves.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<ContactListModel> models = new ArrayList<>();
        Context context = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // The first import shows "Importing Contact..."; onPostExecute stores
                // "Refreshing..." under the same key, so later imports show that.
                str_pd_title = tinyDB.getString(Share.key_pdtitle, "Importing Contact...");

                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(str_pd_title);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);

                // This query only counts rows to set the progress maximum; doInBackground runs the
                // query again to read them.
                Cursor cp = getActivity().getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        null,
                        null,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

                total = cp.getCount();
                cp.close();

                mProgressDialog.setMax(total);
                if (!mProgressDialog.isShowing() && mProgressDialog != null) {
                    mProgressDialog.show();
                }
                mProgressDialog.show();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first update turns the bar from indeterminate to a count. For example, row 100
            // of 250 shows 100 against the maximum of 250 set in onPreExecute.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... params) {
            // Rows arrive ordered by display name, and onPostExecute sorts them again, ignoring
            // case.
            Cursor cp = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            total = cp.getCount();
            while (cp != null && cp.moveToNext()) {
                String name = cp.getString(cp.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cp.getString(cp.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (name == null) {
                    name = "Unknown";
                }

                ContactListModel model = new ContactListModel();
                model.setName(name);
                // One entry is added for each phone row, so a contact with two numbers appears
                // twice. A row without a display name is listed as "Unknown".
                names.add(name);
                model.setNumber(number);

                // Each row runs its own PhoneLookup query, so the import makes one extra query per
                // phone number.
                model.setId(getContactIDFromNumber(number, context));

                models.add(model);
                totalvalue++;
                publishProgress(totalvalue);
                Log.e("prog", "" + totalvalue);
            }
            cp.close();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The adapter's lists are changed only here, on the UI thread; doInBackground touched
            // only names and models.
            mDataArray.addAll(names);
            contactListModelArrayList.addAll(models);

            Collections.sort(mDataArray, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });
            // Both lists start in the same order and are sorted on the same names by
            // Collections.sort, which is stable, so the name at position i matches model i.
            Collections.sort(contactListModelArrayList, new Comparator<ContactListModel>() {
                @Override
                public int compare(ContactListModel o1, ContactListModel o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            recyclerViewAdapter.notifyDataSetChanged();
            // Writes the sorted lists back, so the next onCreateView can show them without
            // importing.
            tinyDB.putListContactListModel(Share.key_contact, contactListModelArrayList);
            tinyDB.putListString(Share.key_contact_names, mDataArray);
            str_pd_title = "Refreshing...";
            tinyDB.putString(Share.key_pdtitle, str_pd_title);

            // An empty result hides the list and shows the no-contacts layout.
            if (mDataArray.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                layoutnocontacts.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                layoutnocontacts.setVisibility(View.GONE);
            }

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // create_contact opens the system screen for inserting or editing a contact, fab_dialpad
        // opens the app's dial pad, and other ids do nothing.
        switch (v.getId()) {
            case R.id.create_contact:
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                startActivity(intent);
                break;
            case R.id.fab_dialpad:
                startActivity(new Intent(getActivity(), CustomDialPadActivity.class));
                break;
        }
    }

}
