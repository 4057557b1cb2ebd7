/*
 * Keeps a list of blocked phone numbers and lets the user add and remove them. The activity shows
 * the shared static Share.blocknumberlist, AddBlockDialog adds a ten-digit number with +91 in
 * front, and CallLogsAdapter lists each entry with an unblock button. onResume reloads the list
 * from TinyDB under Share.key_blocklist, and each add or unblock writes the whole list back under
 * that key, so the static list and the stored copy move together. The contact icon in the dialog
 * asks for contact permissions and, once both are granted, opens ContactListActivity;
 * onRequestPermissionsResult finishes that path when a prompt was needed.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BlockedNumberContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodex.name.dialer.announcer.flash.alerts.ApplicationClass;
import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.BlockModel;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ISD;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import static com.dalvodex.name.dialer.announcer.flash.alerts.common.Share.blocknumberlist;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.Share.key_blocklist;

/**
 * Both inner classes are non-static, so they read and write the activity's views, tinyDB and
 * adapter fields directly; they must be created after findViews and initViews have filled those
 * fields.
 */
public class CallBlockActivity extends AppCompatActivity {
    AddBlockDialog addblockdialog;
    ImageView back, addblock;
    LinearLayout listdata, nolistdata;
    TextView noblock;
    /**
     * Request code for the second contact-permission request made from onRequestPermissionsResult;
     * a grant under it opens the contact list just as code 1 does.
     */
    private final int BLOCKER_PERMISSION_CODE = 18;
    RecyclerView recyclerView;
    CallLogsAdapter callLogsAdapter;
    TinyDB tinyDB;
    /**
     * Set in onCreate and used as the Context for the inner classes' toasts, dialogs and adapter.
     */
    private Activity activity;
    /**
     * Each entry becomes one "+code name" item in the dialog's country spinner; when the list is
     * empty the spinner gets no items.
     */
    private List<ISD> isdList = new ArrayList<>();
    private List<String> listPermissionsNeeded = new ArrayList<>();
    ImageView iv_contact_diary;
    /**
     * Assigned in AddBlockDialog.onCreate, which runs on the dialog's first show, so any code
     * reading it from the activity depends on the dialog having been shown once.
     */
    EditText et_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_block);

        activity = CallBlockActivity.this;
        // findViews must run first, because initViews attaches listeners and the adapter to the
        // views it looks up.
        findViews();
        initViews();

    }

    private void findViews() {
        back = (ImageView) findViewById(R.id.back);
        addblock = (ImageView) findViewById(R.id.iv_add);
        listdata = (LinearLayout) findViewById(R.id.listdata);
        nolistdata = (LinearLayout) findViewById(R.id.nolistadata);
        noblock = (TextView) findViewById(R.id.noblock);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_blocklist);
    }

    private void initViews() {
        // TinyDB is the store that onResume reads the block list from and that adding or
        // unblocking writes it back to.
        tinyDB = new TinyDB(this);

        addblockdialog = new AddBlockDialog(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter binds and counts from Share.blocknumberlist itself, so when onResume later
        // reassigns that static field, a notify is enough to show the new list.
        callLogsAdapter = new CallLogsAdapter(this, Share.blocknumberlist);
        recyclerView.setAdapter(callLogsAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Dialog.cancel() fires this listener, which happens after a number is added through the
        // block button; dismissing with the cancel button does not fire it.
        addblockdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                //to update add list adapter
                callLogsAdapter.notifyDataSetChanged();
            }
        });

        addblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addblockdialog.show();
            }
        });

    }

    /**
     * The "block" extra with value 1 is how this screen marks the contact list it opens.
     */
    private void openContactList() {
        Intent intent = new Intent(activity, ContactListActivity.class);
        intent.putExtra("block", 1);
        startActivity(intent);
    }

    /**
     * Returns true only when both READ_CONTACTS and WRITE_CONTACTS are already granted. Otherwise
     * it starts the system prompt under the given code and returns false, and the answer arrives
     * later in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissionsnewContact(int permissionCODE) {
        int readContact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int writeContact = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);

        if (readContact != PackageManager.PERMISSION_GRANTED
                || writeContact != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
            }, permissionCODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The platform hands back empty arrays when a permission request is interrupted, so there
        // is nothing to act on.
        if (permissions.length == 0) {
            return;
        }
        // Starts true and turns false at the first result that is not PERMISSION_GRANTED.
        boolean allPermissionsGranted = true;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        if (!allPermissionsGranted) {
            // Set when a permission is still denied and no rationale can be shown, which is the
            // state the user reaches by choosing not to be asked again.
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                // While a rationale can still be shown, request code 1 asks once more straight
                // away, under BLOCKER_PERMISSION_CODE, so a second plain denial is not asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                    if (requestCode == 1)
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS
                        }, BLOCKER_PERMISSION_CODE);
                } else {
                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if (somePermissionsForeverDenied) {
                // The settings dialog appears only for the first request code. A permanent denial
                // under BLOCKER_PERMISSION_CODE ends with no further prompt.
                if (requestCode == 1) {
                    // The buttons are swapped: the positive "Cancel" does nothing, and the
                    // negative "Ok" opens this app's settings page so the user can grant the
                    // permissions there. setCancelable(false) leaves those buttons as the only way
                    // out.
                    final AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage("Please allow permission for contacts. ")
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setCancelable(false)
                            .create();
                    alertDialog.show();
                }
            }

        } else if (requestCode == 1 || requestCode == BLOCKER_PERMISSION_CODE) {
            // Granted from the prompt that the contact icon opened, so the contact list opens.
            openContactList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "onActivityResult");
        // Request code 2 adds the number currently typed in et_number to the system block list.
        // Any exception, including one raised when the app cannot write there, is caught and only
        // printed.
        if (requestCode == 2) {
            try {
                Log.e("onActivityResult", "applied");
                // BlockedNumberContract exists only from API 24 (N), so older devices skip the
                // insert.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ContentValues values = new ContentValues();
                    // The stored number is "+91" plus the trimmed field text; for example,
                    // 9876543210 is stored as +919876543210.
                    values.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, "+91" + et_number.getText().toString().trim());
                    Uri uri = getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
                    Log.e("block uri", "--> " + uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ad loading is started again on each resume until the application object reports it as
        // loaded.
        if (!ApplicationClass.getInstance().isLoaded()) {
            ApplicationClass.getInstance().LoadAds();
        }

        // Replaces the static list with the stored copy each time the screen returns, for example
        // after the contact list may have changed it. The layouts are then switched: an empty list
        // shows nolistdata and hides listdata.
        Share.blocknumberlist = tinyDB.getListBlockModel(Share.key_blocklist);
        if (Share.blocknumberlist.size() == 0) {
            nolistdata.setVisibility(View.VISIBLE);
            listdata.setVisibility(View.GONE);
        } else {
            nolistdata.setVisibility(View.GONE);
            listdata.setVisibility(View.VISIBLE);
        }
        Log.e("block", String.valueOf(Share.blocknumberlist.size()));
        // noty() only calls notifyDataSetChanged, which makes the adapter re-read the reassigned
        // static list.
        callLogsAdapter.noty();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dialog for typing a number to block. It writes into the activity's et_number and
     * iv_contact_diary fields, and it updates the activity's list, store and adapter on each
     * successful block.
     */
    public class AddBlockDialog extends Dialog {
        TextView tv_block, tv_cancel;
        Context context;
        MaterialSpinner materialSpinner;

        InputFilter filter;
        /**
         * Characters that are rejected while the field is still empty.
         */
        String blockCharacterSet = "0π!ŸŒœ~`€@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
        /**
         * Filled once in onCreate from isdList and handed to the spinner.
         */
        List<String> countrilist = new ArrayList<>();

        public AddBlockDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // FEATURE_NO_TITLE must be requested before setContentView,
            // or the window throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(true);
            setCanceledOnTouchOutside(false);

            // The transparent window background lets the dialog layout's own shape show instead of
            // the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_addblock);

            // Stretches the dialog to the full screen width; ADJUST_RESIZE then shrinks it so the
            // keyboard does not cover the input field.
            WindowManager.LayoutParams para = getWindow().getAttributes();
            para.width = ViewGroup.LayoutParams.FILL_PARENT;
            getWindow().setAttributes(para);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims what is behind the dialog to half brightness.
            lp.dimAmount = 0.50f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            materialSpinner = (MaterialSpinner) findViewById(R.id.spiner);
            et_number = findViewById(R.id.et_number);
            iv_contact_diary = findViewById(R.id.iv_contact_diary);
            tv_block = (TextView) findViewById(R.id.tv_block);
            tv_cancel = (TextView) findViewById(R.id.tv_cancel);
            et_number.requestFocus();
            iv_contact_diary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the permission check, so the permission prompt or
                    // the contact list appears over the activity alone.
                    addblockdialog.dismiss();
                    if (checkAndRequestPermissionsnewContact(1)) {
                        openContactList();
                    }
                }
            });

            // Runs before the LengthFilter on every edit. Returning "" drops the insert, returning
            // source keeps it, and returning null (reached when start equals end, as on a
            // deletion) accepts the change unchanged.
            filter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Only while the field is empty, an insert whose whole text appears inside
                    // blockCharacterSet is dropped.
                    if (et_number.getText().length() == 0) {
                        for (int k = start; k < end; k++) {

                            if (blockCharacterSet.contains("" + source)) {
                                return "";
                            }
                        }
                    }
                    // Every inserted character is checked. Pasted text is accepted whole only when
                    // it is all digits.
                    if (start < end) {
                        CharSequence dest_chars = source.subSequence(start, end);

                        if (TextUtils.isDigitsOnly(dest_chars)) {
                            return source;
                        } else {
                            return "";
                        }
                    }
                    return null;
                }
            };
            // The length cap of 10 matches the exact ten-digit check in the block button, so the
            // only length the field can't reach by typing is too short.
            et_number.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});
            if (isdList.size() > 0) {
                for (int i = 0; i < isdList.size(); i++) {
                    ISD isd = isdList.get(i);
                    String s = "+" + isd.getCode() + " " + isd.getName();
                    countrilist.add(s);
                }
            }
            materialSpinner.setItems(countrilist);
            tv_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("number", et_number.getText().toString());
                    String number = et_number.getText().toString();
                    try {
                        // Empty input and any length other than 10 each get their own toast, and
                        // the dialog stays open in both cases.
                        if (number.isEmpty()) {
                            Toast.makeText(activity, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                        } else {
                            if (number.length() == 10) {
                                // Spaces are removed before the prefix is added, so the compared
                                // and saved value is "+91" plus ten digits.
                                String str = et_number.getText().toString().replace(" ", "").trim();

                                Log.e("onClick: ", "before str2 --> " + str);

                                Log.e("onClick: ", "after str2 --> " + str);

                                String prefixedNumber = "+91" + str;

                                // Stored numbers without +91 get it added only for this
                                // comparison. For example, a saved "9876543210" and a typed
                                // 9876543210 both compare as +919876543210, so isNew becomes false
                                // and the loop stops at the match.
                                Boolean isNew = true;
                                for (int i = 0; i < blocknumberlist.size(); i++) {
                                    String storedNumber = blocknumberlist.get(i).getNumber();
                                    if (!storedNumber.startsWith("+91")) {
                                        storedNumber = "+91" + storedNumber;
                                    }
                                    if (prefixedNumber.equals(storedNumber)) {
                                        isNew = false;
                                        break;
                                    } else {
                                        isNew = true;
                                    }
                                }

                                // The name is left blank, and the adapter shows a blank name as
                                // "Unknown".
                                BlockModel callLogsPOJO = new BlockModel();
                                callLogsPOJO.setName("");
                                callLogsPOJO.setNumber(prefixedNumber);

                                // A new number is appended and the dialog is dismissed here. A
                                // duplicate only raises a toast, but the steps below still run in
                                // both cases, so the dialog closes either way.
                                if (isNew) {
                                    blocknumberlist.add(callLogsPOJO);
                                    addblockdialog.dismiss();
                                } else {
                                    Toast.makeText(activity, "Already Blocked", Toast.LENGTH_SHORT).show();
                                }

                                for (int i = 0; i < blocknumberlist.size(); i++) {
                                    Log.e("onClick: ", "i --> " + i + " item --> " + blocknumberlist.get(i));
                                }

                                // The whole list is written back under Share.key_blocklist even
                                // when nothing was added, which keeps the store and the static
                                // list the same.
                                tinyDB.putListBlockModel(key_blocklist, blocknumberlist);
                                Log.e("block", String.valueOf(blocknumberlist.size()));
                                // A fresh adapter replaces the field the activity's cancel
                                // listener uses, so the notify fired by cancel() below reaches
                                // this new adapter.
                                callLogsAdapter = new CallLogsAdapter(activity, blocknumberlist);

                                recyclerView.setAdapter(callLogsAdapter);
                                if (blocknumberlist.size() == 0) {
                                    nolistdata.setVisibility(View.VISIBLE);
                                    listdata.setVisibility(View.GONE);
                                } else {
                                    nolistdata.setVisibility(View.GONE);
                                    listdata.setVisibility(View.VISIBLE);
                                }
                                callLogsAdapter.noty();
                                et_number.setText("");
                                // cancel() fires the OnCancelListener set in initViews; the
                                // following dismiss() has no further effect because cancel already
                                // dismisses the dialog.
                                cancel();
                                dismiss();
                            } else
                                Toast.makeText(activity, "Please enter 10 digit", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("block2", String.valueOf(blocknumberlist.size()) + "gggg" + e);
                    }

                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain dismiss does not fire the cancel listener, so this refreshes the
                    // adapter directly and clears the field for the next opening.
                    dismiss();
                    callLogsAdapter.noty();
                    et_number.setText("");
                }
            });
        }
    }

    /**
     * Binds each blocked entry to a row and confirms unblocking with a dialog. It reads
     * Share.blocknumberlist rather than the list passed to its constructor, so it always follows
     * the static field.
     */
    public class CallLogsAdapter extends RecyclerView.Adapter<CallLogsAdapter.ViewHolder> {
        Context context;
        /**
         * Kept from the constructor, but binding and counting read Share.blocknumberlist instead.
         */
        private List<BlockModel> callLogsList;

        public CallLogsAdapter(Context context, List<BlockModel> list) {
            this.callLogsList = list;
            this.context = context;


        }

        @Override
        public CallLogsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blick_list_item, parent, false);

            return new ViewHolder(v);
        }

        /**
         * Public wrapper the activity and dialog call to refresh every row.
         */
        public void noty() {
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Each bind toggles the empty and list layouts again, so the layouts stay in step
            // whenever rows are redrawn.
            Log.e("block", String.valueOf(Share.blocknumberlist.size()));
            if (Share.blocknumberlist.size() == 0) {
                nolistdata.setVisibility(View.VISIBLE);
                listdata.setVisibility(View.GONE);
            } else {
                nolistdata.setVisibility(View.GONE);
                listdata.setVisibility(View.VISIBLE);
            }
            BlockModel blockModel = Share.blocknumberlist.get(position);
            Log.e("log", blockModel.getNumber());
            // A null name or an empty name both show "Unknown".
            if (blockModel.getName() != null) {
                if (blockModel.getName().equalsIgnoreCase("")) {
                    holder.tv_name.setText("Unknown");
                } else {
                    holder.tv_name.setText(blockModel.getName());
                }
            } else {
                holder.tv_name.setText("Unknown");
            }
            if (blockModel.getNumber() != null) {
                if (!blockModel.getNumber().trim().equals("")) {
                    // Numbers containing +91 are shown as "+91" plus the text after the first +91.
                    // For example, "+91 98765 43210" loses its spaces, becomes +919876543210,
                    // splits into "" and "9876543210", and shows as +919876543210. A blank number
                    // leaves the row's number text unchanged.
                    String number = blockModel.getNumber().replace(" ", "").trim();
                    if (number.contains("+91"))
                        holder.tv_number.setText("+91" + number.split("\\+91")[1]);
                    else
                        holder.tv_number.setText(number);
                }
            }

            Log.e("NAme", "onBindViewHolder: " + holder.tv_number.getText().toString() + " name is ---->" + holder.tv_name.getText().toString());

            // The listener keeps the position from bind time, and a full notifyDataSetChanged
            // after each removal rebinds every row, so later taps use fresh positions.
            holder.tv_unblock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);

                    alertDialogBuilder.setMessage("Are you sure want to unblock number?");

                    // set positive button: Yes message
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Removes the entry, rebinds all rows, saves the shortened list under
                            // the same key, and shows the empty layout once the last entry is
                            // gone.
                            Share.blocknumberlist.remove(position);
                            notifyDataSetChanged();
                            tinyDB.putListBlockModel(key_blocklist, Share.blocknumberlist);
                            if (Share.blocknumberlist.size() == 0) {
                                nolistdata.setVisibility(View.VISIBLE);
                                listdata.setVisibility(View.GONE);
                            } else {
                                nolistdata.setVisibility(View.GONE);
                                listdata.setVisibility(View.VISIBLE);
                            }
                            dialog.dismiss();
                        }
                    });

                    // set negative button: No message
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from the static list, the same list that binding and unblocking
            // use.
            return Share.blocknumberlist.size();
        }

        /**
         * Holds the name, number and unblock views of one blick_list_item row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_number, tv_name, tv_unblock;

            public ViewHolder(View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
                tv_number = view.findViewById(R.id.tv_number);
                tv_unblock = view.findViewById(R.id.tv_unblock);
            }
        }
    }
}
