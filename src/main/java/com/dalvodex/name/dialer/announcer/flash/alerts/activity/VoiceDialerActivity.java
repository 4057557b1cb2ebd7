/*
 * Runs a dialer screen where a number is typed on an on-screen keypad or chosen by speech, then
 * handed to the system dialer. onCreate loads every phone contact into contactModelArrayList,
 * binds the views and wires the call, keypad and edit-field listeners. The call button reads SIM
 * readiness once, when the screen is created, and either dials directly with a SIM slot extra or
 * opens one of two inner dialogs. The inner dialogs read the activity's et_number, so they only
 * work while that field holds the number being dialed. promptSpeechInput and onActivityResult
 * share REQ_CODE_SPEECH_INPUT: the recognized text is dialed as a number and matched against
 * contact names.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ContactModel;
import com.dalvodex.name.dialer.announcer.flash.alerts.telephonemanager.TelephonyInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Listens for clicks itself only for the speak button; the keypad methods each take the clicked
 * View and never read it.
 */
public class VoiceDialerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Looked up in initView but not read anywhere else in this class.
     */
    private LinearLayout linear_dialpad;
    private Button  btn_star, btn_one, btn_two, btn_three, btn_four, btn_five,
            btn_six, btn_seven, btn_eight, btn_nine, btn_zero, btn_hash;


    /**
     * btn_call is not set in initView; onCreate assigns it just before attaching the call handler.
     */
    private ImageView btn_call, btn_delete, btn_Speak;

    /**
     * Single source of the number for every dialing path, including the SIM-choice dialog, so its
     * text must hold the full dial string when any call button is pressed.
     */
    private EditText et_number;

    /**
     * Request code that onActivityResult switches on; the two must stay equal or speech results
     * are ignored.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    /**
     * Only logged in onActivityResult; the contact search reads contactModelArrayList instead.
     */
    ArrayList<ContactModel> contactModelList;

    /**
     * Filled once by getContactsDetail during onCreate and searched by name after each speech
     * result.
     */
    private ArrayList<ContactModel> contactModelArrayList;

    /**
     * Both dialogs are built in initView, so any code that calls show() must run after initView.
     */
    insertSIMDialouge insertSIMDialouge;
    chooseSIMDialouge chooseSIMDialouge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_dialer);

        // The list must exist before getContactsDetail runs, because that method appends to it.
        contactModelArrayList = new ArrayList<>();


        getContactsDetail();

        Log.e("MainActivity-->", "contactModelArrayList::" + contactModelArrayList);

        // initView must come before clicklistner and before the et_number calls below, since both
        // use the views it looks up.
        initView();
        clicklistner();


        // Together with the action-mode callback below, this keeps the copy/paste menu from
        // appearing on the number field.
        et_number.setLongClickable(false);
        // The three flags are final locals captured by the click handler. A SIM inserted or
        // removed after the screen opens is not seen until the activity is created again.
        final TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(VoiceDialerActivity.this);
        final boolean isSim1Ready = telephonyInfo.isSIM1Ready();
        final boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
        final boolean isDualSIM = telephonyInfo.isDualSIM();

        btn_call = findViewById(R.id.btn_call);
        btn_call.setOnClickListener(
                new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View v) {
                        // Dual-SIM devices pick a slot from readiness. No SIM ready shows the
                        // insert dialog, both ready shows the chooser, and exactly one ready dials
                        // on that slot (0 for SIM1, 1 for SIM2).
                        if (isDualSIM) {

                            if (!isSim1Ready && !isSIM2Ready) {

                                Log.e("dialog==>"," insert sim");
                                insertSIMDialouge.show();
                            }
                            else if (isSim1Ready && isSIM2Ready) {

                                Log.e("dialog==>"," ready");
                                chooseSIMDialouge.show();
                            }
                            else if (isSim1Ready && !isSIM2Ready) {

                                // An empty field shows a toast instead of starting the dialer.
                                if (et_number.getText().length() != 0) {

                                    // A trailing '#' is cut off and sent as its encoded form,
                                    // since a raw '#' in a URI starts a fragment and would drop
                                    // the end of the code. For example "*123#" becomes
                                    // "tel:*123%23".
                                    if (et_number.getText().toString().charAt(et_number.getText().length() - 1) == '#') {

                                        String hash_text = et_number.getText().toString().substring(0, et_number.getText().length() - 1);
                                        Log.e("isDualSIM==>","sim 1"+hash_text);

                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Log.e("btn_sim1", "===>" + hash_text+Uri.encode("#"));
                                        intent.setData(Uri.parse("tel:" + hash_text+ Uri.encode("#")));
                                        // The slot index 0 travels as an extra on the dial intent;
                                        // the number itself is unchanged.
                                        intent.putExtra("com.android.phone.extra.slot" , 0);
                                        startActivity(intent);

                                    } else {

                                        Log.e("isDualSIM==>"," sim 1");
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + et_number.getText().toString()));
                                        intent.putExtra("com.android.phone.extra.slot" , 0);
                                        startActivity(intent);
                                    }

                                } else {

                                    Toast.makeText(getApplicationContext(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                                }

                            }
                            else if (!isSim1Ready && isSIM2Ready) {

                                // Mirror of the SIM1 branch, but the extra carries slot 1.
                                if (et_number.getText().length() != 0) {

                                    if (et_number.getText().toString().charAt(et_number.getText().length() - 1) == '#') {

                                        String hash_text = et_number.getText().toString().substring(0, et_number.getText().length() - 1);
                                        Log.e("isDualSIM==>","sim 2"+hash_text);

                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Log.e("btn_sim1", "===>" + hash_text+Uri.encode("#"));
                                        intent.setData(Uri.parse("tel:" + hash_text+ Uri.encode("#")));
                                        intent.putExtra("com.android.phone.extra.slot" , 1);
                                        startActivity(intent);
                                    } else {

                                        Log.e("isDualSIM==>"," sim 2");
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + et_number.getText().toString()));
                                        intent.putExtra("com.android.phone.extra.slot" , 1);
                                        startActivity(intent);
                                    }

                                } else {

                                    Toast.makeText(getApplicationContext(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                                }

                            }

                        } else {

                            // On a device not reported as dual-SIM, the same readiness checks run.
                            // The final else is reached when exactly one SIM is ready and dials
                            // with no slot extra.
                            if (!isSim1Ready && !isSIM2Ready) {

                                Log.e("dialog==>"," insert sim");
                                insertSIMDialouge.show();
                            }
                            else if (isSim1Ready && isSIM2Ready) {

                                Log.e("dialog==>"," ready");
                                chooseSIMDialouge.show();
                            }
                            else {

                                if (et_number.getText().length() != 0) {

                                    if (et_number.getText().toString().charAt(et_number.getText().length() - 1) == '#') {

                                        String hash_text = et_number.getText().toString().substring(0, et_number.getText().length() - 1);
                                        Log.e("single sim==>","direct call"+hash_text);

                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Log.e("single sim", "===>" + hash_text+Uri.encode("#"));
                                        intent.setData(Uri.parse("tel:" + hash_text+ Uri.encode("#")));
                                        startActivity(intent);
                                    } else {

                                        Log.e("single sim==>","direct call");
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


        // Clears any click listener before the real one is attached further down.
        et_number.setOnClickListener(null);
        et_number.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                // Returning false from onCreateActionMode stops the selection action mode from
                // starting, so no cut/copy/paste bar is shown.
                return false;
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return false;
            }
        });

        et_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard is hidden only for the Done action. Returning false leaves the
                // event unconsumed so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });


        et_number.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // Tapping the field hides the keyboard and stops it showing on later focus, so
                // entry goes through the on-screen keypad. setShowSoftInputOnFocus needs API 21,
                // hence the annotations.
                hideKeyboard(VoiceDialerActivity.this);
                et_number.setShowSoftInputOnFocus(false);
            }
        });

        et_number.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Making the text selectable on each touch lets the user place the caret for
                // keypad inserts. Returning false lets the EditText still handle the touch.
                et_number.setTextIsSelectable(true);
                return false;
            }
        });

        // A long press clears the whole number. Returning false means the long press is not
        // reported as consumed.
        btn_delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                et_number.setText("");
                return false;
            }
        });


    }

    /**
     * Uses the window token of the activity's root content view. If that view cannot be found,
     * nothing is done.
     */
    public static void hideKeyboard(Activity activity) {

        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    // initialised view objects
    private void initView() {

        linear_dialpad = findViewById(R.id.linear_dialpad);

        btn_delete = findViewById(R.id.btn_delete);

        btn_one = findViewById(R.id.btn_one);
        btn_two = findViewById(R.id.btn_two);
        btn_three = findViewById(R.id.btn_three);
        btn_four = findViewById(R.id.btn_four);
        btn_five = findViewById(R.id.btn_five);
        btn_six = findViewById(R.id.btn_six);
        btn_seven = findViewById(R.id.btn_seven);
        btn_eight = findViewById(R.id.btn_eight);
        btn_nine = findViewById(R.id.btn_nine);

        btn_star = findViewById(R.id.btn_star);
        btn_zero = findViewById(R.id.btn_zero);
        btn_hash = findViewById(R.id.btn_hash);

        btn_Speak = findViewById(R.id.btn_Speak);

        et_number = findViewById(R.id.et_number);

        // Passing this makes each dialog's context the activity; being inner classes, they also
        // reach et_number through it.
        chooseSIMDialouge=new chooseSIMDialouge(this);
        insertSIMDialouge=new insertSIMDialouge(this);
    }

    // set onclick listener on view objects
    private void clicklistner() {
        // Only btn_Speak is routed to this activity's onClick; the other buttons get their
        // handlers elsewhere.
        btn_Speak.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        // Any other view id falls through without action.
        if (view.getId() == R.id.btn_Speak) {

            this.promptSpeechInput();
            Log.e("speak===>", "contact");

        }

    }

    /**
     * Inserts the button's label at the caret instead of appending, so digits can be placed
     * mid-number. For example, with "1234" and the caret at 2, pressing one gives "12134". The
     * label text is what gets inserted, so changing it changes the digit typed.
     */
    public void one(View v) {

        int cursorPosition = et_number.getSelectionStart();
        String text_one = btn_one.getText().toString();
        Editable editableText = et_number.getText();
        editableText.insert(cursorPosition, text_one);
    }

    /**
     * Same caret-position insert as one(), using btn_two's label.
     */
    public void two(View v) {

        int cursorPosition = et_number.getSelectionStart();
        String text_two = btn_two.getText().toString();
        Editable editableText = et_number.getText();
        editableText.insert(cursorPosition, text_two);

    }

    /**
     * Same caret insert, with btn_three's label.
     */
    public void three(View v) {

        int cursorPosition = et_number.getSelectionStart();
        String text_three = btn_three.getText().toString();
        Editable editableText = et_number.getText();
        editableText.insert(cursorPosition, text_three);

    }

    /**
     * Same caret insert, with btn_four's label.
     */
    public void four(View v) {

        int cursorPosition = et_number.getSelectionStart();
        String text_four = btn_four.getText().toString();
        Editable editableText = et_number.getText();
        editableText.insert(cursorPosition, text_four);

    }

    /**
     * Same caret insert, with btn_five's label.
     */
    public void five(View v) {

        int cursorPosition = et_number.getSelectionStart();
        String text_five = btn_five.getText().toString();
        Editable editableText = et_number.getText();
        editableText.insert(cursorPosition, text_five);

    }

    /**
     * Same caret insert, with btn_six's label.
     */
    public void six(View v) {

        int cursorPosition = et_number.getSelectionStart();
        String text_six = btn_six.getText().toString();
        Editable editableText = et_number.getText();
        editableText.insert(cursorPosition, text_six);

    }

    /**
     * Same caret insert, with btn_seven's label.
     */
    public void seven(View v) {

        int cursorPosition = et_number.getSelectionStart();
        String text_seven = btn_seven.getText().toString();
        Editable editableText = et_number.getText();
        editableText.insert(cursorPosition, text_seven);

    }

    /**
     * Same caret insert, with btn_eight's label.
     */
    public void eight(View v) {

        int cursorPosition = et_number.getSelectionStart();
        String text_eight = btn_eight.getText().toString();
        Editable editableText = et_number.getText();
        editableText.insert(cursorPosition, text_eight);

    }

    /**
     * Same caret insert, with btn_nine's label.
     */
    public void nine(View v) {

        int cursorPosition = et_number.getSelectionStart();
        String text_nine = btn_nine.getText().toString();
        Editable editableText = et_number.getText();
        editableText.insert(cursorPosition, text_nine);

    }

    /**
     * Unlike the digit keys, this rebuilds the text around a literal "*" and calls setText, which
     * resets the caret. setSelection then moves it back after the new character. For example,
     * "12|34" with the caret at 2 becomes "12*34" with the caret at 3.
     */
    public void star(View v) {

        int cursorPosition = et_number.getSelectionStart();
        btn_hash.getText().toString();

        et_number.setText(et_number.getText().toString().substring(0, cursorPosition) + "*" + et_number.getText().toString().substring(cursorPosition));
        et_number.setSelection(cursorPosition + 1);

    }

    /**
     * Same caret insert as the other digit keys, using btn_zero's label.
     */
    public void zero(View v) {
        int cursorPosition = et_number.getSelectionStart();
        String text_zero = btn_zero.getText().toString();
        Editable editableText = et_number.getText();
        editableText.insert(cursorPosition, text_zero);

    }

    /**
     * Works like star() but inserts a literal "#". The call paths treat a trailing '#' specially,
     * so this key is what produces dial codes ending in '#'.
     */
    public void hash(View v) {

        int cursorPosition = et_number.getSelectionStart();
        btn_hash.getText().toString();

        et_number.setText(et_number.getText().toString().substring(0, cursorPosition) + "#" + et_number.getText().toString().substring(cursorPosition));
        et_number.setSelection(cursorPosition + 1);

    }

    /**
     * Removes the single character before the caret; at position 0 nothing changes. For example,
     * "123" with the caret at 3 becomes "12".
     */
    public void delete(View v) {

        int cursorPosition = et_number.getSelectionStart();
        if (cursorPosition > 0) {
            Editable editable = et_number.getText();
            // The deletion runs inside the log argument, so removing this log call would also
            // remove the deletion.
            Log.e("delete==>", "delete" + editable.delete(cursorPosition - 1, cursorPosition).toString());
        }
    }

    @SuppressLint("Recycle")
    public void getContactsDetail() {
        // Queries phone-number rows rather than contacts, sorted by display name. A contact with
        // several numbers therefore adds several entries, one per number.
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        while (phones.moveToNext()) {

            @SuppressLint("Range") String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            @SuppressLint("Range") String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            ContactModel contactModel = new ContactModel();

            // A missing display name is stored as "Unknown", so getName() never returns null in
            // the later search.
            if (name == null) {
                contactModel.setName("Unknown");
            } else {
                contactModel.setName(name);
            }

            contactModel.setNumber(phoneNumber);
            contactModelArrayList.add(contactModel);
        }

        // Closing after the loop releases the cursor; the list keeps only copied strings.
        phones.close();


    }

    /**
     * Asks for free-form recognition in the device's default locale. The result comes back through
     * onActivityResult with REQ_CODE_SPEECH_INPUT.
     */
    private void promptSpeechInput() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            // Devices with no activity for the recognize-speech intent get a toast instead of a
            // crash.
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the speech request code is handled; other request codes pass through the switch
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled recognition or missing data skips all dialing.
                if (resultCode == RESULT_OK && null != data) {

                    Log.e("onActivityResult", "speak");

                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    Log.e("MainActivity-->", "result::" + result);
                    Log.e("MainActivity-->", "contactModelList::" + contactModelList);

                    Log.e("MainActivity-->", "contact_number:: if " + result.get(0));

                    // A first recognition result that is a phone number is dialed directly with
                    // all spaces removed. For example, "98 76 54" becomes "tel:987654". A spoken
                    // name is not a number, so it is only dialed through the contact search below.
                    Uri uri = Uri.parse("tel:" + result.get(0).replace(" ", ""));

                    if (PhoneNumberUtils.isGlobalPhoneNumber(result.get(0).replace(" ", ""))) {
                        startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    }


                    // The first result is also compared with every contact name, with spaces
                    // removed and case ignored. For example, a spoken "john smith" matches a
                    // stored "John Smith" because both become "johnsmith". Each matching entry
                    // starts its own dial intent, so a contact with two numbers opens the dialer
                    // twice. A numeric result can both dial directly and match a contact.
                    for (int i = 0; i < contactModelArrayList.size(); i++) {

                        String contact_Name = contactModelArrayList.get(i).getName().replace(" ", "");
                        String spoken_String = result.get(0).replace(" ", "");


                        if (contact_Name.equalsIgnoreCase(spoken_String)) {

                            String contact_number = contactModelArrayList.get(i).getNumber();

                            Log.e("MainActivity-->", "match found contact_number::" + contact_number);

                            Uri uri1 = Uri.parse("tel:" + contact_number);

                            startActivity(new Intent(Intent.ACTION_DIAL, uri1));

                        } else {

                            // The non-matching branch reads the name and discards it, so it has no
                            // effect.
                            contactModelArrayList.get(i).getName();
                        }

                    }


                }
                break;
            }

        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already closes the activity by default; finish() then ends it
        // explicitly as well.
        super.onBackPressed();
        finish();
    }


    /**
     * Dialog shown when no SIM reports ready. Its content comes from dialog_insert_sim, and it has
     * no buttons wired here.
     */
    public class insertSIMDialouge extends Dialog {

        Context context;

        public insertSIMDialouge(Context context) {
            super(context);
            this.context=context;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // The title feature must be requested before setContentView, or the window rejects the
            // request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_insert_sim);
            // Tapping outside dismisses the dialog.
            setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Dialog shown when both SIMs are ready. Each of its two buttons dials the activity's current
     * et_number on a fixed slot.
     */
    public class chooseSIMDialouge extends Dialog {

        Context context;
        LinearLayout btn_sim1,btn_sim2;

        public chooseSIMDialouge(Context context) {
            super(context);
            this.context=context;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature must stay ahead of setContentView, and findViewById only works
            // after the layout is set.
            setContentView(R.layout.dialog_sim_choice);
            setCanceledOnTouchOutside(true);

            btn_sim1=findViewById(R.id.btn_sim1);
            btn_sim2=findViewById(R.id.btn_sim2);

            btn_sim1.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View v) {

                    // Same rules as the call button's single-SIM path: an empty field shows a
                    // toast, and a trailing '#' is sent encoded. The intent carries slot 0. The
                    // dialog is not dismissed after dialing.
                    if (et_number.getText().length() != 0) {

                        if (et_number.getText().toString().charAt(et_number.getText().length() - 1) == '#') {

                            String hash_text = et_number.getText().toString().substring(0, et_number.getText().length() - 1);
                            Log.e("hash==>",hash_text);

                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Log.e("btn_sim1", "===>" + hash_text+Uri.encode("#"));
                            intent.setData(Uri.parse("tel:" + hash_text+ Uri.encode("#")));
                            intent.putExtra("com.android.phone.extra.slot" , 0);
                            startActivity(intent);

                        } else {

                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Log.e("btn_sim1", "===>" + et_number.getText().toString());
                            intent.setData(Uri.parse("tel:" + et_number.getText().toString()));
                            intent.putExtra("com.android.phone.extra.slot" , 0);
                            startActivity(intent);
                            Log.e("btn_call===>", "call SIM 1");
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Identical to btn_sim1 except that the slot extra is 1.
            btn_sim2.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View v) {


                    if (et_number.getText().length() != 0) {


                        // Strips the final '#' and appends its encoded form, so "*100#" becomes
                        // "tel:*100%23".
                        if (et_number.getText().toString().charAt(et_number.getText().length() - 1) == '#') {

                            String hash_text = et_number.getText().toString().substring(0, et_number.getText().length() - 1);
                            Log.e("hash==>",hash_text);

                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Log.e("btn_sim2", "===>" + hash_text+Uri.encode("#"));
                            intent.setData(Uri.parse("tel:" + hash_text+ Uri.encode("#")));
                            intent.putExtra("com.android.phone.extra.slot" , 1);
                            startActivity(intent);

                        } else {

                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Log.e("btn_sim2", "===>" + et_number.getText().toString());
                            intent.setData(Uri.parse("tel:" + et_number.getText().toString()));
                            intent.putExtra("com.android.phone.extra.slot" , 1);
                            startActivity(intent);
                            Log.e("btn_call===>", "call SIM 2");
                        }

                    } else {

                        // The dialog stays open after the toast, so the user can go back and enter
                        // a number.
                        Toast.makeText(getApplicationContext(), "Please Enter Number", Toast.LENGTH_SHORT).show();

                    }

                }
            });


        }
    }

}
