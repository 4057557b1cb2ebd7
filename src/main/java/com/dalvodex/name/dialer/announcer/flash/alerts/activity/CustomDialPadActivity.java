/*
 * Shows a custom dial pad whose typed digits filter a list of phone contacts, and hands the number
 * to the system dialer, with a SIM-slot extra on dual-SIM devices. onCreate does its setup only
 * when contact and phone-state permissions are all granted. It reads contacts for voice matching,
 * binds the views and loads the cached contact list from TinyDB, starting the background getdata
 * import when that cache is empty. The key handlers edit et_number at the cursor, and each text
 * change runs filter, which hands the matching subset to ContactAdapter. The call button, the SIM
 * choice dialog and the speech result all end in ACTION_DIAL intents. mDataArray and
 * contactListModelArrayList are the same list objects the adapter holds; they are appended to only
 * in getdata's onPostExecute.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.adapter.ContactAdapter;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ContactListModel;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ContactModel;
import com.dalvodex.name.dialer.announcer.flash.alerts.telephonemanager.TelephonyInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

/**
 * The activity itself is the click listener only for the speak, back and refresh buttons
 * registered in clicklistner; the call button and the dialogs use their own anonymous listeners.
 */
public class CustomDialPadActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView btn_delete, btn_Speak;
    private LinearLayout linear_dialpad;
    private Button btn_one, btn_two, btn_three, btn_four, btn_five, btn_six, btn_seven, btn_eight, btn_nine, btn_star, btn_zero, btn_hash;
    private EditText et_number;
    private ImageButton ibtn_back, ibtn_refresh;
    /**
     * The full imported phone-row list, shared by reference with contactAdapter. filter only reads
     * it, while refresh, loadData and getdata clear, append to and sort it in place.
     */
    private ArrayList<ContactListModel> contactListModelArrayList;
    /**
     * Filled synchronously by getContactsDetail in onCreate and read only when a spoken name is
     * matched in onActivityResult; it is separate from the imported list the adapter shows.
     */
    private ArrayList<ContactModel> contactModelArrayList;
    private ImageView btn_call;
    ArrayList<ContactModel> contactModelList;
    /**
     * Request code that lets onActivityResult tell the speech recognizer's result apart from any
     * other result.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    TextView toolbartxt;
    String TAG = CustomDialPadActivity.class.getSimpleName();
    RecyclerView mRecyclerView;
    ContactAdapter contactAdapter;
    /**
     * Both dialogs are built once in initView and reused; the call button shows one or the other
     * depending on which SIMs report ready.
     */
    insertSIMDialouge insertSIMDialouge;
    chooseSIMDialouge chooseSIMDialouge;
    /**
     * Display names handed to the adapter together with contactListModelArrayList; each import
     * fills both lists from the same rows and sorts each case-insensitively by name.
     */
    private ArrayList<String> mDataArray = new ArrayList<String>();
    LinearLayout layoutnocontacts;
    TinyDB tinyDB;
    /**
     * Message for the import progress dialog. onPreExecute reads it from TinyDB with "Importing
     * Contact..." as the default, and after the first non-empty import it is saved as
     * "Refreshing...", so later imports show that text.
     */
    String str_pd_title;

    /**
     * Created fresh by each getdata onPreExecute; it is dismissed in onPostExecute, or in the
     * catch of refresh and loadData when starting the import throws.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_dial_pad);

        // All three permissions must already be granted; otherwise no field is set up and control
        // goes to Share.RestartApp, so none of the handlers below are registered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // tinyDB must exist before any getdata is started, because its onPreExecute runs
            // during execute() and reads the progress title from it.
            tinyDB = new TinyDB(CustomDialPadActivity.this);
            contactModelArrayList = new ArrayList<>();
            // Runs a contacts query on the UI thread before the views exist; it only fills
            // contactModelArrayList for voice matching.
            getContactsDetail();

            //find view
            initView();

            //click listner
            clicklistner();


            // Together with the selection action mode callback below, which refuses to start, this
            // keeps the number field from opening the cut, copy and paste menu.
            et_number.setLongClickable(false);

            // The SIM states are read once here into final locals captured by the call button
            // listener, so a SIM inserted or removed later is not seen until the activity is
            // created again.
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);

            String imsiSIM1 = telephonyInfo.getImsiSIM1();
            String imsiSIM2 = telephonyInfo.getImsiSIM2();
            final boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
            final boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
            final boolean isDualSIM = telephonyInfo.isDualSIM();

            btn_call = (ImageView) findViewById(R.id.btn_call);

            // Keeps the system keyboard from appearing, so digits come only from the on-screen
            // dial pad buttons.
            hideSoftInputMethod(et_number);
            mRecyclerView = (RecyclerView) findViewById(R.id.fast_scroller_recycler);

            // The choice of dialog or slot follows the ready flags read above: with no SIM ready
            // the insert-SIM dialog is shown, with both ready the user picks in chooseSIMDialouge,
            // and with exactly one ready the number goes straight to the dialer.
            btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("MissingPermission")
                public void onClick(View v) {
                    // On a dual-SIM device the single ready SIM decides the slot extra: 0 when
                    // only SIM 1 is ready and 1 when only SIM 2 is ready.
                    if (isDualSIM) {
                        if (!isSIM1Ready && !isSIM2Ready) {
                            Log.e("dialog==>", " insert sim");
                            insertSIMDialouge.show();
                        }
                        if (isSIM1Ready && isSIM2Ready) {
                            Log.e("dialog==>", " ready");
                            chooseSIMDialouge.show();
                        } else if (isSIM1Ready && !isSIM2Ready) {
                            if (et_number.getText().length() != 0) {
                                // A trailing '#' is cut off and appended as Uri.encode("#"), which
                                // is "%23". For example, "*123#" becomes "tel:*123%23", because a
                                // raw '#' would start the URI fragment and drop out of the number.
                                if (et_number.getText().toString().charAt(et_number.getText().length() - 1) == '#') {
                                    String hash = et_number.getText().toString().substring(0, et_number.getText().length() - 1);
                                    Log.e("isDualSIM==>", "sim 1" + hash);
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Log.e("btn_sim1", "===>" + hash + Uri.encode("#"));
                                    intent.setData(Uri.parse("tel:" + hash + Uri.encode("#")));
                                    // The "com.android.phone.extra.slot" extra is only a hint the
                                    // dialer may ignore. Slot 0 is SIM 1, as in the plain-number
                                    // branch.
                                    intent.putExtra("com.android.phone.extra.slot", 0);
                                    startActivity(intent);
                                } else {
                                    Log.e("isDualSIM==>", " sim 1");
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + et_number.getText().toString()));
                                    intent.putExtra("com.android.phone.extra.slot", 0);
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                            }
                        } else if (!isSIM1Ready && isSIM2Ready) {
                            if (et_number.getText().length() != 0) {
                                if (et_number.getText().toString().charAt(et_number.getText().length() - 1) == '#') {
                                    String hash = et_number.getText().toString().substring(0, et_number.getText().length() - 1);
                                    Log.e("isDualSIM==>", "sim 2" + hash);
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Log.e("btn_sim1", "===>" + hash + Uri.encode("#"));
                                    intent.setData(Uri.parse("tel:" + hash + Uri.encode("#")));
                                    intent.putExtra("com.android.phone.extra.slot", 1);
                                    startActivity(intent);
                                } else {
                                    Log.e("isDualSIM==>", " sim 2");
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + et_number.getText().toString()));
                                    intent.putExtra("com.android.phone.extra.slot", 1);
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (!isSIM1Ready && !isSIM2Ready) {
                            Log.e("dialog==>", " insert sim");
                            insertSIMDialouge.show();
                        } else if (isSIM1Ready && isSIM2Ready) {
                            Log.e("dialog==>", " ready");
                            chooseSIMDialouge.show();
                        } else {
                            // Reached when exactly one SIM is ready; an empty field shows a toast
                            // instead of opening the dialer.
                            if (et_number.getText().length() != 0) {
                                if (et_number.getText().toString().charAt(et_number.getText().length() - 1) == '#') {
                                    String hash = et_number.getText().toString().substring(0, et_number.getText().length() - 1);
                                    Log.e("single sim==>", "direct call" + hash);
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Log.e("single sim", "===>" + hash + Uri.encode("#"));
                                    intent.setData(Uri.parse("tel:" + hash + Uri.encode("#")));
                                    startActivity(intent);
                                } else {
                                    Log.e("single sim==>", "direct call");
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + et_number.getText().toString()));
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            contactListModelArrayList = new ArrayList<>();
            // The cached lists saved by the last import under Share.key_contact and
            // Share.key_contact_names; these objects become the adapter's lists below.
            contactListModelArrayList = tinyDB.getListContactListModel(Share.key_contact);
            mDataArray = tinyDB.getListString(Share.key_contact_names);

            // If either cached list is empty, both are cleared so they stay the same length before
            // the import refills them.
            if (contactListModelArrayList.size() == 0 || mDataArray.size() == 0) {
                contactListModelArrayList.clear();
                mDataArray.clear();
                // execute() runs onPreExecute at once, but onPostExecute is posted to the main
                // thread and so runs only after onCreate returns. By then contactAdapter below has
                // been set, and the appended rows show up through RefreshList.
                new getdata().execute();
            }


            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The adapter keeps these list objects, so clearing or appending to them elsewhere
            // changes what it shows once it is notified.
            contactAdapter = new ContactAdapter(CustomDialPadActivity.this, mDataArray, contactListModelArrayList);
            mRecyclerView.setAdapter(contactAdapter);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(CustomDialPadActivity.this, DividerItemDecoration.VERTICAL));

            et_number.setOnClickListener(null);
            // Every callback returns false, and a false from onCreateActionMode stops the text
            // selection action mode from starting.
            et_number.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {

                }

                public boolean onActionItemClicked(ActionMode mode,
                                                   MenuItem item) {
                    return false;
                }

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

            });

            // On the keyboard's Done action the keyboard is hidden; returning false leaves the
            // default editor-action handling in place.
            et_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView view, int actionId,
                                              KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(
                                view.getWindowToken(), 0);
                    }
                    return false;
                }
            });

            // Each tap on the field hides the keyboard again. setShowSoftInputOnFocus is API 21
            // and later, as the annotations state.
            et_number.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    hideSoftInputMethod(et_number);
                    et_number.setShowSoftInputOnFocus(false);
                }
            });
            // Every edit, including the key handlers and setText calls, reruns filter with the
            // whole current text. For example, typing "98" narrows the list to numbers containing
            // "98".
            et_number.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int start, int before,
                                          int count) {
                    filter(cs.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence cs, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // Making the text selectable on touch lets the user move the cursor, which the key
            // handlers insert at; returning false lets the EditText process the touch as usual.
            et_number.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    et_number.setTextIsSelectable(true);
                    return false;
                }
            });

            // A long press on delete empties the field, which also runs filter with "" and so
            // lists every contact again.
            btn_delete.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    et_number.setText("");
                    return false;
                }
            });

        } else {
            Share.RestartApp(CustomDialPadActivity.this);
        }
    }

    /**
     * Hides the soft keyboard without disabling the field. Up to API 10 the input type becomes
     * TYPE_NULL; later, the window flag keeps the keyboard hidden, and
     * setShowSoftInputOnFocus(false) is found and called by reflection. getMethod finds only
     * public methods, so if the lookup or call throws, the trace is printed and only the window
     * flag applies.
     */
    public void hideSoftInputMethod(EditText editText) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            try {
                Class<EditText> cls = EditText.class;
                Method method;
                method = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before clicklistner and the listeners in onCreate, which all use these views. The
     * two dialogs are inner-class instances bound to this activity, and their own onCreate runs
     * when first shown.
     */
    private void initView() {
        linear_dialpad = (LinearLayout) findViewById(R.id.linear_dialpad);
        btn_delete = (ImageView) findViewById(R.id.btn_delete);
        btn_one = (Button) findViewById(R.id.btn_one);
        btn_two = (Button) findViewById(R.id.btn_two);
        btn_three = (Button) findViewById(R.id.btn_three);
        btn_four = (Button) findViewById(R.id.btn_four);
        btn_five = (Button) findViewById(R.id.btn_five);
        btn_six = (Button) findViewById(R.id.btn_six);
        btn_seven = (Button) findViewById(R.id.btn_seven);
        btn_eight = (Button) findViewById(R.id.btn_eight);
        btn_nine = (Button) findViewById(R.id.btn_nine);
        btn_star = (Button) findViewById(R.id.btn_star);
        btn_zero = (Button) findViewById(R.id.btn_zero);
        btn_hash = (Button) findViewById(R.id.btn_hash);
        btn_Speak = (ImageView) findViewById(R.id.btn_Speak);
        et_number = (EditText) findViewById(R.id.et_number);
        layoutnocontacts = (LinearLayout) findViewById(R.id.layoutnocontacts);
        chooseSIMDialouge = new chooseSIMDialouge(this);
        insertSIMDialouge = new insertSIMDialouge(this);
        toolbartxt = (TextView) findViewById(R.id.toolbartxt);
        toolbartxt.setText(getResources().getString(R.string.app_name));
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_refresh = (ImageButton) findViewById(R.id.ibtn_refresh);

    }

    /**
     * Only these three views route to this activity's onClick; the digit, star, hash and delete
     * handlers are separate public methods that take a View.
     */
    private void clicklistner() {
        btn_Speak.setOnClickListener(this);
        ibtn_back.setOnClickListener(this);
        ibtn_refresh.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. An id not listed falls through the switch and does nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_Speak:
                promptSpeechInput();
                Log.e("speak===>", "contact");
                break;
            case R.id.ibtn_back:
                // onBackPressed finishes the activity, and the override then sets the exit
                // animation used for that finish.
                onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.ibtn_refresh:
                try {
                    // The refresh button is disabled here and made clickable again only in
                    // onPostExecute, so a second import cannot start while one is running.
                    findViewById(R.id.ibtn_refresh).setClickable(false);
                    // Both shared lists are emptied first, because getdata appends to them and
                    // would otherwise duplicate every row.
                    contactListModelArrayList.clear();
                    mDataArray.clear();
                    // Clearing the recycled view pool and stopping the scroll before notifying
                    // keeps the RecyclerView from binding old positions that the emptied lists no
                    // longer have.
                    mRecyclerView.getRecycledViewPool().clear();
                    mRecyclerView.stopScroll();
                    contactAdapter.notifyDataSetChanged();
                    mRecyclerView.invalidate();
                    new getdata().execute();
                } catch (Exception e) {
                    // If starting the import throws, the progress dialog, if it exists, is
                    // dismissed, since no import will dismiss it.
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
     * Each digit handler inserts the button's label at the cursor in the Editable, so the field is
     * edited in place and the TextWatcher reruns filter. For example, "13" with the cursor after
     * "1" becomes "123" when the two key is pressed.
     */
    public void one(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text = btn_one.getText().toString();
        et_number.getText().insert(cursorPosition, text);
    }

    public void two(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text = btn_two.getText().toString();
        et_number.getText().insert(cursorPosition, text);
    }

    public void three(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text = btn_three.getText().toString();
        et_number.getText().insert(cursorPosition, text);
    }

    public void four(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text = btn_four.getText().toString();
        et_number.getText().insert(cursorPosition, text);
    }

    public void five(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text = btn_five.getText().toString();
        et_number.getText().insert(cursorPosition, text);
    }

    public void six(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text = btn_six.getText().toString();
        et_number.getText().insert(cursorPosition, text);
    }

    public void seven(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text = btn_seven.getText().toString();
        et_number.getText().insert(cursorPosition, text);
    }

    public void eight(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text = btn_eight.getText().toString();
        et_number.getText().insert(cursorPosition, text);
    }

    public void nine(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text = btn_nine.getText().toString();
        et_number.getText().insert(cursorPosition, text);
    }

    /**
     * The text is rebuilt with '*' at the cursor and set again. setText moves the cursor, so
     * setSelection puts it just after the star; for example, "12" with the cursor at 1 becomes
     * "1*2" with the cursor at 2.
     */
    public void star(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text = btn_hash.getText().toString();
        String set = et_number.getText().toString().substring(0, cursorPosition) + "*" + et_number.getText().toString().substring(cursorPosition);
        et_number.setText(set);
        et_number.setSelection(cursorPosition + 1);
    }

    /**
     * Same insertion as the other digit keys, using the zero button's label.
     */
    public void zero(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text = btn_zero.getText().toString();
        et_number.getText().insert(cursorPosition, text);
    }

    /**
     * Builds the text the same way as star, with '#'. A trailing '#' is what the call paths later
     * encode as "%23".
     */
    public void hash(View v) {

        int cursorPosition = et_number.getSelectionStart();
        String text = btn_hash.getText().toString();
        String set = et_number.getText().toString().substring(0, cursorPosition) + "#" + et_number.getText().toString().substring(cursorPosition);
        et_number.setText(set);
        et_number.setSelection(cursorPosition + 1);

    }

    /**
     * Removes the one character before the cursor; at position 0 nothing changes. For example,
     * "123" with the cursor at 2 becomes "13" with the cursor at 1.
     */
    public void delete(View v) {
        int cursorPosition = et_number.getSelectionStart();
        if (cursorPosition > 0) {
            Log.e("delete==>", "delete" + et_number.getText().delete(cursorPosition - 1, cursorPosition).toString());
        }
    }

    /**
     * Queries every phone data row sorted by display name and makes one ContactModel per row, so a
     * contact with two numbers appears twice. A null name becomes "Unknown", and a null cursor
     * skips the loop.
     */
    public void getContactsDetail() {
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        while (phones != null && phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactModel contactModel = new ContactModel();
            if (name == null) {
                contactModel.setName("Unknown");
            } else {
                contactModel.setName(name);
            }
            contactModel.setNumber(phoneNumber);
            contactModelArrayList.add(contactModel);
        }
        if (phones != null) {
            phones.close();
        }
    }


    /**
     * Asks for free-form recognition in the device's default locale; the result comes back to
     * onActivityResult under REQ_CODE_SPEECH_INPUT. With no recognizer installed,
     * startActivityForResult throws ActivityNotFoundException and only a toast is shown.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Handles only the speech request; a cancelled or empty result does nothing.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT:
                if (resultCode == RESULT_OK && null != data) {
                    Log.e("onActivityResult", "speak");
                    // Only the first entry of the result list is used, both as a possible number
                    // and as a name to match.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Log.e("MainActivity-->", "result::" + result);
                    Log.e("MainActivity-->", "contactModelList::" + contactModelList);
                    Log.e("MainActivity-->", "contact_number:: if " + result.get(0));
                    // The first recognition result, with spaces removed, is sent to the dialer
                    // when it is a phone number. For example, "98 76" becomes "tel:9876". A spoken
                    // name is only dialed through the contact search below.
                    String contact_number = "tel:" + result.get(0).replace(" ", "");
                    Uri number = Uri.parse(contact_number);
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                    // isGlobalPhoneNumber decides the number path. For example, "98 76" becomes
                    // "9876" and passes, while a spoken name such as "anna" fails and can only be
                    // dialed through the contact loop.
                    if (PhoneNumberUtils.isGlobalPhoneNumber(result.get(0).replace(" ", ""))) {
                        startActivity(callIntent);
                    }


                    // Every contact whose name, with spaces removed and ignoring case, equals the
                    // first result opens the dialer, once per matching entry.
                    for (int j = 0; j < contactModelArrayList.size(); j++) {
                        if (contactModelArrayList.get(j).getName().replace(" ", "").equalsIgnoreCase(result.get(0).replace(" ", ""))) {
                            String contact_number1 = contactModelArrayList.get(j).getNumber();
                            Log.e("MainActivity-->", "match found contact_number::" + contact_number1);
                            Uri number1 = Uri.parse("tel:" + contact_number1);
                            Intent callIntent1 = new Intent(Intent.ACTION_DIAL, number1);
                            startActivity(callIntent1);
                        } else {
                            String contact_name = contactModelArrayList.get(j).getName();
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns the contacts _ID for a number as a string. The number is URI-encoded and appended to
     * the PhoneLookup filter URI; if several rows match, the loop keeps the last row's id. When
     * nothing matches, or the query throws IllegalArgumentException, the result is the random int
     * from the first line, which can be negative.
     */
    public static String getContactIDFromNumber(String contactNumber, Context context) {
        // Falls back to a random id when no contact matches the number
        long uniqueId = new Random().nextInt();
        contactNumber = Uri.encode(contactNumber);

        if (contactNumber != null) {

            try {
                Cursor phoneLookupCursor = context.getContentResolver()
                        .query(Uri.withAppendedPath(
                                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                contactNumber), new String[]{
                                ContactsContract.PhoneLookup.DISPLAY_NAME, // Name
                                ContactsContract.PhoneLookup._ID}, // Contact Id
                                null, null, null);

                while (phoneLookupCursor.moveToNext()) {
                    uniqueId = phoneLookupCursor.getLong(phoneLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                }

                if (phoneLookupCursor != null) {
                    phoneLookupCursor.close();
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return String.valueOf(uniqueId);

    }

    /**
     * A title-less dialog that only shows the insert-SIM layout and closes on a touch outside it;
     * its content is set in onCreate, which Dialog runs on the first show.
     */
    public class insertSIMDialouge extends Dialog {
        Context context;

        insertSIMDialouge(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_insert_sim);
            setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Lets the user choose a SIM when both are ready. Each button reads et_number from the
     * enclosing activity at click time and dials with slot 0 or slot 1.
     */
    public class chooseSIMDialouge extends Dialog {
        Context context;
        LinearLayout btn_sim1, btn_sim2;

        public chooseSIMDialouge(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_sim_choice);
            setCanceledOnTouchOutside(true);

            btn_sim1 = (LinearLayout) findViewById(R.id.btn_sim1);
            btn_sim2 = (LinearLayout) findViewById(R.id.btn_sim2);
            btn_sim1.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("MissingPermission")
                public void onClick(View v) {

                    // Same rules as the call button: an empty field shows a toast, and a trailing
                    // '#' is encoded as "%23" before dialing.
                    if (et_number.getText().length() != 0) {
                        if (et_number.getText().toString().charAt(et_number.getText().length() - 1) == '#') {
                            String hash = et_number.getText().toString().substring(0, et_number.getText().length() - 1);
                            Log.e("hash==>", hash);
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Log.e("btn_sim1", "===>" + hash + Uri.encode("#"));
                            intent.setData(Uri.parse("tel:" + hash + Uri.encode("#")));
                            // Slot 0 is SIM 1, as in the plain-number branch.
                            intent.putExtra("com.android.phone.extra.slot", 0);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Log.e("btn_sim1", "===>" + et_number.getText().toString());
                            intent.setData(Uri.parse("tel:" + et_number.getText().toString()));
                            intent.putExtra("com.android.phone.extra.slot", 0);
                            startActivity(intent);
                            Log.e("btn_call===>", "call SIM 1");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Mirrors the SIM 1 button, with slot 1 in the extra.
            btn_sim2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("MissingPermission")
                public void onClick(View v) {
                    if (et_number.getText().length() != 0) {
                        if (et_number.getText().toString().charAt(et_number.getText().length() - 1) == '#') {
                            String hash = et_number.getText().toString().substring(0, et_number.getText().length() - 1);
                            Log.e("hash==>", hash);
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Log.e("btn_sim2", "===>" + hash + Uri.encode("#"));
                            intent.setData(Uri.parse("tel:" + hash + Uri.encode("#")));
                            intent.putExtra("com.android.phone.extra.slot", 1);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Log.e("btn_sim2", "===>" + et_number.getText().toString());
                            intent.setData(Uri.parse("tel:" + et_number.getText().toString()));
                            intent.putExtra("com.android.phone.extra.slot", 1);
                            startActivity(intent);
                            Log.e("btn_call===>", "call SIM 2");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

    /**
     * Matches the typed text against each contact's number, lowercased and with '-' and spaces
     * removed; names are not searched. For example, "98765-43210" becomes "9876543210" and matches
     * "6543". Empty text matches every contact, since every string contains "". The full list is
     * never changed; only the adapter receives the subset, and an empty subset swaps the list for
     * layoutnocontacts.
     */
    public void filter(String text) {
        ArrayList<ContactListModel> filterdNames = new ArrayList<>();
        Iterator<ContactListModel> itr = contactListModelArrayList.iterator();
        while (itr.hasNext()) {
            ContactListModel s = itr.next();
            String sno = s.getNumber().toLowerCase();
            sno = sno.replace("-", "");
            sno = sno.replace(" ", "");

            if (sno.contains(text.toLowerCase())) {
                filterdNames.add(s);
            }
        }
        contactAdapter.updateList(filterdNames);
        if (filterdNames.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            layoutnocontacts.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            layoutnocontacts.setVisibility(View.GONE);
        }
    }


    /**
     * Imports every phone row in the background. onPostExecute appends the rows to mDataArray and
     * contactListModelArrayList, which are the same lists the adapter holds, so callers must clear
     * both first. The results are sorted, cached in TinyDB and shown in onPostExecute.
     */
    private class getdata extends AsyncTask<String, Integer, String> {
        TextView text;
        Dialog dialog;
        /**
         * Count of rows processed so far, published after each row as the progress value.
         */
        int totalvalue = 0;
        int i = 0, total;
        // Rows are collected here off the UI thread and added to the shared lists in
        // onPostExecute, so the adapter and filter never see them change in the background.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<ContactListModel> models = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                str_pd_title = tinyDB.getString(Share.key_pdtitle, "Importing Contact...");
                mProgressDialog = new ProgressDialog(CustomDialPadActivity.this);
                mProgressDialog.setMessage(str_pd_title);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                // This cursor is opened only to read the row count for the progress maximum.
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
                int count = phones.getCount();
                phones.close();
                total = count;
                mProgressDialog.setMax(count);
                if (!mProgressDialog.isShowing() && mProgressDialog != null && !isFinishing()) {
                    mProgressDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The first update switches the bar to determinate; values[0] is totalvalue, so with 200
         * rows the bar reads 50 of 200 after 50 rows.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            try {
                if (!isFinishing() && mProgressDialog != null) {
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setProgress(values[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            int count = phones.getCount();
            total = count;
            Log.e("TAG", "onPreExecute: " + total);
            while (phones.moveToNext()) {
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                ContactListModel contactModel = new ContactListModel();
                if (name == null) {
                    name = "Unknown";
                }

                contactModel.setName(name);
                // A row without a display name is listed as "Unknown", so the sort in
                // onPostExecute never meets a null name.
                names.add(name);
                contactModel.setNumber(phoneNumber);
                // One PhoneLookup query per phone row, so import time grows with the number of
                // rows.
                contactModel.setId(getContactIDFromNumber(phoneNumber, CustomDialPadActivity.this));
                models.add(contactModel);
                totalvalue++;
                publishProgress(totalvalue);
                Log.e("prog", totalvalue + "");
            }
            phones.close();
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                mDataArray.addAll(names);
                contactListModelArrayList.addAll(models);
                findViewById(R.id.ibtn_refresh).setClickable(true);
                if (contactListModelArrayList.size() != 0) {
                    // Both lists are sorted with the same case-insensitive name order, so each
                    // stays alphabetical.
                    Collections.sort(mDataArray, new Comparator<String>() {
                        @Override
                        public int compare(String s1, String s2) {
                            return s1.compareToIgnoreCase(s2);
                        }
                    });
                    Collections.sort(contactListModelArrayList, new Comparator<ContactListModel>() {
                        @Override
                        public int compare(ContactListModel s1, ContactListModel s2) {
                            return s1.getName().compareToIgnoreCase(s2.getName());
                        }
                    });
                    // The adapter receives the same list objects it already holds, now filled and
                    // sorted.
                    contactAdapter.RefreshList(contactListModelArrayList, mDataArray);
                    // Saves both lists so the next onCreate can show them without importing, as
                    // long as both cached lists are non-empty.
                    tinyDB.putListContactListModel(Share.key_contact, contactListModelArrayList);
                    tinyDB.putListString(Share.key_contact_names, mDataArray);
                    str_pd_title = "Refreshing...";
                    tinyDB.putString(Share.key_pdtitle, str_pd_title);
                    if (mDataArray.size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        layoutnocontacts.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        layoutnocontacts.setVisibility(View.GONE);
                    }
                }
                // Reached on both the empty and non-empty paths, so the dialog closes even when no
                // rows were imported.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts an import just as the refresh button does, but without disabling the button or
     * resetting the RecyclerView. Both shared lists are cleared first because onPostExecute
     * appends to them.
     */
    private void loadData() {
        try {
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
        }
    }


}
