/*
 * Shows the device's phone contacts in an alphabetically indexed list and, depending on an intent
 * extra, either opens the dialer for a tapped contact or adds its number to a block list that is
 * saved. onCreate requires both contact permissions, loads a cached contact list and name list
 * from TinyDB, and starts the getdata task to query the contacts provider when either cache is
 * empty or the user asks for a refresh. getdata reads phone rows off the UI thread, then on the UI
 * thread appends them to the two lists it shares with the RecyclerViewAdapter, sorts both, saves
 * them back to TinyDB and switches between the list and an empty-state layout. Block choices go
 * into the shared Share.blocknumberlist, which is written to TinyDB before the activity finishes.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.adapter.RecyclerViewAdapter;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.BlockModel;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ContactListModel;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ContactListActivity extends AppCompatActivity {

    /**
     * Empty-state layout, shown in place of the list when a load ends with no contacts.
     */
    LinearLayout layoutnocontacts;
    IndexFastScrollRecyclerView mRecyclerView;
    RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Row models backing the adapter. After the adapter is built, this same list object is
     * cleared, appended to and sorted in place, so the adapter sees each change once notified.
     */
    private ArrayList<ContactListModel> contactListModelArrayList;
    TinyDB tinyDB;
    /**
     * Contact names handed to the adapter alongside the models. Each fresh load appends names in
     * the same order as the models.
     */
    private ArrayList<String> mDataArray = new ArrayList<>();
    /**
     * Progress dialog shared by getdata, which builds it in onPreExecute, and by onCreateDialog,
     * which replaces it for getcontact.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Id passed to showDialog and dismissDialog; onCreateDialog builds a dialog only for this
     * value.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Progress title, read from TinyDB. The first import uses the default "Importing Contact...",
     * and after any load completes "Refreshing..." is stored for later runs.
     */
    String str_pd_title;

    SQLiteDatabase db;
    private String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "CONTACTTABLE"
            + " ( Contact_name VARCHAR2,Contact_number INTEGER );";
    private String DELETE_TABLE = "TRUNCATE TABLE IF EXISTS "
            + "CONTACTTABLE"
            + ";";

    public ProgressDialog dialog;
    ProgressDialog mprogressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);

        // Both READ_CONTACTS and WRITE_CONTACTS must be granted. Otherwise Share.RestartApp runs
        // and none of the views, lists or listeners below are set up.
        if (ContextCompat.checkSelfPermission(ContactListActivity.this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ContactListActivity.this,
                        Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            layoutnocontacts = findViewById(R.id.layoutnocontacts);
            tinyDB = new TinyDB(this);
            ImageView back = findViewById(R.id.back);
            mRecyclerView = findViewById(R.id.fast_scroller_recycler);
            LinearLayout moreapp = findViewById(R.id.iv_moreapp);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // This view acts as the refresh control that reloads every contact from the provider.
            moreapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Refresh clears the lists the adapter holds before reloading, and tells the
                        // adapter. stopScroll keeps the view from binding rows while they are empty.
                        contactListModelArrayList.clear();
                        mDataArray.clear();
                        mRecyclerView.stopScroll();
                        recyclerViewAdapter.notifyDataSetChanged();
                        new getdata().execute();
                    } catch (Exception e) {
                        // The progress dialog only exists once getdata has run, so on a first-time
                        // failure it is still null and nothing is dismissed.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }
            });

            contactListModelArrayList = new ArrayList<>();
            // The cached lists replace the empty list created just above, so the adapter built
            // further down wraps whatever TinyDB returned.
            contactListModelArrayList = tinyDB.getListContactListModel(Share.key_contact);
            mDataArray = tinyDB.getListString(Share.key_contact_names);

            // If either cache is empty, both are cleared so the two lists stay in step before
            // getdata appends to them. execute runs onPreExecute at once, which shows the progress
            // dialog. onPostExecute is posted to the UI thread and runs only after onCreate
            // returns, so by then recyclerViewAdapter has been assigned.
            if (contactListModelArrayList.size() == 0 || mDataArray.size() == 0) {
                contactListModelArrayList.clear();
                mDataArray.clear();
                new getdata().execute();
            }

            Log.e("size", "" + contactListModelArrayList.size());


            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The adapter receives the same list references that getdata later fills, which is why
            // notifyDataSetChanged is enough to show new rows.
            recyclerViewAdapter = new RecyclerViewAdapter(this, mDataArray, contactListModelArrayList);
            mRecyclerView.setAdapter(recyclerViewAdapter);
            mRecyclerView.setHasFixedSize(false);

            // set Fast Scroll Text Size
            mRecyclerView.setIndexTextSize(17);
            mRecyclerView.setIndexBarColor("#33334c");
            mRecyclerView.setIndexBarCornerRadius(0);
            mRecyclerView.setIndexBarTransparentValue((float) 0.4);
            mRecyclerView.setIndexbarMargin(0);
            mRecyclerView.setIndexbarWidth(45);
            mRecyclerView.setPreviewPadding(0);
            mRecyclerView.setIndexBarTextColor("#FFFFFF");
            mRecyclerView.setIndexBarVisibility(true);
            mRecyclerView.setIndexbarHighLateTextColor("#33334c");
            mRecyclerView.setIndexBarHighLateTextVisibility(true);


            recyclerViewAdapter.setOnclick(new RecyclerViewAdapter.onItemclick() {
                @Override
                public void onItemclick(View view, int pos) {

                    // pos indexes the name-sorted model list, the order the adapter displays.
                    ContactListModel contactListModel = contactListModelArrayList.get(pos);
                    final BlockModel blockModel = new BlockModel();

                    blockModel.setName(contactListModel.getName());

                    // Spaces and then dashes are stripped, and "+91" is prefixed when it is
                    // missing. For example, "98765 43210" becomes "9876543210" and is stored as
                    // "+919876543210", while "+91 98765-43210" becomes "+919876543210" unchanged.
                    // The check below uses the number with spaces removed, and dashes never come
                    // before "+91", so both forms give the same result.
                    String newnumber = contactListModel.getNumber().replaceAll(" ", "").trim();
                    String newstr = newnumber.replaceAll("-", "");

                    Log.e("NEW", "onItemclick: " + contactListModel.getNumber().replaceAll(" ", "").trim() + "newnumberis===>" + newstr);

                    if (!contactListModel.getNumber().replaceAll(" ", "").trim().startsWith("+91")) {
                        blockModel.setNumber("+91" + newstr);
                    } else {
                        blockModel.setNumber(newstr);
                    }
                    // A missing or zero "block" extra means dial mode. Any other value shows the
                    // block confirmation.
                    int block = getIntent().getIntExtra("block", 0);
                    if (block == 0) {
                        // The dialer opens only when the SIM is ready and Share.isCallContact is
                        // set. It receives the number with spaces removed but dashes kept and no
                        // prefix added, and Share.isCallContactonStop is cleared before it starts.
                        if (isTelephonyEnabled()) {
                            if (Share.isCallContact) {
                                Share.isCallContactonStop = false;
                                Intent Dialer = new Intent(Intent.ACTION_DIAL);
                                Dialer.setData(Uri.parse("tel:" + newnumber));
                                startActivity(Dialer);
                            } else {
                                Log.e("TAG", "onItemclick: Not supported");
                            }
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ContactListActivity.this, R.style.AppCompatAlertDialogStyle);
                        builder.setMessage("Are you sure want to block contact ?");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                boolean blockflag = true;
                                // The number is stripped to bare digits and re-prefixed inside the
                                // loop, so every comparison uses the "+91" form. Example:
                                // "+919876543210" splits on "+91" into "" and "9876543210";
                                // parts[1] is taken, and the first loop pass turns it back into
                                // "+919876543210".
                                String number = blockModel.getNumber().replace(" ", "").trim().replace("-", "").trim();
                                Log.e("Block", "onClick: " + number);
                                if(number.startsWith("+91")){
                                    String[] parts = number.split("\\+91");
                                    number = parts[1].trim();
                                }

                                // With an empty block list the loop never runs, blockflag stays
                                // true, and the contact is added.
                                for (int i = 0; i < Share.blocknumberlist.size(); i++) {
                                    Log.e("onClick: ", "neww blockModel.getNumber()--> " + blockModel.getNumber());
                                    if(!number.startsWith("+91")){
                                        number = "+91"+number;
                                    }
                                    Log.e("onClick: ", "neww blocknumberlist getNumber()--> " + Share.blocknumberlist.get(i).getNumber() + " is equal" + number);
                                    // A match means the number is already in the list: the loop
                                    // stops, a toast is shown, and nothing is added.
                                    if (number.equals(Share.blocknumberlist.get(i).getNumber())) {
                                        blockflag = false;
                                        break;
                                    } else {
                                        blockflag = true;
                                    }
                                }

                                if (blockflag) {
                                    Share.blocknumberlist.add(blockModel);
                                } else {
                                    Toast.makeText(ContactListActivity.this, "Already Blocked", Toast.LENGTH_SHORT).show();
                                }

                                // The whole block list is saved under key_blocklist, even when
                                // nothing changed, and then the activity closes in both cases.
                                tinyDB.putListBlockModel(Share.key_blocklist, Share.blocknumberlist);
                                dialog.dismiss();
                                ContactListActivity.this.finish();
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                    }
                }
            });


        } else {
            Share.RestartApp(ContactListActivity.this);
        }

    }

    /**
     * Reports true only when the telephony service exists and the SIM is in the ready state, so
     * devices without a usable SIM never reach the dialer.
     */
    private boolean isTelephonyEnabled() {
        TelephonyManager telephonyManager = (TelephonyManager)
                getSystemService(TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState()
                == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Loads every phone row from the contacts provider and shows progress in mProgressDialog. The
     * UI-thread steps (onPreExecute, onProgressUpdate, onPostExecute) touch the views and shared
     * lists. doInBackground only fills this task's own names and models lists.
     */
    private class getdata extends AsyncTask<String, Integer, String> {

        Dialog dialog;
        TextView text;
        int total;
        int i = 0;
        int totalvalue = 0;
        // Rows are collected here off the UI thread and added to the adapter's lists in
        // onPostExecute.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<ContactListModel> models = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            str_pd_title = tinyDB.getString(Share.key_pdtitle, "Importing Contact...");
            mProgressDialog = new ProgressDialog(ContactListActivity.this);
            mProgressDialog.setMessage(str_pd_title);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            // A separate count query on the UI thread sets the progress maximum, and its cursor is
            // closed right away. The bar stays indeterminate until the first progress update.
            Cursor count = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                            + " ASC");
            total = count.getCount();
            count.close();
            mProgressDialog.setMax(total);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first update switches the bar to determinate, so it moves from spinning to
            // showing a count.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... strings) {

            Cursor response = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                            + " ASC");
            // The count is read again from the cursor that is actually walked, in case contacts
            // changed since onPreExecute.
            total = response.getCount();
            Log.e("TAG", "onPreExecute: " + total);

            // The adapter's lists are left alone here, since the UI may still be reading them.
            // Callers clear them first so rows are not duplicated when onPostExecute adds these.
            while (response.moveToNext()) {
                String name = response.getString(response.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = response.getString(response.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Rows without a display name are listed as "Unknown", which keeps both sort
                // comparators free of null names.
                if (name == null) {
                    name = "Unknown";
                }
                ContactListModel contactListModel = new ContactListModel();
                contactListModel.setName(name);
                names.add(name);
                contactListModel.setNumber(number);
                // Each row makes its own PhoneLookup query, so N phone rows cost N+2 provider
                // queries in total.
                contactListModel.setId(getContactIDFromNumber(number, ContactListActivity.this));
                models.add(contactListModel);
                totalvalue++;

                // Reports how many rows have been handled so far. For example, after the third row
                // the bar shows 3 of total.
                publishProgress(totalvalue);
                Log.e("prog", "" + totalvalue);
            }
            response.close();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The collected rows are appended on the UI thread, the only place the adapter's lists
            // change during a load.
            mDataArray.addAll(names);
            contactListModelArrayList.addAll(models);

            Log.e("dataarray", String.valueOf(mDataArray.size()));

            // Both lists are sorted by the same case-insensitive name key. Names were appended in
            // the same order as the models, and Collections.sort is stable, so after a fresh load
            // index i of mDataArray names the model at index i.
            Collections.sort(mDataArray, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    return s.compareToIgnoreCase(t1);
                }
            });

            Collections.sort(contactListModelArrayList, new Comparator<ContactListModel>() {
                @Override
                public int compare(ContactListModel contactListModel, ContactListModel t1) {
                    // doInBackground lists a contact without a display name as "Unknown", so no
                    // name is null here.
                    return contactListModel.getName().compareToIgnoreCase(t1.getName());
                }
            });

            recyclerViewAdapter.notifyDataSetChanged();

            // The sorted lists are cached so that later launches show them without querying the
            // provider.
            tinyDB.putListContactListModel(Share.key_contact, contactListModelArrayList);
            tinyDB.putListString(Share.key_contact_names, mDataArray);
            str_pd_title = "Refreshing...";
            tinyDB.putString(Share.key_pdtitle, str_pd_title);

            // The list and the empty-state layout are toggled by the name count.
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

    /**
     * Builds the progress dialog requested through showDialog and stores it in mProgressDialog,
     * where getcontact's progress updates look for it. Any other id yields no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog = new ProgressDialog(ContactListActivity.this);
                mProgressDialog.setMessage("waiting 5 minutes..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    // Falls back to a random id when no contact matches the number.
    public static String getContactIDFromNumber(String contactNumber, Context context) {
        // The random fallback is an int widened to long, so it may be negative, such as "-1234".
        long phoneContactID = new Random().nextInt();
        // The number is URL-encoded into the PhoneLookup filter URI, and only DISPLAY_NAME and _ID
        // are requested.
        Cursor contactLookupCursor = context.getContentResolver().
                query(Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(contactNumber)),
                        new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                                ContactsContract.PhoneLookup._ID},
                        null, null, null);
        // When several contacts match, the _ID of the last row wins.
        while (contactLookupCursor.moveToNext()) {
            phoneContactID = contactLookupCursor.getLong(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
        }
        contactLookupCursor.close();

        return String.valueOf(phoneContactID);
    }

    /**
     * Loads a contact's stored photo as a Bitmap from the contact's photo directory. It returns
     * null when the query gives no cursor, no row or an empty blob, and the finally block closes
     * the cursor even if decoding throws.
     */
    public Bitmap openPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = this.getContentResolver().query(photoUri,
                new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Loads every phone row with its photo URI through the activity-managed dialog
     * DIALOG_DOWNLOAD_PROGRESS. It appends each row to the adapter's lists from doInBackground,
     * then sorts, saves and updates the views in onPostExecute.
     */
    private class getcontact extends AsyncTask<Void, Integer, Void> {

        Dialog dialog;
        TextView text;
        int total;
        int i = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog routes this id to onCreateDialog, which creates the dialog and points
            // mProgressDialog at it.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected Void doInBackground(Void... params) {

            Cursor response = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                            + " ASC");
            total = response.getCount();
            Log.e("TAG", "onPreExecute: " + total);

            while (response.moveToNext()) {
                String name = response.getString(response.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = response.getString(response.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // The photo URI column is kept as a string on the model, and openPhoto is not
                // involved.
                String photo = response.getString(response.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                ContactListModel contactListModel = new ContactListModel();
                contactListModel.setName(name);
                mDataArray.add(name);
                contactListModel.setNumber(number);
                contactListModel.setPhoto(photo);
                contactListModel.setId(getContactIDFromNumber(number, ContactListActivity.this));
                contactListModelArrayList.add(contactListModel);
            }
            response.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

            Log.e("dataarray", String.valueOf(mDataArray.size()));

            Collections.sort(mDataArray, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    return s.compareToIgnoreCase(t1);
                }
            });

            Collections.sort(contactListModelArrayList, new Comparator<ContactListModel>() {
                @Override
                public int compare(ContactListModel contactListModel, ContactListModel t1) {
                    return contactListModel.getName().compareToIgnoreCase(t1.getName());
                }
            });

            recyclerViewAdapter.notifyDataSetChanged();

            tinyDB.putListContactListModel(Share.key_contact, contactListModelArrayList);
            tinyDB.putListString(Share.key_contact_names, mDataArray);

            if (contactListModelArrayList.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                layoutnocontacts.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                layoutnocontacts.setVisibility(View.GONE);
            }

            // Dismissed with the same id used in onPreExecute, so the managed dialog is found
            // again.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The toolbar back button also ends up here, so both ways of leaving clear
     * Share.isCallContactonStop after the activity starts finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Share.isCallContactonStop = false;
    }

}
