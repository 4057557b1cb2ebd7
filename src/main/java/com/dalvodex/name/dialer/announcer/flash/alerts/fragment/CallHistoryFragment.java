/*
 * Shows the device call log as a list, newest call first, with a button that opens the app's dial
 * pad. When the view is created and all four phone and contact permissions are held, it starts
 * loadcontact. That task turns every call from CallsProvider into a CallLogs row in the static
 * callLogsList, sorts the list by call date on the UI thread, and then calls showcalllog to attach
 * a new CallLogsAdapter. The adapter reads rows straight from the static list, so the list, the
 * adapter and the RecyclerView are class-level state shared by every instance. Without the
 * permissions the app is restarted through Share.RestartApp.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.CallLogs;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.everything.providers.android.calllog.Call;
import me.everything.providers.android.calllog.CallsProvider;

public class CallHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Static, so the list view, adapter and rows outlive this fragment instance; the adapter and
     * RefreshList read and replace callLogsList through the class name.
     */
    public static RecyclerView recyclerView;
    public static CallLogsAdapter callLogsAdapter;
    public static List<CallLogs> callLogsList = new ArrayList<>();
    public static ArrayList<String> mDataArray = new ArrayList<>();
    private static final String TAG = "CallLog";
    private static final int URL_LOADER = 1;
    /**
     * Holds the last cursor given to onLoadFinished; the load task reads calls through
     * CallsProvider, not through this cursor.
     */
    public static Cursor managedCursor;
    LinearLayout found, nofound;
    private AdView adView;
    private ImageView fab_dialpad;
    private ProgressDialog mProgressDialog;
    private int PERMISSION_CODE = 123;
    /**
     * Refilled by checkAndRequestPermissions with each of the four permissions that is not yet
     * granted.
     */
    private List<String> listPermissionsNeeded = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("call history==>","sucess");

        View view = inflater.inflate(R.layout.by_callhistory_fragment, container, false);

        // Views are looked up and the load started only when all four permissions are granted;
        // otherwise the app restarts and the inflated layout is returned with no listeners or
        // data.
        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            recyclerView = view.findViewById(R.id.recycler_view);
            found = view.findViewById(R.id.layoutcalllogs);
            nofound = view.findViewById(R.id.layoutnocontacts);
            fab_dialpad = view.findViewById(R.id.fab_dialpad);
            fab_dialpad.setOnClickListener(this);

            initialize();
        }else {
            Share.RestartApp(getActivity());
        }
        return view;
    }


    /**
     * Starts one load task; an exception thrown while starting it is only printed, and the list
     * stays as it was.
     */
    private void initialize() {
        Log.e(TAG, "initialize()");

        Log.e(TAG, "initialize() >> initialise loader");
        try {
            new  loadcontact().execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, @Nullable Bundle args) {

        switch (loaderID) {
            case URL_LOADER:
                // Returns a new CursorLoader
                return new CursorLoader(
                        getActivity(),   // Parent activity context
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

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        Log.e(TAG, "onLoadFinished");
        try {
            managedCursor = cursor;
            new loadcontact().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        Log.e(TAG, "onLoaderReset()");
    }


    /**
     * Binds one call per row. Rows come from the static callLogsList, not from the callLogList
     * constructor argument, so getItemCount and onBindViewHolder follow whichever list RefreshList
     * or the load task last put there.
     */
    public class CallLogsAdapter extends RecyclerView.Adapter<CallLogsAdapter.ViewHolder> {

        private List<String> mDataArray;
        int pos;
        Context context;

        public CallLogsAdapter(Context context, List<CallLogs> callLogList, List<String> mDataArray) {
            this.context = context;
            this.mDataArray = mDataArray;
        }

        @Override
        public CallLogsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calllog_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // pos ends up holding the last position bound, which need not be the row the user sees
            // or taps.
            pos = position;
            CallLogs callLog = callLogsList.get(position);

            // A row with a name shows it with its uppercased first letter, so "alice" gets badge
            // "A". A row with only a number shows the number with badge "U".
            if (callLog.getName() != null && !callLog.getName().equals("")) {
                holder.tv_name.setText(callLog.getName());
                holder.tv_contact_first_letter.setText("" + Character.toUpperCase(callLogsList.get(position).getName().charAt(0)));
            } else if (callLog.getNumber() != null && !callLog.getNumber().equals("")) {
                holder.tv_name.setText(callLog.getNumber());
                holder.tv_contact_first_letter.setText("U");
            } else {
                // With no name and no number, the row reads "Unknown" and its badge "U".
                holder.tv_name.setText("Unknown");
                holder.tv_contact_first_letter.setText("U");
            }

            holder.tv_time.setText(callLog.getTime());
            // The stored duration text gets an "s" appended, so "42" shows as "42s".
            holder.tv_duration.setText(callLog.getDuration() + "s");

            if (callLog.getType() != null) {
                // The type is compared as text with these three words. CallLogs is filled with
                // String.valueOf of the provider's type, so any other value shows no icon, and
                // never the icon a recycled holder last had.
                holder.iv_type.setImageDrawable(null);
                if (callLog.getType().equalsIgnoreCase("Incoming")) {
                    holder.iv_type.setImageResource(R.drawable.incomming);
                }
                if (callLog.getType().equalsIgnoreCase("Outgoing")) {
                    holder.iv_type.setImageResource(R.drawable.outgoing);
                }
                if (callLog.getType().equalsIgnoreCase("Missed")) {
                    holder.iv_type.setImageResource(R.drawable.misscall);
                }
                holder.iv_type.setVisibility(View.VISIBLE);
            } else {
                holder.iv_type.setVisibility(View.GONE);
            }


            //dial for call history.
            holder.layout_search.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View v) {

                    // Uses the position captured at bind time; because every bind sets a new
                    // listener, a recycled row dials its current call. ACTION_DIAL only opens the
                    // dialer with "tel:" plus the number filled in, and an empty number gives just
                    // "tel:".
                    CallLogs tappedCall = callLogsList.get(position);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + tappedCall.getNumber()));
                    context.startActivity(intent);

                    Log.e("positon_name", "" + tappedCall.getNumber());
                    Log.e("positon_position", "" + position);

                }
            });

            Log.e("positon", "" + position);
            Log.e("positon_name", "" + callLog.getNumber());
            Log.e("positon_name", "" + callLog.getName());
        }


        /**
         * Looks up the row views once per inflated row, so binding only sets their contents.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_name, tv_first, tv_time, tv_duration, tv_contact_first_letter;
            ImageView iv_type;
            public LinearLayout layout_search;

            public ViewHolder(View v) {
                super(v);

                tv_name = (TextView) v.findViewById(R.id.tv_name);
                tv_first = (TextView) v.findViewById(R.id.tv_first);
                tv_time = (TextView) v.findViewById(R.id.tv_time);
                iv_type = (ImageView) v.findViewById(R.id.iv_type);
                tv_duration = (TextView) v.findViewById(R.id.tv_duration);
                tv_contact_first_letter = (TextView) v.findViewById(R.id.tv_contact_first_letter);
                layout_search = (LinearLayout) v.findViewById(R.id.clicklayout);

            }
        }

        @Override
        public int getItemCount() {
            return callLogsList.size();
        }

        /**
         * Replaces the static list with the given one and redraws every row; the adapter keeps no
         * list of its own for the rows.
         */
        public void RefreshList(ArrayList<CallLogs> callLogsList, List<String> mDataArray) {
            CallHistoryFragment.callLogsList = callLogsList;
            this.mDataArray = mDataArray;
            notifyDataSetChanged();
        }

    }

    //check the data availability
    private void showcalllog() {
        // An empty list shows the no-contacts layout and hides the list layout, and any rows show
        // the reverse.
        if (callLogsList.size() == 0) {
            nofound.setVisibility(View.VISIBLE);
            found.setVisibility(View.GONE);
        } else {
            nofound.setVisibility(View.GONE);
            found.setVisibility(View.VISIBLE);
        }

        // Each call builds a new layout manager and adapter, replacing what the RecyclerView had
        // before.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        callLogsAdapter = new CallLogsAdapter(getActivity(), callLogsList, mDataArray);
        recyclerView.setAdapter(callLogsAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the dial pad button is handled; clicks from other views do nothing.
        if (v.getId() == R.id.fab_dialpad) {
            startActivity(new Intent(getActivity(), CustomDialPadActivity.class));
        }
    }

    /**
     * Rebuilds listPermissionsNeeded from the four permissions this fragment needs and returns
     * true only when none is missing. For example, with only READ_PHONE_STATE denied the list
     * holds that one entry and the result is false.
     */
    private boolean checkAndRequestPermissions() {
        listPermissionsNeeded.clear();
        int readCallLog = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG);
        int readContacts = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        int writeContacts = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS);
        int readPhoneState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        if (readCallLog != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
        }
        if (readContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (writeContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        Log.e("TAG", "listPermissionsNeeded===>" + listPermissionsNeeded);
        return listPermissionsNeeded.isEmpty();
    }

    /**
     * Loads the call log. The field initializers below run when the task is constructed, so the
     * CallsProvider query happens on the thread that calls new loadcontact(), and doInBackground
     * only converts the returned list.
     */
    private class loadcontact extends AsyncTask<Void, Integer, Void> {
        /**
         * This field shadows the static managedCursor, so code inside the task sees this one,
         * which stays null.
         */
        Cursor managedCursor = null;
        int totalvalue = 0;

        CallsProvider callsProvider = new CallsProvider(getActivity());
        List<Call> calls = callsProvider.getCalls().getList();

        public loadcontact() {
            Log.e("managedCursor1", "--> ");
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("CallLog", "onPreExecute");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }


        @Override
        protected Void doInBackground(Void... params) {
            // Clears the shared list first, so a repeated run replaces the rows instead of adding
            // to them.
            callLogsList.clear();
            for (int i = 0; i < calls.size(); i++) {

                CallLogs objContact = new CallLogs();

                // Formats the call time, for example 1700000000000 ms gives "14/11/23 10:13 PM" in
                // UTC. hh is the 12-hour hour that the "a" marker completes.
                String callTime = new SimpleDateFormat("dd/MM/yy hh:mm a").format(new Date(calls.get(i).callDate));
                objContact.setDuration(String.valueOf(calls.get(i).duration));


                String name = calls.get(i).name;
                String phNumber = calls.get(i).number;

                // A null name or number is stored as "", which onBindViewHolder treats the same as
                // a missing value.
                if (name != null) {
                    objContact.setName(name);
                } else {
                    objContact.setName("");
                }
                Log.e("callLogsList", "managedCursor name --> " + name);

                if (phNumber != null) {
                    objContact.setNumber(phNumber);
                } else {
                    objContact.setNumber("");
                }
                Log.e("callLogsList", "managedCursor phNumber --> " + phNumber);

                objContact.setType(String.valueOf(calls.get(i).type));
                objContact.setTime(callTime);
                // The raw millisecond date is kept beside the formatted text because onPostExecute
                // sorts on it.
                objContact.setCallDate(calls.get(i).callDate);
                callLogsList.add(objContact);
                totalvalue++;
                publishProgress(totalvalue);
            }
            // The reversal fixes the order of calls with equal dates, and the stable sort in
            // onPostExecute then keeps that order.
            Collections.reverse(callLogsList);
            return null;
        }


        @Override
        protected void onPostExecute (Void result){
            super.onPostExecute(result);

            // newest calls first
            Collections.sort(callLogsList, new Comparator<CallLogs>() {
                // Compares dates in reverse, so 2000 against 1000 returns -1 and the later call
                // comes first. Comparing the longs instead of subtracting them keeps the sign
                // right for any two dates.
                public int compare(CallLogs left, CallLogs right) {
                    long value1 = left.getCallDate();
                    long value2 = right.getCallDate();
                    if (value1 > value2) {
                        return -1;
                    }
                    if (value1 < value2) {
                        return 1;
                    }
                    return 0;
                }
            });

            // Runs on the UI thread, so it may touch the views; it attaches a fresh adapter over
            // the sorted list.
            showcalllog();
        }

    }

}
